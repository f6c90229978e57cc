/*
 * Drives the LoopHaptics plugin through the bridge the way the web side calls it, and checks which
 * haptic constants reach the system vibrator. DeviceHaptics records each constant in a shared
 * static list, and feedback() clears that list before every call, so each assertion sees only what
 * that one call played.
 */
package id.welnorex.vend;

import static android.view.HapticFeedbackConstants.CLOCK_TICK;
import static android.view.HapticFeedbackConstants.CONFIRM;
import static android.view.HapticFeedbackConstants.KEYBOARD_TAP;
import static android.view.HapticFeedbackConstants.LONG_PRESS;
import static android.view.HapticFeedbackConstants.REJECT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemVibrator;

import com.getcapacitor.PluginCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemVibrator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HapticsTest.DeviceHaptics.class)
public class HapticsTest {

    /** On SDK 35 a view hands its haptic constant to the system Vibrator, where Robolectric records nothing: this records it. */
    @Implements(SystemVibrator.class)
    public static class DeviceHaptics extends ShadowSystemVibrator {
        /**
         * Static, so Launch and these tests read the same list; it is cleared only in feedback()
         * and in the test that builds the plugin by hand.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void performHapticFeedback(int constant, boolean always, String reason, boolean fromIme) {
            played.add(constant);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own set-up
     * activity and bridge.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Calls LoopHaptics.feedback as the web side does, and returns the call. */
    static PluginCall feedback(MainActivity main, String kind) throws Exception {
        DeviceHaptics.played.clear();
        // Bridge.call finds the plugin by its CapacitorPlugin name and invokes the @PluginMethod
        // synchronously, so isResolved shows what happened during that call alone. putOpt skips a
        // null kind, so the plugin sees no kind at all.
        return main.getBridge().call("LoopHaptics", "feedback", new JSONObject().putOpt("kind", kind));
    }

    @Test
    public void eachKindPlaysItsConstantAndResolves() throws Exception {
        // Unknown and absent kinds are expected to fall back to KEYBOARD_TAP, like tap, and each
        // row must play exactly one constant.
        Object[][] table = {{"success", CONFIRM}, {"error", REJECT}, {"long", LONG_PRESS}, {"select", CLOCK_TICK},
            {"tap", KEYBOARD_TAP}, {"banana", KEYBOARD_TAP}, {null, KEYBOARD_TAP}};
        for (Object[] row : table) {
            assertTrue(feedback(main, (String) row[0]).isResolved());
            assertEquals("kind " + row[0], List.of(row[1]), DeviceHaptics.played);
        }
    }

    @Test
    public void alertPlaysLongPressThenSuccess220msLater() throws Exception {
        assertTrue(feedback(main, "alert").isResolved());
        // At 219 ms only the first pulse has played; one more millisecond reaches the 220 ms
        // delay, and CONFIRM follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(219));
        assertEquals(List.of(LONG_PRESS), DeviceHaptics.played);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(LONG_PRESS, CONFIRM), DeviceHaptics.played);
    }

    @Test
    public void withoutActivityTheCallResolvesWithoutPlaying() {
        DeviceHaptics.played.clear();
        // A plugin built directly has no bridge, so getActivity returns null, and the call must
        // still resolve.
        PluginCall call = new PluginCall(new JSONObject());
        new LoopHapticsPlugin().feedback(call);
        assertTrue(call.isResolved());
        assertTrue(DeviceHaptics.played.isEmpty());
    }
}
