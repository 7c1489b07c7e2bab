// Test helper for activation, registration and the face compare: the ID card held to the OCR stand-in, the dialog's buttons,
// the face check begun behind the refused licence, the signature drawn and sent.
package com.nortevel.zzq.activity;

import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.webank.facelight.ui.fragment.FaceCompareFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public class IdFlow {

    /** Puts the card the OCR stand-in reads: card.json and two decodable JPEG sides. */
    public static void card(String cardNum, String validDate, String office) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ocr");
        dir.mkdirs();
        String json = "{\"name\":\"赵敏\",\"cardNum\":\"" + cardNum + "\",\"address\":\"北京市东城区东华门街道1号\","
                + "\"office\":\"" + office + "\",\"validDate\":\"" + validDate + "\"}";
        Files.write(new File(dir, "card.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        for (String side : new String[]{"front.jpg", "back.jpg"}) {
            Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            try (FileOutputStream out = new FileOutputStream(new File(dir, side))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    public static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The alert dialog once it shows. */
    public static AlertDialog alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button (DialogInterface.BUTTON_*) of the showing alert dialog. */
    public static void dialogButton(int which) {
        alert().getButton(which).performClick();
        settle();
    }

    /** Runs the looper until the condition holds (replies and the face wave take real and looper time). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            advance(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * On OcrResultActivity: submit (user/get/verify_info, then the licence refused), then the face
     * screen begun behind the licence; returns its fragment.
     */
    public static FaceCompareFragment openFaceCheck() {
        OcrResultActivity ocr = (OcrResultActivity) top();
        click("tv_submit");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录刷脸sdk失败！"));
        new FaceLoginListener(ocr, true).onLoginSuccess();
        settle();
        return (FaceCompareFragment) top().getFragmentManager().findFragmentByTag(FaceCompareFragment.TAG);
    }

    /** Hands the face camera one preview frame. */
    public static void frame(Fragment fragment) {
        shadowOf(ReflectionHelpers.<Camera>getField(fragment, "camera")).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
    }

    /** Draws a stroke on the signature board, submits it and confirms. */
    public static void sign() {
        View board = view("sign_BrushView");
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 50, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 70, 0));
        click("sign_submitBtn");
        click("dialog_confirm");
    }
}
