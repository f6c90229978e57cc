/* Stand-in for Capacitor's Bridge (no registry serves Capacitor): holds the WebView and the registered
 * plugins, and runs a call from the web side by plugin name and method name. */
package com.getcapacitor;

import android.app.Activity;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Bridge {
    private final Activity activity;
    private final WebView webView;
    private final Map<String, Plugin> plugins = new HashMap<>();

    Bridge(Activity activity, WebView webView, List<Class<? extends Plugin>> pluginClasses) throws ReflectiveOperationException {
        this.activity = activity;
        this.webView = webView;
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.bridge = this;
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    /** Runs pluginName.methodName(data) as the web side calls it, and returns the call to see it settle. */
    public PluginCall call(String pluginName, String methodName, JSONObject data) throws ReflectiveOperationException {
        Plugin plugin = plugins.get(pluginName);
        if (plugin == null) throw new IllegalArgumentException("No plugin named " + pluginName);
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        if (!method.isAnnotationPresent(PluginMethod.class)) throw new IllegalArgumentException(methodName + " is no @PluginMethod");
        PluginCall call = new PluginCall(data);
        method.invoke(plugin, call);
        return call;
    }
}
