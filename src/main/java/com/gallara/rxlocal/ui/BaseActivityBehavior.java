package com.gallara.rxlocal.ui;

import com.gallara.rxlocal.service.contract.ServiceResult;

import retrofit.RetrofitError;

/**
 * What every screen offers beyond Android's activity: the up button, the loading indicator and
 * error display for service calls.
 */
public interface BaseActivityBehavior {
    void showHomeAsUp();

    void showLoading();

    void showLoading(String message);

    void showLoading(int message);

    void hideLoading();

    void handleError(RetrofitError error);

    void handleError(ServiceResult error);

    void handleError(String error);
}
