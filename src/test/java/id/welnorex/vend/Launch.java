/*
 * Walks through the app and prints each result instead of asserting: the launch, placing the
 * widget, one haptic call per requested kind, a widget redraw on pause, and taps on two widget
 * views. It reuses the helpers of HapticsTest and WidgetTest, so their recorded haptics and stored
 * snapshot apply here too.
 */
package id.welnorex.vend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The start: mvn -q test -Dtest=Launch [-Dsnapshot=FILE] [-Dkinds=tap,alert,select] runs the jobs and prints what the app did. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HapticsTest.DeviceHaptics.class)
public class Launch {
    /**
     * Names for the constants that DeviceHaptics records; a constant missing here prints as null.
     */
    private static final Map<Integer, String> CONSTANTS = Map.of(0, "LONG_PRESS", 3, "KEYBOARD_TAP", 4, "CLOCK_TICK", 16, "CONFIRM", 17, "REJECT");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        View content = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Launcher opened MainActivity showing " + content.getClass().getName()
                + (content == main.getBridge().getWebView() ? ", the bridge's WebView" : ""));
        // Places widget id 1 before this run writes any snapshot, so this first print shows what
        // the provider draws from the preferences as they stand.
        print("Widget placed", WidgetTest.place(app, 1));

        for (String kind : System.getProperty("kinds", "tap,alert,select").split(",")) {
            boolean resolved = HapticsTest.feedback(main, kind).isResolved();
            // Idling 220 ms lets the delayed second pulse of alert play before the list is
            // printed.
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(220));
            System.out.println("LoopHaptics.feedback({kind: " + kind + "}) played "
                    + HapticsTest.DeviceHaptics.played.stream().map(CONSTANTS::get).toList() + (resolved ? ", resolved" : ""));
        }

        String snapshot = System.getProperty("snapshot", "");
        // Without -Dsnapshot nothing is written, and the pause redraws from the stored snapshot
        // unchanged.
        if (!snapshot.isEmpty()) WidgetTest.write(app, Files.readString(Path.of(snapshot)));
        // Pausing runs MainActivity.onPause, which redraws the placed widgets; the next line reads
        // the redrawn view for id 1.
        controller.pause();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1);
        print("Widget after the web side wrote '" + snapshot + "' and MainActivity paused", widget);

        // The root and the due row each start MainActivity with their own action and data.
        for (int id : new int[] {R.id.widgetRoot, R.id.widgetDueRow}) {
            Intent started = WidgetTest.tap(app, widget, id);
            System.out.println("Tap on " + name(id) + " started " + started.getComponent().getShortClassName() + " "
                    + started.getAction() + " " + started.getData());
        }
    }

    private String name(int id) {
        return app.getResources().getResourceEntryName(id);
    }

    private void print(String title, View widget) {
        System.out.println(title + ":");
        for (int id : WidgetTest.TEXTS) {
            TextView view = widget.findViewById(id);
            // Masking with 0xFFFFFF drops the alpha byte so that %06X prints six digits, e.g.
            // 0xFF4ADE80 prints #4ADE80.
            System.out.printf("  %-17s #%06X \"%s\"%n", name(id), view.getCurrentTextColor() & 0xFFFFFF, view.getText());
        }
    }
}
