// Stand-in for GrowingIO's entry point (com.growingio.android.sdk.collection.GrowingIO); analytics are not collected here.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    /** Does nothing: no analytics are collected. */
    public static void startWithConfiguration(Application application, Configuration configuration) {
    }
}
