/*
 * Finds what the user would see and acts on it for the UI tests. Id lookups search the showing
 * dialog before the top activity and skip hidden subtrees. List helpers bind rows through the
 * adapter. tap, enter and search settle afterwards, so the assertions that follow see the outcome.
 * requests installs a recording interceptor on OkGo's client, and loading reads the top activity's
 * dialog field by reflection.
 */
package com.nortevel.zzq;

import static com.nortevel.zzq.host.AppHost.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.nortevel.zzq.view.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okio.Buffer;

/** What the person sees: views of the showing dialog or of the visible tab, list rows, toasts. */
final class Shown {

    /** The shown view with that id name, in the showing dialog first, else on the top screen. */
    @SuppressWarnings("unchecked")
    static <T extends View> T get(String idName) {
        Activity top = top();
        // The id is resolved in the top activity's package at call time; an unknown name resolves
        // to 0.
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        // Only the latest dialog is searched, and only while it is showing, so a dismissed dialog
        // does not mask views of the screen beneath it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), id) : null;
        found = found != null ? found : find(top.getWindow().getDecorView(), id);
        if (found == null) {
            throw new IllegalArgumentException("no shown view " + idName + " on " + top.getClass().getSimpleName());
        }
        return (T) found;
    }

    /**
     * Depth-first over children in index order; a view that is not VISIBLE cuts off its whole
     * subtree, so views of a hidden tab are not found.
     */
    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(String idName) {
        return ((TextView) get(idName)).getText().toString();
    }

    static void tap(String idName) {
        get(idName).performClick();
        settle();
    }

    static void enter(String idName, String text) {
        ((TextView) get(idName)).setText(text);
        settle();
    }

    /** Types into a search box and presses the keyboard's search key. */
    static void search(String idName, String text) {
        TextView box = get(idName);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    static int rows() {
        return rows("listview");
    }

    static int rows(String listId) {
        ListView list = get(listId);
        // A list with no adapter counts as empty instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Row i of the shown list, bound as the list binds it. */
    static View row(int i) {
        ListView list = get("listview");
        // Asks the adapter for a fresh row, with no recycled view, so it reflects the adapter's
        // current data.
        return list.getAdapter().getView(i, null, list);
    }

    static String rowText(int i, String idName) {
        View row = row(i);
        return ((TextView) row.findViewById(row.getResources().getIdentifier(idName, "id", top().getPackageName()))).getText().toString();
    }

    static Activity openRow(int i) {
        ListView list = get("listview");
        // Passes row i as the clicked view and i as both position and id, then returns the
        // activity on top after settling.
        list.performItemClick(row(i), i, i);
        return settle();
    }

    /** From now on, each request the app sends, as "path body". */
    static List<String> requests() {
        // A copy-on-write list because OkHttp's threads add to it while the test reads it.
        List<String> sent = new CopyOnWriteArrayList<>();
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // The new client is built from the current one, so its interceptors keep running, and only
        // calls made after this point are recorded.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            // Bodyless requests record just the path followed by a space.
            if (chain.request().body() != null) {
                chain.request().body().writeTo(body);
            }
            // ISO-8859-1 turns each byte into one char, so any body decodes, and fields such as
            // page still match by contains.
            sent.add(chain.request().url().encodedPath() + " " + body.readString(StandardCharsets.ISO_8859_1));
            return chain.proceed(chain.request());
        }).build());
        return sent;
    }

    /** Whether the top screen's loading dialog shows, or waits to show. */
    static boolean loading() {
        // Reads the top activity's private myDialog field; a null field counts as not loading.
        LoadingDialog dialog = ReflectionHelpers.getField(top(), "myDialog");
        return dialog != null && dialog.isShowing();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A head-bar (or other) text the person can tap, found by its words. */
    static TextView withText(String words) {
        return withText(top().getWindow().getDecorView(), words);
    }

    private static TextView withText(View view, String words) {
        // Needs the exact whole text and isShown, which also checks ancestors; unlike find, hidden
        // groups are still entered but their texts never match.
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
