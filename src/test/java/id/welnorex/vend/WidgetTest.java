/*
 * Tests the home screen widget end to end. Each test stores a JSON snapshot in the preferences the
 * web side uses, places widget id 1 so the provider draws it, and reads back the texts and colors
 * of the view. The expected strings pin down the choice of locale, number format, due date
 * buckets, masked money and the fallbacks for stale, missing or broken snapshots. Launch reuses
 * the static helpers.
 */
package id.welnorex.vend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * texts() returns the views in this order, so index 4 is the profit, 5 the due label and 6 the
     * due line.
     */
    static final int[] TEXTS = {R.id.widgetStockLabel, R.id.widgetStock, R.id.widgetStockSub, R.id.widgetProfitLabel,
        R.id.widgetProfit, R.id.widgetDueLabel, R.id.widgetDue};
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once for each test instance; due dates are built as whole day offsets from it.
     */
    private final long now = System.currentTimeMillis();

    /** Places the widget as a home screen does: binds an id to the provider and broadcasts APPWIDGET_UPDATE. */
    static View place(Context context, int id) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(context, VendWidgetProvider.class));
        // setPackage limits the broadcast to this app's receivers, and idling the main looper
        // delivers it before the view is read.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getViewFor(id);
    }

    /** Writes the snapshot where the web side's preferences keep it. */
    static void write(Context context, String json) {
        // commit writes synchronously, so the next read sees the value; SharedPreferences treats a
        // null string as a removal of the key.
        context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE).edit().putString("loopvend_widget_snapshot", json).commit();
    }

    /** Taps a widget view and returns the intent of the activity it starts. */
    static Intent tap(Context context, View widget, int id) {
        // performClick fires the view's pending intent, and idling lets the started activity be
        // recorded.
        widget.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
    }

    private static String snapshot(int monthsAgo, String fields) {
        Calendar month = Calendar.getInstance();
        // Calendar.add also rolls the year, so one month before January is December of the year
        // before.
        month.add(Calendar.MONTH, -monthsAgo);
        // %tY-%<tm formats the same Calendar twice, as a four-digit year and a two-digit month;
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "{\"month\":\"%tY-%<tm\",%s}", month, fields);
    }

    private static List<String> texts(View widget) {
        return Arrays.stream(TEXTS).mapToObj(id -> ((TextView) widget.findViewById(id)).getText().toString()).toList();
    }

    private static void assertColors(View widget, String profit, String due) {
        assertEquals(Color.parseColor(profit), ((TextView) widget.findViewById(R.id.widgetProfit)).getCurrentTextColor());
        assertEquals(Color.parseColor(due), ((TextView) widget.findViewById(R.id.widgetDue)).getCurrentTextColor());
    }

    @Test
    public void drawsEnglishSnapshotOfThisMonth() {
        // Dates 3 days back, 2 days ahead and 9 days ahead give one overdue, one within 7 days and
        // one counted in neither.
        write(app, snapshot(0, "\"locale\":\"en\",\"stockQty\":1234,\"batchCount\":3,\"profitMonth\":1500000,\"receivable\":250000,"
                + "\"receivableDueDates\":[" + (now - 3 * DAY) + "," + (now + 2 * DAY) + "," + (now + 9 * DAY) + "]"));
        View widget = place(app, 1);
        assertEquals(List.of("Stock", "1,234 pcs", "3 batches", "Profit · " + new SimpleDateFormat("MMMM yyyy", Locale.US).format(now),
                "+Rp1,500,000", "Receivables due", "1 overdue · 1 within 7 days · Rp250,000"), texts(widget));
        assertColors(widget, "#4ADE80", "#F87171");
    }

    @Test
    public void otherLocalesGetIndonesianWithLossAndDueSoon() {
        // Locale fr falls back to Indonesian. A date exactly 7 days ahead still counts as within 7
        // days, 0 and "x" are not counted, and with no receivable the amount is left off.
        write(app, snapshot(0, "\"locale\":\"fr\",\"stockQty\":1234,\"batchCount\":3,\"profitMonth\":-2000,"
                + "\"receivableDueDates\":[" + (now + 7 * DAY) + ",0,\"x\"]"));
        View widget = place(app, 1);
        assertEquals(List.of("Stok", "1.234 pcs", "3 batch", "Untung · " + new SimpleDateFormat("MMMM yyyy", new Locale("id", "ID")).format(now),
                "\u2212Rp2.000", "Piutang jatuh tempo", "1 dalam 7 hari"), texts(widget));
        assertColors(widget, "#F87171", "#FBBF24");
    }

    @Test
    public void hideAmountsMasksMoney() {
        write(app, snapshot(0, "\"hideAmounts\":true,\"profitMonth\":5,\"receivable\":9,\"receivableDueDates\":[" + now + "]"));
        View widget = place(app, 1);
        assertEquals(List.of("Rp••••••", "Piutang jatuh tempo", "1 dalam 7 hari · Rp••••••"), texts(widget).subList(4, 7));
        // The masked profit takes its own color, not the gain or loss color.
        assertColors(widget, "#F5F0E8", "#FBBF24");
    }

    @Test
    public void staleMonthGivesProfitDash() {
        // A month-old snapshot shows a dash for profit; with no due dates the line reads None due
        // soon but still gives the receivable.
        write(app, snapshot(1, "\"locale\":\"en\",\"profitMonth\":5,\"receivable\":9"));
        View widget = place(app, 1);
        assertEquals(List.of("—", "Receivables due", "None due soon · Rp9"), texts(widget).subList(4, 7));
        assertColors(widget, "#A79E93", "#A79E93");
    }

    @Test
    public void missingOrBrokenSnapshotGivesDashes() {
        for (String raw : new String[] {null, "{broken"}) {
            write(app, raw);
            View widget = place(app, 1);
            List<String> t = texts(widget);
            // Indexes 3 and 5 are skipped; the others must fall back to dashes and an empty batch
            // line.
            assertEquals(List.of("Stok", "—", "", "—", "—"), List.of(t.get(0), t.get(1), t.get(2), t.get(4), t.get(6)));
            assertColors(widget, "#A79E93", "#A79E93");
        }
    }

    @Test
    public void pausingTheAppRedrawsPlacedWidgetsWithTheNewSnapshot() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        place(app, 1);
        // Written after placing, so only the redraw that the pause triggers can show 7 pcs.
        write(app, "{\"stockQty\":7}");
        main.pause();
        assertEquals("7 pcs", texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1)).get(1));
    }

    @Test
    public void tapsOpenMainActivityWithTheirLinks() {
        View widget = place(app, 1);
        // Each row pairs a view with the deep link that its started intent must carry.
        for (Object[] row : new Object[][] {{R.id.widgetRoot, "loopvend://widget/open"}, {R.id.widgetDueRow, "loopvend://widget/debts"}}) {
            Intent started = tap(app, widget, (Integer) row[0]);
            assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse((String) row[1]), started.getData());
        }
    }
}
