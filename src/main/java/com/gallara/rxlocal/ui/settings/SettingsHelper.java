package com.gallara.rxlocal.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.gallara.rxlocalmobile.R;

/**
 * Shared steps of the settings screens.
 */
public class SettingsHelper {

	public interface CurrentPasswordListener {
		void onPasswordEntered(String password);
	}

	/**
	 * Asks for the account's current password, which account changes are sent with. OK hands the
	 * text to the listener; Cancel drops the change.
	 */
	public static void askCurrentPassword(Context context, final CurrentPasswordListener listener) {
		final EditText editPassword = new EditText(context);
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPassword.setHint(R.string.password);

		new AlertDialog.Builder(context)
				.setTitle(R.string.password)
				.setView(editPassword)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPasswordEntered(editPassword.getText().toString());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
