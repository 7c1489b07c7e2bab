/*
 * initView inflates the layout, gives the wave view to dispatcher, registers for surface events,
 * reads the InputData argument and opens the front camera with a one-shot preview callback. Once
 * the surface exists the preview starts; its first frame becomes a base64 grey JPEG and is posted
 * with the order, face, user and sign fields behind a progress dialog. setErrorDomain posts the
 * error dialog, retryUpload sends the same image again, and controller.setState(1) gives up. end
 * releases the camera, hands a result to the SDK singleton and finishes the activity.
 */
package com.webank.facelight.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.webank.facelight.R;
import com.webank.facelight.Request.GetGradeFaceCompareResult;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.facelight.ui.component.TipDialog;
import com.webank.mbank.wecamera.config.convert.CameraConverter;
import com.webank.mbank.wecamera.config.feature.FpsRange;
import com.webank.mbank.wecamera.config.feature.Resolution;
import com.webank.mbank.wecamera.config.selector.DefaultSelectors;
import com.webank.mbank.wecamera.config.selector.FocusModes;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes one front camera preview frame as the face image and uploads it to face/compare. The
 * upload callbacks play the wave, then pass the verification or offer the retry/give-up dialog.
 */
public class FaceCompareFragment extends BaseFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public static final String TAG = "FaceCompareFragment";
    private static final String COMPARE_URL = "http://api.service.example/face/compare";

    TipDialog errorDialog;
    ProgressDialog progressDialog;
    /**
     * While true, onPreviewFrame drops frames and nothing is uploaded.
     */
    boolean skipUpload;
    /**
     * faceCode and faceMsg describe the latest failure; they feed the error dialog and the
     * WbFaceError built by end.
     */
    String faceCode;
    String faceMsg;
    String retry;
    String liveRate;
    /**
     * sign, liveRate and similarity are copied into the result that end hands to the SDK.
     */
    String similarity;
    String sign;
    final Controller controller = new Controller();
    final Dispatcher dispatcher = new Dispatcher();
    Camera camera;

    /**
     * Bound to the main looper, so the error dialog task posted by setErrorDomain runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WbCloudFaceVerifySdk.InputData inputData;
    private Resolution previewSize;
    private String faceImage;
    private String errorDomain;
    private String errorTitle;

    /** Moves the flow on; state 1 is giving up after a failed compare. */
    final class Controller {
        void setState(int state) {
            // Only state 1 is handled: it ends as a failure, reporting the uploaded face image;
            // every other value does nothing.
            if (state == 1) {
                end(false, faceImage);
            }
        }
    }

    /** Hands the upload callbacks the wave they play. */
    static final class Dispatcher {
        DynamicWave dynamicWave;

        DynamicWave getDynamicWave() {
            return dynamicWave;
        }
    }

    @Override
    public void initView() {
        addContentView(R.layout.wbcf_face_compare_layout);
        // Kept in dispatcher so the upload callbacks can reach the wave through getDynamicWave.
        dispatcher.dynamicWave = findView(R.id.wbcf_wave);
        SurfaceView preview = findView(R.id.wbcf_preview);
        preview.getHolder().addCallback(this);
        inputData = (WbCloudFaceVerifySdk.InputData) getArguments().getSerializable("inputData");
        openFrontCamera();
    }

    @Override
    public void onClick(View v) {
        // No view here takes clicks.
    }

    private void openFrontCamera() {
        // Without a front camera the id stays 0 and the first camera is opened.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // A null focus mode leaves the camera's own setting in place.
        String focusMode = FocusModes.defaultFocus().select(parameters.getSupportedFocusModes(), null);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
        // The chosen size is kept, because toJpegBase64 reads the frame with exactly these
        // dimensions.
        previewSize = DefaultSelectors.firstItem().select(CameraConverter.toResolutions(parameters.getSupportedPreviewSizes()), null);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        List<FpsRange> fpsRanges = CameraConverter.toFpsRanges(parameters.getSupportedPreviewFpsRange());
        if (!fpsRanges.isEmpty()) {
            // Uses the first supported FPS range; with none listed the default is kept.
            parameters.setPreviewFpsRange(fpsRanges.get(0).min, fpsRanges.get(0).max);
        }
        camera.setParameters(parameters);
        // Only the next preview frame is delivered, so each camera opening yields a single upload;
        // a retry reuses the stored image instead of taking a new frame.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview can only start once the surface exists; if this fails the error is
            // logged, no frame arrives and nothing is uploaded.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            WLogger.e(TAG, "preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Stops the preview but keeps the camera open until releaseCamera.
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (skipUpload) {
            return;
        }
        // Stored so that a retry and a give-up report the same image.
        faceImage = toJpegBase64(data);
        upload(faceImage, new ReflectUploadCallback(this, faceImage));
    }

    /** The NV21 frame's luminance plane (its first width * height bytes) as a grey JPEG, base64. */
    private String toJpegBase64(byte[] nv21) {
        int[] pixels = new int[previewSize.area()];
        for (int i = 0; i < pixels.length; i++) {
            // The & 0xFF turns the signed byte into 0–255, and multiplying by 0x010101 copies it
            // into red, green and blue; a value of 0x80 gives 0xFF808080. With a 640x480 preview,
            // 307200 luminance bytes are read.
            pixels[i] = 0xFF000000 | (nv21[i] & 0xFF) * 0x010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The JPEG bytes are already in the stream, so the bitmap's memory can be freed before
        // encoding.
        bitmap.recycle();
        // NO_WRAP keeps the base64 text on one line for the request body.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void upload(String image, WeReq.Callback<GetGradeFaceCompareResult.GetResultReflectModeResponse> callback) {
        // A new dialog for every upload, and it cannot be cancelled by the user while the request
        // runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getStr(R.string.wbcf_uploading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, String> body = new HashMap<>();
        body.put("order_no", inputData.orderNo);
        body.put("face_id", inputData.faceId);
        body.put("user_id", inputData.userId);
        body.put("sign", inputData.sign);
        body.put("image", image);
        WeReq.post(COMPARE_URL, body, GetGradeFaceCompareResult.GetResultReflectModeResponse.class, callback);
    }

    /** Uploads the face image again; code, msg and domain are those of the failure being retried. */
    void retryUpload(String image, String code, String msg, String domain) {
        WLogger.i(TAG, "retry upload after " + domain + ": code=" + code + "; msg=" + msg);
        // Assumes the error dialog has been shown; a null errorDialog would throw here.
        errorDialog.dismiss();
        // A retry goes through RetryUploadCallback instead of the first upload's
        // ReflectUploadCallback.
        upload(image, new RetryUploadCallback(this, image));
    }

    /** Records the failure's domain and offers to retry or give up. */
    void setErrorDomain(String domain) {
        errorDomain = domain;
        // Only the network domain gets the network-error title; every other domain is shown as a
        // failed compare.
        errorTitle = getStr("WBFaceErrorDomainCompareNetwork".equals(domain) ? R.string.wbcf_network_error
                : R.string.wbcf_compare_failed);
        // Captures faceMsg, faceImage and faceCode as they are now; the dialog task runs on the
        // main thread after this returns.
        handler.post(new ErrorDialogTask(this, errorTitle, faceMsg, faceImage, faceCode, domain));
    }

    void onVerifyPassed(String faceToken) {
        end(true, faceToken);
    }

    String getStr(int resId) {
        // Returns an empty string once the fragment is detached, so late callbacks do not throw.
        return getActivity() == null ? "" : getActivity().getString(resId);
    }

    /** Hands the result to the app's listener and closes the verification screen. */
    private void end(boolean passed, String userImage) {
        releaseCamera();
        // An error is built only for a failure, from the stored domain, code, message and title.
        WbFaceError error = passed ? null : new WbFaceError(errorDomain, faceCode, faceMsg, errorTitle);
        // On success userImage is the token passed to onVerifyPassed; on failure it is the face
        // image.
        WbCloudFaceVerifySdk.getInstance().finish(new WbFaceVerifyResult(passed, sign, liveRate, similarity, userImage, error));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Clearing the field makes a second release, from end and then onDestroy, do nothing.
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
