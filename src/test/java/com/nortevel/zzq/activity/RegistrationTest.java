/*
 * Tests registering a new supplier from the login screen's link. The steps are phone and SMS code,
 * the agreement, the OCR result, the face check, a password, the apply-info fields and the
 * signature. The account then logs in to the pending-review toast. The second test checks several
 * things: backing out after a scan leaves a single result screen, an unreadable photo ends in the
 * network-failure toast, an expired card and a wrong office are refused, and an ID number already
 * in use shows "用户重复" with submit disabled. Permissions are granted before each test, so the
 * camera path never meets a refusal.
 */
package com.nortevel.zzq.activity;

import static com.nortevel.zzq.activity.IdFlow.*;
import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.nortevel.zzq.host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Registration, and the card and field checks it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class)
public class RegistrationTest {

    /**
     * One number serves for the SMS code, for the registration and for the final login.
     */
    private static final String PHONE = "13900000009";

    @Before
    public void setUp() {
        boot();
        grantCameraAndStorage();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the login screen's link: phone, SMS code, agreement, next. */
    private static void startRegistration() {
        launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertTrue(click("register_link") instanceof RegisterActivity);
        type("et_phone", PHONE);
        click("tv_sendCode");
        waitFor(() -> "短信发送成功".equals(toast()));
        // Reads the code the host's server issued for this phone, so the test never hardcodes it.
        type("et_code", server.smsCode(PHONE));
        click("checkbox");
        click("bt_next");
    }

    @Test
    public void newSupplierRegistersThroughOcrFaceAndSignature() throws Exception {
        card("110101199505051234", "20200101-20991231", "北京市东城区公安局");
        startRegistration();
        waitFor(() -> top() instanceof OcrResultActivity);
        assertEquals("可以注册", ((TextView) view("tv_result")).getText().toString());
        // the card photos went to the server only: none stays in the gallery or the cache
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
        assertEquals(0, top().getCacheDir().list((dir, name) -> name.endsWith(".jpg")).length);

        frame(openFaceCheck());
        waitFor(() -> top() instanceof ResetPassWordActivity);
        type("passwordEdit", "newpass88");
        click("submitButton");
        waitFor(() -> top() instanceof ModifyApplyInfoActivity);
        click("tv_entry_protocol_confirm");
        assertEquals("请先同意协议", toast());
        click("checkbox_entry_agree");
        // Each row holds a field id, the toast given while that field is blank, and a valid value.
        // The checks run in this order, so the toast names the first unfilled field; for example,
        // with all three empty only the address toast appears.
        String[][] fields = {{"et_modify_address", "请填写营业地址", "北京市东城区1号"},
                {"et_modify_bank", "请填写开户行", "工商银行东城支行"}, {"et_modify_bank_no", "请填写银行卡号", "6222020200001234"}};
        for (String[] field : fields) {
            click("tv_entry_protocol_confirm");
            assertEquals(field[1], toast());
            // Whitespace alone still counts as blank and gives the same toast.
            type(field[0], "  ");
            click("tv_entry_protocol_confirm");
            assertEquals(field[1], toast());
            type(field[0], field[2]);
        }
        // With all three fields filled and the agreement ticked, the confirm opens
        // SignatureActivity.
        click("tv_entry_protocol_confirm");
        assertTrue(top() instanceof SignatureActivity);
        sign();
        waitFor(() -> top() instanceof LoginActivity);

        login(PHONE, "newpass88");
        assertEquals("正在进行临登信息确认,请耐心等待", toast());
    }

    @Test
    public void cardChecksAndTakenIdNumber() throws Exception {
        // a second scan after a complete one opens one result screen
        card("110101199505051234", "20200101-20991231", "北京市东城区公安局");
        startRegistration();
        waitFor(() -> top() instanceof OcrResultActivity);
        // Backing out of the second result screen lands on RegisterActivity, which shows the
        // rescan stacked only one OcrResultActivity.
        top().onBackPressed();
        settle();
        click("bt_next");
        waitFor(() -> top() instanceof OcrResultActivity);
        top().onBackPressed();
        assertTrue(settle() instanceof RegisterActivity);
        // a photo that cannot be read is not sent on as if saved
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ocr/front.jpg").toPath(), new byte[]{1, 2, 3});
        click("bt_next");
        // The three-byte file cannot be decoded, and the flow ends in the network-failure toast
        // without leaving RegisterActivity.
        waitFor(() -> "网络连接失败,请检查网络".equals(toast()));
        assertTrue(top() instanceof RegisterActivity);

        // card() rewrites both photos as valid JPEGs, so from here only the card data differs
        // between attempts.
        card("110101199505051234", "20100101-20201231", "北京市东城区公安局");
        click("bt_next");
        waitFor(() -> "身份证已过期,请重新上传".equals(toast()));
        card("110101199505051234", "20200101-长期", "上海市黄浦区公安局");
        click("bt_next");
        waitFor(() -> "签发机关错误".equals(toast()));
        assertTrue(top() instanceof RegisterActivity);

        // This ID number belongs to the account that ActivationTest activates, so the result
        // screen reports a duplicate user and submit cannot be clicked.
        card("110101199003034321", "20200101-长期", "北京市东城区公安局");
        click("bt_next");
        waitFor(() -> top() instanceof OcrResultActivity);
        assertEquals("用户重复", ((TextView) view("tv_result")).getText().toString());
        assertFalse(view("tv_submit").isClickable());
    }
}
