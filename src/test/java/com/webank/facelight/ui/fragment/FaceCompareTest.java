/*
 * Tests the face-compare step of activation. It sits in the fragment's package, which lets it read
 * fields such as errorDialog, faceCode, faceMsg, sign, camera and skipUpload directly and build
 * the upload callbacks itself. setUp drives activation up to the face screen. Each test then feeds
 * one preview frame, or calls a callback by hand, and checks the error dialog, the recorded code
 * and message, and where retry or give-up leads. A forged input makes the server refuse. A proxy
 * port with nothing listening forces a network error that clears once the port is restored. Empty
 * replies set code 51200.
 */
package com.webank.facelight.ui.fragment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.nortevel.zzq.activity.IdFlow.*;
import static com.nortevel.zzq.host.AppHost.*;
import static org.junit.Assert.*;

import android.hardware.Camera;
import android.widget.TextView;

import com.nortevel.zzq.activity.OcrResultActivity;
import com.nortevel.zzq.activity.ResetPassWordActivity;
import com.nortevel.zzq.host.HostApp;
import com.webank.facelight.Request.GetGradeFaceCompareResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.mbank.wehttp2.WeReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

/** The face compare upload inside activation, its callbacks, the wave and the retry/give-up dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class)
public class FaceCompareTest {

    /**
     * Set in setUp from openFaceCheck, so every test starts with the face screen open and its
     * camera set.
     */
    private FaceCompareFragment fragment;

    /** Activation of 13800000002 up to the face screen. */
    @Before
    public void setUp() throws Exception {
        boot();
        card("110101199003034321", "20200101-长期", "北京市东城区公安局");
        grantCameraAndStorage();
        login("13800000002", "12345678");
        dialogButton(BUTTON_POSITIVE);
        waitFor(() -> top() instanceof OcrResultActivity);
        fragment = openFaceCheck();
    }

    /**
     * Null-safe, because errorDialog stays null until the first failure.
     */
    private boolean errorShown() {
        return fragment.errorDialog != null && fragment.errorDialog.isShowing();
    }

    private static String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void forgedOrderFailsRetriesAndGivesUp() {
        // the camera set up as the face camera chooses: the only focus mode listed, the largest preview size
        Camera.Parameters parameters = fragment.camera.getParameters();
        assertEquals("auto", parameters.getFocusMode());
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(480, parameters.getPreviewSize().height);

        // Swaps in a copy that keeps every real value except the seventh constructor argument, set
        // to "forged". The server then rejects the upload with code 66660010.
        WbCloudFaceVerifySdk.InputData real = ReflectionHelpers.getField(fragment, "inputData");
        ReflectionHelpers.setField(fragment, "inputData", new WbCloudFaceVerifySdk.InputData(real.faceId, real.orderNo,
                real.appId, real.version, real.nonce, real.userId, "forged", real.mode, real.licence));
        frame(fragment);
        waitFor(this::errorShown);
        assertEquals("人脸比对失败", text("wbcf_dialog_title"));
        assertEquals("66660010", fragment.faceCode);
        assertTrue(text("wbcf_dialog_content").startsWith("Reflect Mode upload failed，result is null! baseResponse.code=66660010"));
        assertEquals("再试一次", text("wbcf_dialog_confirm"));

        // A retry closes the dialog. The input is still forged, so the next upload fails again and
        // sign stays null.
        click("wbcf_dialog_confirm");
        assertFalse(errorShown());
        waitFor(this::errorShown);
        assertNull(fragment.sign);

        // Giving up sets skipUpload, releases the camera (camera becomes null) and returns to
        // OcrResultActivity.
        click("wbcf_dialog_cancel");
        assertTrue(fragment.skipUpload);
        assertNull(fragment.camera);
        assertTrue(top() instanceof OcrResultActivity);
    }

    @Test
    public void networkFailureThenRetryPasses() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 asks for any free port, and the socket closes at the end of the try block.
        // Requests that use the http proxy properties therefore hit a port with nothing listening
        // and fail to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        }
        frame(fragment);
        waitFor(this::errorShown);
        assertEquals("网络异常", text("wbcf_dialog_title"));
        assertEquals("51100", fragment.faceCode);
        // A connection failure is recorded as code 51100, with a message in the form
        // code=<code>msg=<msg> and a code of -1.
        assertTrue(fragment.faceMsg.startsWith("code=-1msg="));

        // Restoring the proxy port before the retry lets the second upload reach the server, so
        // faceCode becomes "0" and sign is set.
        System.setProperty("http.proxyPort", port);
        click("wbcf_dialog_confirm");
        waitFor(() -> top() instanceof ResetPassWordActivity);
        assertEquals("0", fragment.faceCode);
        assertNotNull(fragment.sign);
    }

    @Test
    public void callbackBranchesOnUnusableReplies() {
        // Calling the callback directly with an HTTP 500 error gives code 51100 and the message
        // "code=500msg=err", the same format as the network failure.
        new RetryUploadCallback(fragment, "img").onFailed(null, WeReq.ErrType.HTTP, 500, "err", null);
        waitFor(this::errorShown);
        assertEquals("51100", fragment.faceCode);
        assertEquals("code=500msg=err", fragment.faceMsg);

        // A success with a null response gives code 51200. advance(1100) lets the work the
        // callback posts run first.
        new ReflectUploadCallback(fragment, "img").onSuccess(null, null);
        advance(1100);
        assertEquals("51200", fragment.faceCode);
        assertEquals("Reflect Mode upload failed! baseResponse is null！", fragment.faceMsg);

        // A result carrying retry "1" but no score still gives 51200. liveRate records the missing
        // score, retry is copied as "1", and FaceVerifyActivity stays on top.
        GetGradeFaceCompareResult.GetResultReflectModeResponse noCode = new GetGradeFaceCompareResult.GetResultReflectModeResponse();
        GetGradeFaceCompareResult.Result result = new GetGradeFaceCompareResult.Result();
        result.retry = "1";
        noCode.result = result;
        new RetryUploadCallback(fragment, "img").onSuccess(null, noCode);
        advance(1100);
        assertEquals("51200", fragment.faceCode);
        assertEquals("分数为空", fragment.liveRate);
        assertEquals("1", fragment.retry);
        assertTrue(top() instanceof FaceVerifyActivity);
    }
}
