/*
 * Tests activating an account that has not passed identity verification. Logging in raises an
 * alert, and its positive button requests camera and storage permissions with request code 100.
 * Once both are granted, the flow runs through the OCR result, the face check, a password reset,
 * the apply-info screen with its agreement checkbox, and the signature, ending at LoginActivity.
 * Logging in with the new password then yields the pending-review toast. The second test covers a
 * partial permission refusal and four card cases, each of which must give its own toast while
 * LoginActivity stays on top.
 */
package com.nortevel.zzq.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.nortevel.zzq.activity.IdFlow.*;
import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.nortevel.zzq.host.HostApp;
import com.webank.facelight.ui.fragment.FaceCompareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Activation of an unverified account, and the card checks it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class)
public class ActivationTest {

    /**
     * The order matches the grant arrays passed below: index 0 is storage and index 1 is camera.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void setUp() {
        boot();
    }

    private static String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void unverifiedAccountIsActivatedThroughOcrFaceAndSignature() throws Exception {
        card("110101199003034321", "20200101-长期", "北京市东城区公安局");
        login("13800000002", "12345678");
        assertEquals("尚未完成实名认证，请前往认证", shadowOf(alert()).getMessage());
        dialogButton(BUTTON_POSITIVE);
        assertEquals(100, shadowOf(top()).getLastRequestedPermission().requestCode);
        // The shadow only records permission requests, so permissions are granted first and the
        // result is delivered by hand with the same code 100 asserted above. Both results are 0,
        // meaning granted.
        grantCameraAndStorage();
        top().onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0});
        waitFor(() -> top() instanceof OcrResultActivity);
        assertEquals("身份匹配成功", text("tv_result"));

        FaceCompareFragment face = openFaceCheck();
        frame(face);
        waitFor(() -> top() instanceof ResetPassWordActivity);
        // The fragment's sign value must not appear in any log line tagged OcrResultActivity.
        String sign = ReflectionHelpers.getField(face, "sign");
        assertTrue(ShadowLog.getLogsForTag("OcrResultActivity").stream().noneMatch(log -> log.msg.contains(sign)));
        type("passwordEdit", "newpass88");
        click("submitButton");
        waitFor(() -> top() instanceof ApplyInfoActivity);
        assertEquals("110101199003034321", text("tv_id_no"));
        // The first tap is refused with a toast until the agreement checkbox is ticked.
        click("tv_sign");
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        click("checkbox");
        click("tv_sign");
        sign();
        waitFor(() -> top() instanceof LoginActivity);

        // identity, password and signature were stored: the account now waits for review
        login("13800000002", "newpass88");
        assertEquals("正在进行临登信息确认,请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionRefusalAndCardChecks() throws Exception {
        login("13800000002", "12345678");
        dialogButton(BUTTON_POSITIVE);
        // The results {0, -1} grant storage but refuse the camera, which produces the toast asking
        // for the camera permission.
        top().onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, -1});
        assertEquals("请您授予拍照的权限,否则无法启动相机进行实名认证", ShadowToast.getTextOfLatestToast());

        grantCameraAndStorage();
        // Each row holds an ID number, a validity range, an issuing office and the toast expected
        // for that card. The last row uses an ID number different from the one the successful
        // activation uses.
        String[][] cases = {
                {"110101199003034321", "20100101-20201231", "北京市东城区公安局", "身份证已过期,请重新上传"},
                {"110101199003034321", "20200101-长期", "上海市黄浦区公安局", "签发机关错误"},
                {"110101199003034321", "20200101-长期", "北京市东城分局", "识别失败,请重试"},
                {"110101199003039999", "20200101-20991231", "北京市东城区公安局", "身份信息不符合,请重新认证"},
        };
        // After each refusal LoginActivity is still on top, so login_button can be clicked again
        // to raise the alert for the next card.
        for (String[] c : cases) {
            card(c[0], c[1], c[2]);
            click("login_button");
            dialogButton(BUTTON_POSITIVE);
            // The card check's reply takes looper time, so the expected toast is polled for rather
            // than read at once.
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(top() instanceof LoginActivity);
        }
    }
}
