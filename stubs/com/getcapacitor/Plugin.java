/* Stand-in for Capacitor's Plugin (no registry serves Capacitor): only the members this project calls. */
package com.getcapacitor;

import android.app.Activity;

public class Plugin {
    Bridge bridge;

    public Bridge getBridge() {
        return bridge;
    }

    /** The bridge's activity, or null when the plugin has no bridge. */
    public Activity getActivity() {
        return bridge == null ? null : bridge.getActivity();
    }
}
