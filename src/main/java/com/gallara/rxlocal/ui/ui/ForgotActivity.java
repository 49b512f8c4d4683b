/*
 * Screen for recovering a forgotten username or password. The launching intent picks the mode, and
 * the mode sets the label, title and input type. The Next menu item checks that the field is
 * non-empty, sends a ForgotRequest through SecurityService and, on a non-error reply, shows a
 * confirmation dialog whose OK button returns to the login home. Network failures and error
 * results both go to handleError.
 */
package com.gallara.rxlocal.ui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.security.ForgotRequest;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotActivity extends BaseActivity {
  @Inject SecurityService securityService;
  @InjectView(R.id.label) TextView label;
  @InjectView(R.id.text) EditText text;
  public static final String FORGOT_TYPE_KEY = "forgotType";
  /**
   * Read from the intent extras in onCreate, and drives the label, the confirmation message and
   * the request type code; any value other than Username takes the password path.
   */
  private ForgotType selectedForgotType;

  public enum ForgotType { Username, Password }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_forgot);
    RxLocalApp.from(this).inject(this); // Use the main app's scoped graph to inject into this activity
    // Runs after setContentView so the layout's views exist for the finder to bind.
    ButterKnife.inject(this);

    // Throws NullPointerException if the intent carries no extras at all; a missing key yields
    // null, which falls into the password branch.
    selectedForgotType = (ForgotType) getIntent().getExtras().getSerializable(FORGOT_TYPE_KEY);
    if (selectedForgotType == ForgotType.Username) {
      label.setText(R.string.enter_email);
      setTitle(R.string.forgot_username);
      text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      text.setHint(R.string.email);
      setTitle(R.string.forgot_my);
    } else {
      label.setText(R.string.enter_username);
      setTitle(R.string.forgot_password);
      text.setHint(R.string.username);
    }
  }

  private void completeAndFinish() {
    String message;
    if (selectedForgotType == ForgotType.Username) {
      message = getString(R.string.forgot_username_confirmation);
    } else {
      message = getString(R.string.forgot_password_confirmation);
    }
    // The dialog is not cancelable, so the only way out is OK, which navigates through
    // goHome(HomeType.Login).
    AlertDialog dialog = new AlertDialog.Builder(this)
      .setTitle(R.string.success)
      .setMessage(message)
      .setCancelable(false)
      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          goHome(HomeType.Login);
        }
      })
      .create();
    dialog.show();
  }

  private boolean validate() {
    // TextUtils.isEmpty treats null and zero length as empty, so input made only of spaces counts
    // as valid.
    boolean isValid = !TextUtils.isEmpty(text.getText());
    SetValidation(text, isValid, R.string.empty_field_error);
    return isValid;
  }

  @Override 
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds a single item with id 0; onOptionsItemSelected never checks the id, so selecting it
    // submits the form.
    MenuItem mi = menu.add(0, 0, 0, R.string.next).setIcon(R.drawable.ic_next);
    MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    return true;
  }

  @Override 
  public boolean onOptionsItemSelected(MenuItem item) {
    // On invalid input only the field error is shown, no request is sent, and the method still
    // reports the event as handled.
    if (validate()) {
      showLoading();
      Callback<ServiceResult> cb = new Callback<ServiceResult>() {
        @Override
        public void success(ServiceResult serviceResult, Response response) {
          hideLoading();
          if (serviceResult.isError) {
            handleError(serviceResult);
          } else {
            completeAndFinish();
          }
        }

        public void failure(RetrofitError retrofitError) {
          hideLoading();
          handleError(retrofitError);
        }
      };

      ForgotRequest request = new ForgotRequest();
      request.value = text.getText().toString(); // either the username or email address, depending on context
      // The request type is 1 for Username mode and 2 otherwise, so Password mode (or a missing
      // extra) sends 2.
      request.forgotRequestType = (selectedForgotType == ForgotType.Username ? 1 : 2);
      securityService.forgot(request, cb);
    }
    return true;
  }
}
