/*
 * Builds image URLs for an item, carrying the caller's person ID and encrypted token as query
 * parameters. It scales the requested size from density-independent units to pixels using the
 * display density.
 */
package com.gallara.rxlocal.service;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.security.SecurityToken;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor taking the context and config in field order.
 */
@AllArgsConstructor
public class ItemService {
    private final static int WIDTH = 288;
    private final static int HEIGHT = 216;

    private Context mApplicationContext;
    private AppConfig mAppConfig;

    public String getItemUrl(SecurityToken securityToken, String ndc) {
        // The overload takes height before width, so HEIGHT must come first.
        return getItemUrl(securityToken, ndc, HEIGHT, WIDTH);
    }

    public String getItemUrl(SecurityToken securityToken, String ndc, int height, int width) {
        DisplayMetrics displayMetrics = mApplicationContext.getResources().getDisplayMetrics();

        Uri.Builder uriBuilder = Uri.parse(mAppConfig.hostRoot + "/ItemService.svc/GetItemImage").buildUpon();
        uriBuilder.appendQueryParameter("personID", securityToken.getPersonId());
        uriBuilder.appendQueryParameter("securityToken", securityToken.getEncryptedToken());
        uriBuilder.appendQueryParameter("ndc", ndc);
        // The int cast truncates the product; at density 1.5 the defaults of 216 by 288 become 324
        // by 432.
        uriBuilder.appendQueryParameter("height", Integer.toString((int) (height * displayMetrics.density)));
        uriBuilder.appendQueryParameter("width", Integer.toString((int) (width * displayMetrics.density)));

        return uriBuilder.build().toString();
    }
}
