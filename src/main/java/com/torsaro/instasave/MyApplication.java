/*
 * Keeps a static reference to the running Application object, set when the process creates it.
 */
package com.torsaro.instasave;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
