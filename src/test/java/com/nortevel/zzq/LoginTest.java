/*
 * Checks password and SMS login, logout, and two helpers they rest on: the DES wrapper for the
 * stored token and the phone-number rule. Tests act through AppHost's launch, click, type and
 * login. They then read results from CoreApplication, from stored preferences and from the latest
 * toast. The field checks are walked in the order the login screen applies them.
 */
package com.nortevel.zzq;

import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.nortevel.zzq.activity.BaseActivity;
import com.nortevel.zzq.activity.CodeLoginActivity;
import com.nortevel.zzq.activity.LoginActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.app.AppManager;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.host.HostApp;
import com.nortevel.zzq.util.DesCipher;
import com.nortevel.zzq.util.PhoneValidator;
import com.nortevel.zzq.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Password and SMS login, logout; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class LoginTest {

    /**
     * The application singleton, fetched after boot so it is the instance the tests run against.
     */
    private CoreApplication app;

    @Before
    public void setUp() {
        boot();
        app = CoreApplication.getInstance();
    }

    /**
     * The latest toast's text, which the checks compare after each click.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The in-memory token is stored encrypted with the signature code as key: the stored value
     * differs from it and decrypts back to it.
     */
    @Test
    public void passwordLoginStoresTokenEncryptedAndOpensMain() {
        assertTrue(login("13800000001", "12345678") instanceof MainActivity);
        String token = app.getLoginToken();
        assertFalse(token.isEmpty());
        String stored = PrefsUtil.getString(app, "LoginToken");
        assertNotEquals(token, stored);
        assertEquals(token, DesCipher.decrypt(app.getSignatureCode(), stored));
        assertEquals("1001", app.getLoginInfo().id);
        assertEquals("2001", app.getUserBaseInfo().supplier_id);
    }

    @Test
    public void loginFieldChecksAndServerRefusal() {
        // Each click stops at the first failing check with one toast, in the order agreement,
        // length, format, password.
        launch(new Intent(app, LoginActivity.class));
        click("login_button");
        assertEquals("请阅读并同意用户协议和隐私条款", toast());
        click("agreement_check");
        // Ten digits fail the length check; 23800000001 has 11 digits but fails the format check.
        type("phone_input", "1380000000");
        click("login_button");
        assertEquals("请输入11位手机号", toast());
        type("phone_input", "23800000001");
        click("login_button");
        assertEquals("请输入正确的手机号格式", toast());
        type("phone_input", "13800000001");
        click("login_button");
        assertEquals("请输入密码", toast());
        // A wrong password keeps the login screen and leaves no token.
        type("password_input", "wrong-pass");
        assertTrue(click("login_button") instanceof LoginActivity);
        assertEquals("密码错误", toast());
        assertNull(app.getLoginToken());
    }

    @Test
    public void smsLoginOnLoginScreenWithCountdown() {
        launch(new Intent(app, LoginActivity.class));
        click("agreement_check");
        // mode_switch moves to SMS login; one second after sending, the button shows a countdown
        // containing s and is not clickable.
        click("mode_switch");
        type("phone_input", "13800000001");
        click("send_code_button");
        assertEquals("短信发送成功", toast());
        advance(1000);
        TextView send = view("send_code_button");
        assertTrue(send.getText().toString().contains("s"));
        assertFalse(send.isClickable());
        // The code is read from the server, which issued it for this phone.
        type("check_code_input", server.smsCode("13800000001"));
        assertTrue(click("login_button") instanceof MainActivity);
    }

    /**
     * On the separate code screen a wrong code is refused before the real one logs in.
     */
    @Test
    public void codeLoginScreenLogsIn() {
        launch(new Intent(app, CodeLoginActivity.class));
        type("et_phone", "13800000001");
        click("tv_get_code");
        assertEquals("短信发送成功", toast());
        type("et_code", "000000");
        click("btn_login");
        assertEquals("验证码错误", toast());
        type("et_code", server.smsCode("13800000001"));
        assertTrue(click("btn_login") instanceof MainActivity);
        assertFalse(app.getLoginToken().isEmpty());
    }

    @Test
    public void forcedLogoutClearsTokenOnlyForCodeOne() {
        login("13800000001", "12345678");
        String token = app.getLoginToken();
        // Command 2 returns to login with the command in the intent but keeps the token.
        AppManager.sendLogout((BaseActivity) top(), 2);
        assertTrue(settle() instanceof LoginActivity);
        assertEquals(2, top().getIntent().getIntExtra("command", 0));
        assertEquals(token, app.getLoginToken());
        // Command 1 also clears the token, both in memory and in storage, where the stored value
        // decrypts to empty.
        AppManager.sendLogout((BaseActivity) top(), 1);
        assertTrue(settle() instanceof LoginActivity);
        assertEquals("", app.getLoginToken());
        assertEquals("", DesCipher.decrypt(app.getSignatureCode(), PrefsUtil.getString(app, "LoginToken")));
    }

    @Test
    public void desCipherRoundTripAndFallback() {
        // An 8-character key round-trips the text through a ciphertext that differs from it.
        String key = "12345678";
        String secret = DesCipher.encrypt(key, "token-abc");
        assertNotEquals("token-abc", secret);
        assertEquals("token-abc", DesCipher.decrypt(key, secret));
        // Without a usable key, or for text that was never encrypted, the content comes back as is.
        assertEquals("plain", DesCipher.encrypt("short", "plain"));
        assertEquals("not-base64!", DesCipher.decrypt(key, "not-base64!"));
        assertNull(DesCipher.decrypt(key, ""));
    }

    @Test
    public void phoneValidator() {
        // The valid number fails once its first digit is 2, once it is a digit short, or with a
        // letter at the end.
        assertTrue(PhoneValidator.isValidPhone("13800000001"));
        assertFalse(PhoneValidator.isValidPhone("23800000001"));
        assertFalse(PhoneValidator.isValidPhone("1380000000"));
        assertFalse(PhoneValidator.isValidPhone("1380000000a"));
    }
}
