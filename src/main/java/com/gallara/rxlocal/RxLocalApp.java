/*
 * Sets up app-wide services when the process starts: crash reporting first, then an AppConfig,
 * then a Dagger object graph built from the modules ModuleRegistry returns for that config. Other
 * classes reach this object through from and ask it to inject their fields, while the reminder
 * manager and image loader are created on first request and reused after that.
 */
package com.gallara.rxlocal;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.gallara.rxlocal.module.ModuleRegistry;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.util.ImageLoader;

import dagger.ObjectGraph;

import java.util.List;

/**
 * Parent class of application
 */
public class RxLocalApp extends Application {
    ObjectGraph objectGraph;
    ReminderManager reminderManager;
    ImageLoader imageLoader;
    AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();

        Crashlytics.start(this);

        // This must run before reloadObjectGraph, because getModuleList hands this config to the
        // module registry.
        appConfig = getNewAppConfig();

        reloadObjectGraph();
    }

    public <T> T inject(T object) {
        return objectGraph.inject(object);
    }

    public static RxLocalApp from(Context context) {

        // This works only when the application object is an RxLocalApp; otherwise the cast throws
        // ClassCastException.
        return (RxLocalApp) context.getApplicationContext();
    }

    protected List<Object> getModuleList()
    {
        return ModuleRegistry.getModules(this, this.appConfig);
    }
    protected AppConfig getNewAppConfig() { return new AppConfig(this); }

    public void reloadObjectGraph()
    {
        List<Object> modules = getModuleList();
        objectGraph = ObjectGraph.create(modules.toArray());
        // validate checks the whole graph now, so a missing binding fails at startup rather than
        // at the first inject call.
        objectGraph.validate();
    }

    public ReminderManager getReminderManager() {
        if (reminderManager == null) {
            reminderManager = ReminderManager.getInstance(getApplicationContext());
        }
        return reminderManager;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getApplicationContext());
            imageLoader.setBorderRadius(12);
        }

        return imageLoader;
    }

    public AppConfig getAppConfig()
    {
        return appConfig;
    }
}
