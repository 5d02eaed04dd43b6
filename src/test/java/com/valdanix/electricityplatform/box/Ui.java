package com.valdanix.electricityplatform.box;

import static com.valdanix.electricityplatform.AppHarness.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdanix.electricityplatform.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PlatformServer;

/** What the box and breaker job tests do on screens: rows, dialogs, toasts, results, and what the server holds. */
final class Ui {
    private Ui() {
    }

    /** The row of a list that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    /** Taps "ok" on the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the result of a finished screen back to the screen that started it, as the system does. */
    static void returnTo(Activity caller, Activity finished) {
        if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " is still open");
        ShadowActivity result = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    /** A field the screen keeps to itself (its pop-up menu). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One record of the server's state: list (locations, devices, tasks...) and the key it is found by. */
    static JsonObject held(PlatformServer server, String list, String key, String value) {
        for (JsonElement e : JsonParser.parseString(server.snapshot()).getAsJsonObject().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }
}
