/*
 * Maps a kind string sent from JavaScript to an Android haptic constant and plays it on the
 * bridge's WebView from the UI thread. Every path ends in call.resolve(), so callers never see a
 * rejection, even when no vibration happens.
 */
package id.welnorex.vend;

import android.os.Build;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * LOOP Vend — native Android haptics for the Capacitor WebView.
 *
 * Calls performHapticFeedback() on the Capacitor WebView with a constant chosen by the requested kind.
 *
 * Contract:
 *   { kind: "tap" | "success" | "error" | "alert" | "long" | "select" } → resolves empty call.
 */
@CapacitorPlugin(name = "LoopHaptics")
public class LoopHapticsPlugin extends Plugin {

    /**
     * The null guard is needed because switching on a null String throws. Any unrecognised kind
     * also falls through to the default, so every input yields a valid constant: "select" gives
     * CLOCK_TICK, and "banana" gives KEYBOARD_TAP.
     */
    private int constantFor(String kind) {
        switch (kind != null ? kind : "tap") {
            case "success":
                // CONFIRM on Android 11+, VIRTUAL_KEY on older versions.
                return Build.VERSION.SDK_INT >= 30 ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.VIRTUAL_KEY;
            // "alert" and "long" share LONG_PRESS here; in feedback, alert also gets a follow-up
            // pulse.
            case "alert":
                return HapticFeedbackConstants.LONG_PRESS;
            case "error":
                // REJECT on Android 11+, LONG_PRESS on older versions (REJECT isn't available there).
                return Build.VERSION.SDK_INT >= 30 ? HapticFeedbackConstants.REJECT : HapticFeedbackConstants.LONG_PRESS;
            case "long":
                return HapticFeedbackConstants.LONG_PRESS;
            case "select":
                return HapticFeedbackConstants.CLOCK_TICK;
            case "tap":
            default:
                return HapticFeedbackConstants.KEYBOARD_TAP;
        }
    }

    @PluginMethod
    public void feedback(PluginCall call) {
        final String kind = call.getString("kind", "tap");
        // Without an activity there is no UI thread to post to, so the call resolves without
        // vibrating.
        if (getActivity() == null) { call.resolve(); return; }
        // performHapticFeedback is a View method, so it must run on the UI thread.
        getActivity().runOnUiThread(() -> {
            try {
                final View web = (getBridge() != null) ? getBridge().getWebView() : null;
                if (web != null) {
                    // Haptics are enabled on the view first so the request is not dropped when the
                    // view has them off. Flags 0 still respects the system-wide haptic setting.
                    web.setHapticFeedbackEnabled(true);
                    web.performHapticFeedback(constantFor(kind), 0);
                    // An alert is followed by a success pulse 220ms later.
                    if ("alert".equals(kind)) {
                        // The second pulse runs on the view's handler after the call has already
                        // resolved. Its own try keeps a late failure silent.
                        web.postDelayed(() -> {
                            try { web.performHapticFeedback(constantFor("success"), 0); } catch (Exception ignored) {}
                        }, 220);
                    }
                }
            } catch (Exception ignored) { /* never fail a vibration */ }
            // This sits outside the try so the promise settles even when haptics threw.
            call.resolve();
        });
    }
}
