package com.gallara.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocalmobile.R;

import retrofit.RetrofitError;

/**
 * Turns the errors of service calls into a message shown in an alert.
 */
public class ErrorDisplayUtil {

    /**
     * A reply whose body is a service result shows that result's error texts. A failure without
     * such a body (no connection, an unreadable reply) shows the unexpected error text.
     */
    public static void handleError(Context context, FragmentManager fragmentManager, RetrofitError error) {
        RxLocalLogger.log(String.format("Service call failed: %s", error.getMessage()));
        ServiceResult result = null;
        try {
            result = (ServiceResult) error.getBodyAs(ServiceResult.class);
        } catch (RuntimeException e) {
            // the body is not a service result
        }

        if (result != null && result.errorCodes != null) {
            handleError(context, fragmentManager, result);
        } else {
            handleError(context, fragmentManager, context.getString(R.string.unexpected_error));
        }
    }

    public static void handleError(Context context, FragmentManager fragmentManager, ServiceResult error) {
        handleError(context, fragmentManager, error.stringForErrors(context));
    }

    public static void handleError(Context context, FragmentManager fragmentManager, String error) {
        AlertDisplayUtil.showAlert(context, fragmentManager, null, error);
    }
}
