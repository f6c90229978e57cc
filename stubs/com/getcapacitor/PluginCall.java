/* Stand-in for Capacitor's PluginCall (no registry serves Capacitor): only the members this project calls. */
package com.getcapacitor;

import org.json.JSONObject;

/** One call from the web side: its data, and whether it has been resolved. */
public class PluginCall {
    private final JSONObject data;
    private boolean resolved;

    public PluginCall(JSONObject data) {
        this.data = data;
    }

    public String getString(String name, String defaultValue) {
        Object value = data.opt(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void resolve() {
        resolved = true;
    }

    public boolean isResolved() {
        return resolved;
    }
}
