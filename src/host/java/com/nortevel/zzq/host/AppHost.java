// The host: boots the app from its manifest under Robolectric, as a device would, with the server
// stand-in (stubs/server) in-process, and plays the person's hands (typing, clicks, time passing).
package com.nortevel.zzq.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.lzy.okgo.OkGo;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class)
public class AppHost {

    public static Server server;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts a fresh server stand-in (seed data) and points the JVM's HTTP proxy setting at it. */
    public static void boot() {
        if (server != null) {
            server.stop();
        }
        server = Server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        stack.clear();
    }

    /** Starts an activity from an intent, as the system would, and lets it settle. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper until the app is quiet: replies handled, started screens opened, finished ones closed. */
    public static Activity settle() {
        for (int quiet = 0; quiet < 8; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // A system screen (the permission prompt): the device's, not the app's.
                continue;
            }
            if (next != null) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> c : stack) {
                        c.get().finish();
                    }
                }
                launch(next);
                quiet = 0;
                continue;
            }
            if (top != null && top.isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                ShadowActivity shadow = shadowOf(done.get());
                done.pause().stop().destroy();
                Activity back = top();
                if (back != null) {
                    ShadowActivity.IntentForResult asked = shadowOf(back).getNextStartedActivityForResult();
                    if (asked != null) {
                        shadowOf(back).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    stack.get(stack.size() - 1).restart().start().resume();
                }
                quiet = 0;
                continue;
            }
            // A request still on its way to the server stand-in keeps the app busy.
            quiet = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0 ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return top();
    }

    /** Lets time pass on the main looper (timers, delayed jumps), then settles. */
    public static Activity advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return settle();
    }

    /** A view of the showing dialog, else of the top screen, by its resource name. */
    public static <T extends View> T view(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (found == null) {
            found = top.getWindow().getDecorView().findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        @SuppressWarnings("unchecked")
        T view = (T) found;
        return view;
    }

    public static Activity type(String idName, String text) {
        TextView view = view(idName);
        view.setText(text);
        return settle();
    }

    public static Activity click(String idName) {
        view(idName).performClick();
        return settle();
    }

    /** Logs in on the login screen as a person would (agreement ticked, phone and password typed). */
    public static Activity login(String phone, String password) {
        launch(new Intent(RuntimeEnvironment.getApplication(), com.nortevel.zzq.activity.LoginActivity.class));
        type("phone_input", phone);
        type("password_input", password);
        click("agreement_check");
        return click("login_button");
    }

    /** Draws the top screen into target/NAME.png. */
    public static File shot(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The start: the launcher screen from the manifest, its 2 s splash, then the steps given in
     * -Dhost.steps ("type phone_input 13800000000; click login_button; wait 1000"), then the screen
     * reached is printed and saved as target/screen.png.
     */
    @Test
    public void start() throws Exception {
        boot();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch(launcher);
        advance(2000);
        for (String step : System.getProperty("host.steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].equals("type")) {
                type(words[1], words.length > 2 ? words[2] : "");
            } else if (words[0].equals("click")) {
                click(words[1]);
            } else if (words[0].equals("wait")) {
                advance(Long.parseLong(words[1]));
            }
            System.out.println("host: " + step.trim() + " -> " + top().getClass().getSimpleName());
        }
        System.out.println("host: screen reached: " + top().getClass().getName() + ", saved as " + shot("screen"));
    }
}
