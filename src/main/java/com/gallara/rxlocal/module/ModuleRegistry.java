package com.gallara.rxlocal.module;

import android.content.Context;

import com.gallara.rxlocal.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The Dagger modules the app's object graph is built from.
 */
public class ModuleRegistry {

    public static List<Object> getModules(Context app, AppConfig appConfig) {
        List<Object> modules = new ArrayList<Object>();
        modules.add(new RxLocalModule(app.getApplicationContext(), appConfig));
        return modules;
    }
}
