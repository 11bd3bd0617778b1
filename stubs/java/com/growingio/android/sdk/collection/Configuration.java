// Stand-in for GrowingIO's start-up settings (com.growingio.android.sdk.collection.Configuration); nothing reads them here.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
