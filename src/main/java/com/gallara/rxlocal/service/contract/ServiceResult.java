/*
 * Base reply type for the service calls, holding the error flag, numeric codes, extra error text
 * and disclaimer. It builds a readable message from string resources named after each code.
 */
package com.gallara.rxlocal.service.contract;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceResult {
    @SerializedName("ErrorTextAdditional")
    public String errorAdditionalText;
    @SerializedName("Disclaimer")
    public String disclaimer;
    @SerializedName("IsError")
    public boolean isError;
    @SerializedName("ErrorCodes")
    public List<Integer> errorCodes;

    public String stringForErrors(Context context) {
        StringBuilder str = new StringBuilder();

        // errorCodes must be non-null before calling, since the loop iterates it directly.
        for (int errorCode : errorCodes) {
            try {
                    // Negative codes map to "error_negN" string resources
                    String errorCodeStr;
                    if (errorCode < 0) {
                       errorCodeStr = "neg" + (errorCode * -1);
                    } else {
                       errorCodeStr = Integer.toString(errorCode);
                    }
                    // For example, -3 gives error_neg3 and 12 gives error_12.
                    String strId = "error_" + errorCodeStr;
                    // getIdentifier returns 0 for an unknown name, and getString(0) throws
                    // NotFoundException, so a code without a resource is skipped with a printed
                    // stack trace.
                    int resId = context.getResources().getIdentifier(strId, "string", context.getPackageName());
                    str.append(context.getResources().getString(resId));
                    str.append("\n");
            } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
            }
        }

        if (errorAdditionalText != null && errorAdditionalText.length() > 0) {
            str.append("\n" + errorAdditionalText);
        }

        return str.toString();
    }
}
