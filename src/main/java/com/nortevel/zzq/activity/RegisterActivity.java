/*
 * Registers a user through a chain of network and SDK callbacks. A valid phone number first
 * requests an SMS code. The server then checks the phone and code. On success, storage and camera
 * permissions are ensured, OCR signing parameters are fetched, and the OCR SDK logs in and scans
 * both sides of an ID card. The scan is checked locally for expiry and for a match between the
 * issuing office and the address, and the card number is checked on the server. A new card has
 * both images saved to cache, uploaded in parallel, and passed with the user data to
 * OcrResultActivity; idCardResult, faceParams and the two image URLs carry this state between the
 * callbacks.
 */
package com.nortevel.zzq.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSONObject;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;
import com.webank.normal.tools.WLogger;
import com.nortevel.zzq.R;
import com.nortevel.zzq.bean.FaceParamsBean;
import com.nortevel.zzq.bean.IdInfoBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.BitmapUtil;
import com.nortevel.zzq.util.CodeCountDownTimer;
import com.nortevel.zzq.util.DateUtil;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.AppLogger;
import com.nortevel.zzq.util.PhoneValidator;
import com.nortevel.zzq.util.ToastUtil;
import com.nortevel.zzq.util.PermissionUtil;
import com.nortevel.zzq.view.headbar.HeadBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.UUID;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private AppCompatEditText et_phone;
    private TextView tv_sendCode;
    private AppCompatEditText et_code;
    private Button bt_next;//下一步
    private String trim_phone;//手机号
    private String trim_code;//验证码

    /**
     * Sixty-second resend countdown bound to the send-code view; onTextChanged reads isCounting()
     * to keep that view unclickable while it runs.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * Shown by fetchOcrInfo and checkIdCard before SDK or upload work, and dismissed by the OCR
     * login callbacks or by the upload outcome rather than by the request helpers.
     */
    private ProgressDialog loading;//加载框
    private TextView tv_serviceAgreement;
    private TextView tv_privacyAgreement;
    private AppCompatCheckBox checkbox;

    /**
     * onCreate replaces this with the front-and-back mode, and startOcrScan can only run after
     * onCreate, so this initial value never reaches the SDK.
     */
    private WbCloudOcrSDK.WBOCRTYPEMODE ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal;
    //SDK获取OCR授权签名
    private String ocrUserId = "ocr" + System.currentTimeMillis();
    /**
     * Both URLs stay empty until their own upload returns one. Navigation needs both to be
     * non-empty. They are cleared at each OCR login so a previous pair is not reused.
     */
    private String faceImageUrl = "";//正面照片地址
    private String backImageUrl = "";//反面照片地址

    /**
     * Set by fetchOcrInfo; its order_no, nonce and sign go into the SDK input data, and
     * startOcrScan would fail on a null value, which is why it is only called after a non-null
     * bean.
     */
    private FaceParamsBean faceParams;//身份证参数
    /**
     * Assigned only when a scan finishes with code "0"; checkIdCard and the upload callback read
     * the card number, name and image sources from it.
     */
    private EXIDCardResult idCardResult;

    //上传认证图片
    private void uploadIdImage(String path, final int type) {
        // Type 1 stores the returned URL as the front image and type 2 as the back. checkIdCard
        // fires both uploads together, so whichever response arrives second finds both URLs set
        // and opens the result screen.
        HttpUtil.uploadFile("user/upload/image", "file", new File(path), new RequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // An upload error only closes the dialog; the other upload may still finish, but
                // without both URLs nothing proceeds.
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JsonUtils.toJsonObject(result);
                String url = jsonObject.getString("url");
                if (type == 1) {
                    faceImageUrl = url;
                }
                if (type == 2) {
                    backImageUrl = url;
                }
                // An empty URL leaves that side's field empty, so the other upload's success
                // cannot trigger navigation either; the user has to scan again.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showToast("上传失败,请重试");
                    if (loading != null) {
                        loading.dismiss();
                    }
                } else {
                    if (!TextUtils.isEmpty(faceImageUrl) && !TextUtils.isEmpty(backImageUrl)) {
                        if (loading != null) {
                            loading.dismiss();
                        }

                        // The phone number doubles as the user id handed to the result screen, and
                        // isCommit true with code "100" marks a registrable card.
                        String trim_user_id = et_phone.getText().toString().trim();

                        IdInfoBean idInfo = new IdInfoBean();
                        idInfo.id_no = idCardResult.cardNum;
                        idInfo.name = idCardResult.name;
                        idInfo.back_image_url = backImageUrl;
                        idInfo.face_image_url = faceImageUrl;

                        Intent intent = new Intent(RegisterActivity.this, OcrResultActivity.class);
                        intent.putExtra("userId", trim_user_id);
                        intent.putExtra("idInfo", idInfo);
                        intent.putExtra("createWay", "注册");//创建方式
                        intent.putExtra("type", 1);
                        intent.putExtra("code", "100");
                        intent.putExtra("isCommit", true);
                        startIntent(intent);
                    }
                }
            }

            @Override
            public void onFinish() {
                // The cached JPEG written by checkIdCard is deleted once the request ends, so the
                // files do not pile up in the cache directory.
                new File(path).delete();
            }
        });
    }

    //校验身份证是否存在
    private void checkIdCard() {
        // Asks the server whether the scanned card number may register. Code "100" continues to
        // saving and uploading the images. Any other code opens the result screen at once with an
        // empty userId and that code.
        HashMap params = new HashMap<>();
        params.put("id_no", idCardResult.cardNum);
        HttpUtil.postJson("user/reg/check_id", params, new RequestCallback() {

            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JsonUtils.toJsonObject(result);
                String msg = jsonObject.getString("state");
                String code = jsonObject.getString("code");

                if (TextUtils.equals("100", code)) {//可以注册,保存图片
                    // Kept visible across both uploads; only the upload callbacks dismiss it.
                    loading.show();

                    //保存认证图片
                    //正面照片
                    String frontFullImage = BitmapUtil.saveBitmap(RegisterActivity.this, idCardResult.frontFullImageSrc, getCacheDir().getPath() + "/" + UUID.randomUUID()
                            .toString() + ".jpg", false);
                    //反面照片
                    String backFullImage = BitmapUtil.saveBitmap(RegisterActivity.this, idCardResult.backFullImageSrc, getCacheDir().getPath() + "/" + UUID.randomUUID()
                            .toString() + ".jpg", false);
                    //上传图片
                    uploadIdImage(frontFullImage, 1);
                    // The two uploads run concurrently with no ordering between their responses,
                    // which is why uploadIdImage checks both URLs on every success.
                    uploadIdImage(backFullImage, 2);

                } else {

                    IdInfoBean idInfo = new IdInfoBean();
                    idInfo.id_no = idCardResult.cardNum;
                    idInfo.name = idCardResult.name;
                    idInfo.back_image_url = backImageUrl;
                    // No upload has happened on this branch, so these URLs still hold whatever the
                    // fields contain, normally empty after the reset at OCR login.
                    idInfo.face_image_url = faceImageUrl;

                    Intent intent = new Intent(RegisterActivity.this, OcrResultActivity.class);
                    intent.putExtra("userId", "");
                    intent.putExtra("idInfo", idInfo);
                    intent.putExtra("createWay", "注册");//创建方式
                    intent.putExtra("type", 1);
                    intent.putExtra("code", code);
                    startIntent(intent);
                }
            }
        });
    }

    //校验手机号和验证码
    private void submitRegister() {
        // The code field is not validated here because bt_next is only clickable once it is
        // non-empty.
        String phone = et_phone.getText().toString().trim();
        String checkNum = et_code.getText().toString().trim();

        // Length is checked before the format check so that short or long input gets the more
        // specific message.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast("请输入11位手机号");
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtil.showToast("请输入正确的手机号格式");
            return;
        }

        HashMap params = new HashMap<>();
        params.put("phone", phone);
        params.put("check_num", checkNum);
        HttpUtil.postJson("user/reg/check", params, new RequestCallback() {

            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JsonUtils.toJsonObject(result);
                String msg = jsonObject.getString("state");
                String code = jsonObject.getString("code");

                // Success is either code "100" or a state message containing the success word;
                // otherwise the server's message is shown as is.
                if (TextUtils.equals("100", code) || (!TextUtils.isEmpty(msg) && msg.contains("成功"))) {

                    // Request code 100 and the order storage-then-camera must match
                    // onRequestPermissionsResult, which indexes the results in that order.
                    if (!PermissionUtil.hasPermission(RegisterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            !PermissionUtil.hasPermission(RegisterActivity.this, Manifest.permission.CAMERA)) {
                        //缺少存储或相机权限,手动申请
                        androidx.core.app.ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);

                    } else {
                        fetchOcrInfo();//获取身份证参数
                    }

                } else {
                    ToastUtil.showToast(msg);
                }
            }
        });
    }

    //获取验证码
    private void requestSmsCode() {
        // Uses the same two-step phone validation as submitRegister before asking the server to
        // send a code.
        String phone = et_phone.getText().toString().trim();

        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast("请输入11位手机号");
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtil.showToast("请输入正确的手机号格式");
            return;
        }

        HashMap params = new HashMap<>();
        params.put("phone", phone);
        HttpUtil.postJson("user/reg/check_num", params, new RequestCallback() {

            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JsonUtils.toJsonObject(result);
                String msg = jsonObject.getString("state");
                String code = jsonObject.getString("code");

                if (TextUtils.equals("100", code) || (!TextUtils.isEmpty(msg) && msg.contains("成功"))) {

                    ToastUtil.showToast("短信发送成功");
                    // The countdown starts only after the server reports success. While it runs,
                    // onTextChanged keeps the send-code view unclickable.
                    countDownTimer.start();

                } else {
                    ToastUtil.showToast(msg);
                }
            }
        });
    }

    //获取身份认证参数
    private void fetchOcrInfo() {
        HashMap<String, Object> params = new HashMap<>();
        // ocrUserId is fixed for the life of this activity, and the same value goes into the SDK
        // input in startOcrScan, so the server-side signature and the SDK login refer to one user
        // id.
        params.put("user_id", ocrUserId);
        HttpUtil.postMap("user/get/ocr_info", params, new BeanCallback<FaceParamsBean>(FaceParamsBean.class) {

            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(FaceParamsBean bean) {
                faceParams = bean;
                if (faceParams != null) {//身份证认证
                    // The loading dialog stays up while the SDK logs in; one of the two login
                    // callbacks closes it.
                    loading.show();
                    startOcrScan();
                } else {
                    ToastUtil.showToast("获取OCR信息失败，请重试");
                }
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setLeftVisible(true);
        headBar.setLeftText("返回");
        headBar.setLeftIconVisible(true);
        headBar.setTitleText("注册供货商");
    }


    /**
     * 初始化加载框
     */
    private void initLoadingDialog() {
        // A previously created dialog is closed before being replaced so no orphaned window
        // remains.
        if (loading != null) {
            loading.dismiss();
        }

        loading = new ProgressDialog(this);
        loading.setMessage("加载中...");
        loading.setIndeterminate(true);
        loading.setCanceledOnTouchOutside(false);
        loading.setCancelable(true);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This later call overrides the earlier setCancelable(true), so the back key cannot close
        // the dialog while work is pending.
        loading.setCancelable(false);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        et_phone = findViewById(R.id.et_phone);
        tv_sendCode = findViewById(R.id.tv_sendCode);
        et_code = findViewById(R.id.et_code);
        bt_next = findViewById(R.id.bt_next);
        tv_serviceAgreement = findViewById(R.id.tv_serviceAgreement);
        tv_privacyAgreement = findViewById(R.id.tv_privacyAgreement);
        checkbox = findViewById(R.id.checkbox);

        tv_sendCode.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_serviceAgreement.setOnClickListener(this);
        tv_privacyAgreement.setOnClickListener(this);

        // 60 × 1000 ms total with 1000 ms ticks, that is, sixty one-second updates on the
        // send-code view.
        countDownTimer = new CodeCountDownTimer(60 * 1000L, 1000, tv_sendCode);
        et_code.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        // Both actions start unclickable; the text watcher enables them once the inputs qualify.
        tv_sendCode.setClickable(false);
        bt_next.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_sendCode) {//获取验证码
            requestSmsCode();
        } else if (v == bt_next) {//下一步
            // The agreement checkbox gates only the next step; the agreement links and sending a
            // code work without it.
            if (checkbox.isChecked()) {
                submitRegister();
            } else {
                ToastUtil.showToast("请阅读并同意用户协议和隐私条款");
            }

        } else if (v == tv_serviceAgreement) {//服务协议
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "https://oss-platform.example/system/global/servicecontract.html");
            intent.putExtra("title", "服务协议");
            startIntent(intent);

        } else if (v == tv_privacyAgreement) {//隐私政策
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "https://oss-platform.example/system/global/privacypolicy.html");
            intent.putExtra("title", "隐私条款");
            startIntent(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initHeadBar();
        initViews();
        initLoadingDialog();

        // This mode asks the SDK to recognise both the front and the back of the card, which the
        // later checks rely on (both image sources, the validity date and the issuing office).
        ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal;     //识别带正反面的身份证
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from ticking on after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLogger.printDebug("grantResults:" + JsonUtils.toJsonString(grantResults));
        // A result array whose length is not 2, such as an empty one from an interrupted request,
        // is ignored without any message.
        if (requestCode == 100) {//存储和相机权限
            if (grantResults.length == 2) {
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {//同意
                    fetchOcrInfo();//获取身份证参数
                } else {
                    // Only one message is shown; a storage denial is reported ahead of a camera
                    // denial.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.showToast("请您授予写入存储权限,否则下一步无法保存认证图片");
                    } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.showToast("请您授予拍照的权限,否则无法启动相机进行实名认证");
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The phone and code fields share this watcher, so both are re-read on every change to
        // either field.
        trim_phone = et_phone.getText().toString().trim();
        trim_code = et_code.getText().toString().trim();
        //获取验证码可点击效果切换
        if (trim_phone.length() >= 11) {
            if (countDownTimer != null && countDownTimer.isCounting()) {
                //计时中
                tv_sendCode.setBackgroundResource(R.drawable.button_bg_not_enable);//不可点击
                tv_sendCode.setClickable(false);
            } else {
                tv_sendCode.setBackgroundResource(R.drawable.button_bg_enable);//可点击
                tv_sendCode.setClickable(true);
            }
        } else {
            tv_sendCode.setBackgroundResource(R.drawable.button_bg_not_enable);//不可点击
            tv_sendCode.setClickable(false);
        }

        //下一步可点击效果切换
        if (trim_phone.length() > 0 && trim_code.length() > 0) {
            bt_next.setBackgroundResource(R.drawable.button_bg_enable);
            bt_next.setClickable(true);
        } else {
            bt_next.setBackgroundResource(R.drawable.button_bg_not_enable);
            bt_next.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //启动照相
    public void startOcrScan() {
        // Builds the SDK launch bundle from the fetched signing parameters and ocrUserId, then
        // logs in. The scan itself starts only inside onLoginSuccess, so scanning always follows a
        // successful login.
        Bundle bun = new Bundle();
        WbCloudOcrSDK.InputData inputData = new WbCloudOcrSDK.InputData(faceParams.order_no, "YOUR_OCR_APP_ID", "1.0.0", faceParams.nonce, ocrUserId, faceParams.sign);
        bun.putSerializable("inputData", inputData);
        bun.putString("title_bar_color", "#ffffff");
        bun.putString("title_bar_content", "身份证识别");
        bun.putString("water_mask_text", "仅供本次业务使用");
        // The scan time is given in milliseconds: 20 × 1000 = 20 seconds.
        bun.putLong("scan_time", 20 * 1000);
        bun.putString("ocr_flag", "2");

        WbCloudOcrConfig.getInstance().setIpv6(false);                //这个字段控制接口走ipv6，true 走ipv6; false 走ipv4
        WbCloudOcrConfig.getInstance().setRetCrop(false);
        WbCloudOcrSDK.getInstance().init(RegisterActivity.this, bun, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {                      //登录OCR 失败回调
                WLogger.d("RegisterActivity", "onLoginFailed()");
                if (loading != null) {
                    loading.dismiss();
                }
                // "-20000" gets its own message about invalid input parameters; every other code
                // shows the raw code and message.
                if (errorCode.equals("-20000")) {
                    Toast.makeText(RegisterActivity.this, "传入参数有误！" + errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, "登录OCR sdk失败！" + "errorCode= " + errorCode + " ;errorMsg=" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoginSuccess() {                                                  //登录OCR 成功回调
                WLogger.d("RegisterActivity", "onLoginSuccess()");

                if (loading != null) {
                    loading.dismiss();
                }
                // The URLs are cleared before each scan so that uploadIdImage only navigates once
                // both images from this scan have been uploaded.
                faceImageUrl = "";
                backImageUrl = "";

                WbCloudOcrSDK.getInstance().startActivityForOcr(RegisterActivity.this, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String errorCode, String errorMsg) {
                        WLogger.d("RegisterActivity", "onFinish()" + errorCode + " msg:" + errorMsg);

                        // Only "0" counts as a finished scan; every other code just asks the user
                        // to retry.
                        if ("0".equals(errorCode)) {
                            WbCloudOcrSDK.WBOCRTYPEMODE type = WbCloudOcrSDK.getInstance().getModeType();
                            // Only the three ID-card modes proceed. Any other mode ends silently
                            // without a message.
                            if (type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal) || type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) || type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                                WLogger.d("RegisterActivity", "识别成功" + WbCloudOcrSDK.getInstance().getResultReturn().frontFullImageSrc);
                                WLogger.d("RegisterActivity", "识别成功" + WbCloudOcrSDK.getInstance().getResultReturn().backFullImageSrc);


                                idCardResult = WbCloudOcrSDK.getInstance().getResultReturn();
                                AppLogger.printDebug(JsonUtils.toJsonString(idCardResult));

                                String validDate = idCardResult.validDate;//有效期限
                                String address = idCardResult.address;//地址
                                String office = idCardResult.office;//签发机关

                                // Any exception in these checks is reported as a recognition
                                // failure. Examples are a validDate without "-", which makes
                                // dataArray[1] out of range, or an office without "公安局", which
                                // makes indexOf return -1 and substring throw.
                                try {
                                    // Validity date, address and issuing office are all required,
                                    // because the checks below parse each of them.
                                    if (TextUtils.isEmpty(validDate) || TextUtils.isEmpty(address) || TextUtils.isEmpty(office)) {
                                        ToastUtil.showToast("识别失败,请重试");
                                        return;
                                    }

                                    //截取有效期限
                                    String[] dataArray = validDate.split("-");
                                    // The part after "-" is the end date. For "20100101-20300101"
                                    // it is "20300101", reformatted to "2030-01-01" and compared
                                    // with now. The long-term marker skips the check.
                                    if (!TextUtils.equals("长期", dataArray[1])) {
                                        // An end date whose length is not 8 skips the expiry check
                                        // instead of failing.
                                        if (dataArray[1].length() == 8) {
                                            String endTime = dataArray[1].substring(0, 4) + "-"
                                                    + dataArray[1].substring(4, 6) + "-"
                                                    + dataArray[1].substring(6);
                                            AppLogger.printDebug("endTime===" + endTime);

                                            if (DateUtil.isBeforeNow(endTime, new SimpleDateFormat("yyyy-MM-dd"))) {//需要更换
                                                ToastUtil.showToast("身份证已过期,请重新上传");
                                                return;
                                            }
                                        }
                                    }

                                    //截取签发地
                                    if (!address.contains(office.substring(0, office.indexOf("公安局")))) {
                                        // The office text before "公安局" must appear in the address.
                                        // For example, office "A市公安局" requires "A市" somewhere in
                                        // the address.
                                        ToastUtil.showToast("签发机关错误");
                                        return;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast("识别失败,请重试");
                                    return;
                                }

                                if (idCardResult != null) {
                                    // Both full images are needed because checkIdCard saves and
                                    // uploads front and back.
                                    if (idCardResult.frontFullImageSrc != null && idCardResult.backFullImageSrc != null) {//校验身份证是否注册
                                        checkIdCard();
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showToast("识别失败,请重试");
                        }
                    }
                }, ocrMode);
            }
        });
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }
}
