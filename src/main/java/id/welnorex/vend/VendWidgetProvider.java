/*
 * Renders the home-screen widget from a JSON snapshot kept in shared preferences. onUpdate and
 * updateAll both build a fresh RemoteViews per placed widget through buildViews. buildViews reads
 * the snapshot, derives stock, current-month profit and receivable due counts, and wires two tap
 * targets to deep links into MainActivity. A missing or unparseable snapshot renders dashes, and
 * hideAmounts masks money values. Nothing is cached between renders, so calling updateAll after
 * the snapshot changes refreshes placed widgets.
 */
package id.welnorex.vend;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LOOP Vend home-screen widget — native Android (AppWidgetProvider + RemoteViews).
 *
 * The widget is rendered from the RemoteViews layout widget_vend.xml.
 * The snapshot JSON is read from the `CapacitorStorage` SharedPreferences file under the key
 * `loopvend_widget_snapshot`.
 */
public class VendWidgetProvider extends AppWidgetProvider {

  private static final String PREFS = "CapacitorStorage";
  private static final String KEY = "loopvend_widget_snapshot";
  /**
   * One day in milliseconds, used to size the 7-day due-soon window.
   */
  private static final long DAY_MS = 86400000L;
  private static final String MASKED = "Rp••••••";

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Each id gets its own RemoteViews, rebuilt from preferences every time.
    for (int id : appWidgetIds) {
      appWidgetManager.updateAppWidget(id, buildViews(context));
    }
  }

  /** Re-render every placed widget from the latest snapshot. */
  public static void updateAll(Context context) {
    // Exceptions are swallowed, so a failed query or update leaves placed widgets showing their
    // previous content.
    try {
      AppWidgetManager mgr = AppWidgetManager.getInstance(context);
      ComponentName self = new ComponentName(context, VendWidgetProvider.class);
      int[] ids = mgr.getAppWidgetIds(self);
      for (int id : ids) mgr.updateAppWidget(id, buildViews(context));
    } catch (Exception ignored) {}
  }

  private static PendingIntent deepLink(Context context, int code, String uri) {
    // CLEAR_TOP brings an existing MainActivity forward instead of stacking another one. The
    // request code plus the URI keep the two PendingIntents distinct, so FLAG_UPDATE_CURRENT does
    // not replace one with the other.
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri), context, MainActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return PendingIntent.getActivity(context, code, i,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  private static RemoteViews buildViews(Context context) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_vend);

    // With no snapshot these defaults stand: Indonesian text and null values, which render as
    // dashes.
    String locale = "id";
    String monthStr = null;
    boolean hideAmounts = false;
    Long stockQty = null;
    Long batchCount = null;
    Long profitMonth = null;
    Long receivable = null;
    JSONArray dueDates = null;

    try {
      SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      String raw = prefs.getString(KEY, null);
      if (raw != null) {
        JSONObject s = new JSONObject(raw);
        locale = s.optString("locale", "id");
        monthStr = s.optString("month", null);
        hideAmounts = s.optBoolean("hideAmounts", false);
        // isNull is true for both a missing key and JSON null. Without this check optLong would
        // turn those into 0 and show "0 pcs" instead of a dash.
        if (!s.isNull("stockQty")) stockQty = s.optLong("stockQty");
        if (!s.isNull("batchCount")) batchCount = s.optLong("batchCount");
        if (!s.isNull("profitMonth")) profitMonth = s.optLong("profitMonth");
        if (!s.isNull("receivable")) receivable = s.optLong("receivable");
        dueDates = s.optJSONArray("receivableDueDates");
      }
    } catch (Exception ignored) { /* render empty on any read/parse error */ }

    // Only the exact string "en" selects English; any other locale value renders Indonesian.
    boolean en = "en".equals(locale);
    Locale loc = en ? Locale.US : new Locale("id", "ID");
    Calendar now = Calendar.getInstance();
    // Calendar.MONTH is zero-based, so index 2 becomes "03" after adding 1 and zero-padding.
    String currentMonth = String.format(Locale.US, "%04d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    if (monthStr == null || !monthStr.equals(currentMonth)) profitMonth = null; // never label last month's profit as this month's

    // STOCK
    views.setTextViewText(R.id.widgetStockLabel, en ? "Stock" : "Stok");
    views.setTextViewText(R.id.widgetStock,
        stockQty == null ? "—" : (NumberFormat.getIntegerInstance(loc).format(stockQty) + " pcs"));
    views.setTextViewText(R.id.widgetStockSub, batchCount == null ? "" : (batchCount + (en ? " batches" : " batch")));

    // PROFIT (current month)
    String monthLabel = "";
    try {
      // The label always names the device's current month, which matches the profit shown because
      // profit is cleared unless the snapshot month equals it.
      monthLabel = new SimpleDateFormat("MMMM yyyy", loc).format(now.getTime());
    } catch (Exception ignored) {}
    views.setTextViewText(R.id.widgetProfitLabel, (en ? "Profit" : "Untung") + (monthLabel.isEmpty() ? "" : " · " + monthLabel));
    String profitText;
    int profitColor;
    // The mask takes precedence, so it shows even when there is no profit value.
    if (hideAmounts) {
      profitText = MASKED;
      profitColor = Color.parseColor("#F5F0E8");
    } else if (profitMonth == null) {
      profitText = "—";
      profitColor = Color.parseColor("#A79E93");
    } else {
      // With the Indonesian locale, 1500000 gives "+Rp1.500.000", -2000 gives "−Rp2.000" and 0
      // gives "Rp0". Zero uses the non-negative color.
      profitText = formatRupiah(profitMonth, loc, true);
      profitColor = Color.parseColor(profitMonth >= 0 ? "#4ADE80" : "#F87171");
    }
    views.setTextViewText(R.id.widgetProfit, profitText);
    views.setTextColor(R.id.widgetProfit, profitColor);

    // RECEIVABLES DUE
    long todayStart = startOfDay(now.getTimeInMillis());
    // The check is dueDay <= soonEnd, so a date exactly seven days ahead still counts. That makes
    // the window eight calendar days including today.
    long soonEnd = todayStart + 7 * DAY_MS;
    int overdue = 0;
    int dueSoon = 0;
    if (dueDates != null) {
      for (int i = 0; i < dueDates.length(); i++) {
        long dueTs = dueDates.optLong(i, 0);
        // Missing, non-numeric or non-positive entries default to 0 here and are skipped.
        if (dueTs <= 0) continue;
        long dueDay = startOfDay(dueTs);
        if (dueDay < todayStart) overdue++;
        else if (dueDay <= soonEnd) dueSoon++;
      }
    }
    views.setTextViewText(R.id.widgetDueLabel, en ? "Receivables due" : "Piutang jatuh tempo");
    String dueText;
    int dueColor;
    // A null month acts as the no-snapshot signal. A snapshot without a month shows a dash even if
    // due dates exist.
    if (monthStr == null) {
      dueText = "—";
      dueColor = Color.parseColor("#A79E93");
    } else if (overdue > 0) {
      // For example, 2 overdue and 3 soon in English give "2 overdue · 3 within 7 days".
      dueText = overdue + (en ? " overdue" : " terlambat") + (dueSoon > 0 ? (" · " + dueSoon + (en ? " within 7 days" : " dalam 7 hari")) : "");
      dueColor = Color.parseColor("#F87171");
    } else if (dueSoon > 0) {
      dueText = dueSoon + (en ? " within 7 days" : " dalam 7 hari");
      dueColor = Color.parseColor("#FBBF24");
    } else {
      dueText = en ? "None due soon" : "Tidak ada yang dekat";
      dueColor = Color.parseColor("#A79E93");
    }
    // The amount is appended regardless of the counts, so "None due soon · Rp…" can appear. When
    // hidden, the mask appears only if something is due.
    if (!hideAmounts && receivable != null && receivable > 0) dueText += " · " + formatRupiah(receivable, loc, false);
    else if (hideAmounts && (overdue > 0 || dueSoon > 0)) dueText += " · " + MASKED;
    views.setTextViewText(R.id.widgetDue, dueText);
    views.setTextColor(R.id.widgetDue, dueColor);

    // The due row has its own link, so taps there open the debts screen rather than the general
    // open link.
    views.setOnClickPendingIntent(R.id.widgetDueRow, deepLink(context, 1, "loopvend://widget/debts"));
    views.setOnClickPendingIntent(R.id.widgetRoot, deepLink(context, 0, "loopvend://widget/open"));
    return views;
  }

  /**
   * Truncates to local midnight in the default time zone.
   */
  private static long startOfDay(long ts) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(ts);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  private static String formatRupiah(long n, Locale loc, boolean allowSign) {
    // The sign is added by hand so negatives get U+2212 before "Rp" instead of the locale's own
    // minus. Positives get "+" only when allowSign is true.
    String formatted = NumberFormat.getIntegerInstance(loc).format(Math.abs(n));
    if (n < 0) return "\u2212Rp" + formatted;
    return (allowSign && n > 0 ? "+" : "") + "Rp" + formatted;
  }
}
