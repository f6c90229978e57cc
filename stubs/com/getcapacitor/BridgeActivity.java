/* Stand-in for Capacitor's BridgeActivity (no registry serves Capacitor): creates the Bridge and its
 * WebView, with the registered plugins, and shows the WebView. */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    private Bridge bridge;

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        pluginClasses.add(pluginClass);
    }

    public Bridge getBridge() {
        return bridge;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        try {
            bridge = new Bridge(this, webView, pluginClasses);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        setContentView(webView);
    }
}
