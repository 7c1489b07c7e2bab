/*
 * Tests the splash screen's routing. Without a stored token it stays on the splash and opens
 * LoginActivity once 2000 ms of looper time pass, while a "command" extra of 1 opens login at
 * once. A stored token leads to MainActivity, and an expired one is cleared to the empty string
 * before login opens. A cold start decrypts the token kept in preferences and sets it as OkGo's
 * common "token" header.
 */
package com.nortevel.zzq;

import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.nortevel.zzq.activity.LoginActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.activity.StartAppActivity;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.host.HostApp;
import com.nortevel.zzq.util.DesCipher;
import com.nortevel.zzq.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash routes by the stored token and the "command" extra. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class StartAppTest {

    @Before
    public void setUp() {
        boot();
    }

    private Intent start() {
        return new Intent(RuntimeEnvironment.getApplication(), StartAppActivity.class);
    }

    @Test
    public void noTokenOpensLoginAfterTwoSeconds() {
        launch(start());
        assertTrue(top() instanceof StartAppActivity);
        assertTrue(advance(2000) instanceof LoginActivity);
    }

    @Test
    public void commandOneOpensLoginAtOnce() {
        assertTrue(launch(start().putExtra("command", 1)) instanceof LoginActivity);
    }

    @Test
    public void storedTokenOpensMain() {
        login("13800000001", "12345678");
        launch(start());
        assertTrue(advance(2000) instanceof MainActivity);
    }

    @Test
    public void coldStartSendsTheStoredTokenWithEveryRequest() {
        CoreApplication app = CoreApplication.getInstance();
        // Stores the token DES-encrypted under "LoginToken", keyed by the app's signature code,
        // then reruns onCreate as a cold start. The header must carry the decrypted value
        // "stored".
        PrefsUtil.putString(app, "LoginToken", DesCipher.encrypt(app.getSignatureCode(), "stored"));
        app.onCreate();
        assertEquals("stored", OkGo.getInstance().getCommonHeaders().get("token"));
    }

    @Test
    public void expiredTokenIsClearedAndOpensLogin() {
        CoreApplication.getInstance().saveLoginToken("expired");
        launch(start());
        assertTrue(advance(2000) instanceof LoginActivity);
        // An empty login token after routing shows the splash cleared the saved value instead of
        // keeping it.
        assertEquals("", CoreApplication.getInstance().getLoginToken());
    }
}
