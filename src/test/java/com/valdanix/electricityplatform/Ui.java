/*
 * Screen and server helpers for the job tests, built on Robolectric shadows, reflection and
 * AppHarness. They find rows by their text, tap dialog buttons, pass activity results back, pull
 * to refresh, open a box screen and read records from the server's JSON snapshot. The waiting
 * helpers turn the main looper through AppHarness.waitUntil until the screen shows what they
 * expect.
 */
package com.valdanix.electricityplatform;

import static com.valdanix.electricityplatform.AppHarness.texts;
import static com.valdanix.electricityplatform.AppHarness.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdanix.electricityplatform.box.BoxActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PlatformServer;

/** What the job tests do on screens: rows, texts, dialogs, toasts, results, a box's screen, and what the server holds. */
public final class Ui {
    private Ui() {
    }

    /** The row of a list that shows the text. */
    public static View row(ViewGroup list, String text) {
        // Only attached child views are searched, and the first whose text contains the given text
        // wins, so a text shared by several rows picks the top one.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps "ok" on the dialog shown last. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must hold a view with id ok, or this throws NullPointerException.
        dialog.findViewById(R.id.ok).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the result of a finished screen back to the screen that started it, as the system does. */
    public static void returnTo(Activity caller, Activity finished) {
        if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " is still open");
        ShadowActivity result = shadowOf(finished);
        // The finished screen's own intent identifies which request the caller made, so the result
        // reaches the matching onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** Pulls the list down: the refresh layout hands the pull to the listener the screen set on it; then its answer ends the refresh. */
    public static void pullToRefresh(Activity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh);
        // setRefreshing(true) does not call the listener, so the listener is read by reflection
        // and called directly; the wait ends when the screen's answer turns refreshing off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** A field an object keeps to itself (a screen's pop-up menu or adapter, the server's state). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass is not found.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A box's screen, opened with the extras a tile of the box tab gives it, once its list shows the text (a device's
     * name, or the empty list's "暂无数据").
     */
    public static BoxActivity openBox(String locationId, String shows) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BoxActivity.class)
                .putExtra("locationId", locationId).putExtra("boxName", "配电箱").putExtra("isCommonly", false);
        BoxActivity box = Robolectric.buildActivity(BoxActivity.class, intent).setup().get();
        // Waits on the list's visible text, since the screen fills it after its request returns.
        waitUntil(() -> texts(box.findViewById(R.id.recyclerView)).contains(shows));
        return box;
    }

    /** One record of the server's state: list (locations, devices, alarms...) and the key it is found by; null if none. */
    public static JsonObject held(PlatformServer server, String list, String key, String value) {
        // The snapshot is parsed afresh on each call, so the result reflects the server's state at
        // that moment.
        for (JsonElement e : JsonParser.parseString(server.snapshot()).getAsJsonObject().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            // Records whose key is missing or not a primitive are skipped; values are compared as
            // strings.
            if (o.has(key) && o.get(key).isJsonPrimitive() && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }
}
