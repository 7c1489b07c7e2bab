/*
 * Signs a user in by password or SMS code, and walks accounts that are not yet active through an
 * identity check. A login whose status is normal fetches the user's base info, stores it with the
 * token in the application object and opens the main screen. Any other status opens a dialog;
 * after storage and camera permission it fetches ID info. Verified accounts then go straight to
 * the OCR result screen; others fetch OCR signing parameters, scan the ID card, validate it,
 * upload both images and then open that screen. userId, verifyStatus, createWay, idInfo and
 * faceParams carry state between these asynchronous callbacks, so each step relies on the earlier
 * one having set them.
 */
package com.nortevel.zzq.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;
import com.webank.normal.tools.WLogger;
import com.nortevel.zzq.R;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.FaceParamsBean;
import com.nortevel.zzq.bean.IdInfoBean;
import com.nortevel.zzq.bean.LoginInfo;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.AppLogger;
import com.nortevel.zzq.util.BitmapUtil;
import com.nortevel.zzq.util.CodeCountDownTimer;
import com.nortevel.zzq.util.DateUtil;
import com.nortevel.zzq.util.DialogHelper;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.PermissionUtil;
import com.nortevel.zzq.util.PhoneValidator;
import com.nortevel.zzq.util.PrefsUtil;
import com.nortevel.zzq.util.ToastUtil;
import com.nortevel.zzq.view.headbar.HeadBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.UUID;

/**
 * Every clickable view registers this activity as its listener, so onClick picks the action by
 * comparing the clicked view with the stored fields.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText phoneInput;
    private TextView sendCodeButton;
    private AppCompatEditText passwordInput;
    private ImageView passwordToggle;
    private Button loginButton;
    private TextView modeSwitch;

    private TextView registerLink;
    private TextView serviceAgreement;
    private TextView privacyPolicy;
    private AppCompatCheckBox agreementCheckBox;

    private AppCompatEditText checkCodeInput;
    /**
     * Built in initViews with a 60 000 ms span and 1000 ms steps, bound to the send button; it is
     * started only after the server accepts an SMS request and is cancelled in onDestroy.
     */
    private CodeCountDownTimer smsTimer;

    /**
     * Starts false to match the masked password field; each tap on the toggle flips it and swaps
     * the transformation and icon together.
     */
    private boolean passwordVisible = false;

    /**
     * Read from preferences under "name" at start, overwritten with the typed number on each login
     * attempt, and written back under the same key only after the full login succeeds.
     */
    private String phone;
    /**
     * Set from a login response that has a non-empty id and token; fetchIdInfo and fetchOcrInfo
     * refuse to run while it is empty, and it is passed to the OCR SDK and the result screen.
     */
    private String userId;
    /**
     * Filled by fetchIdInfo; fetchOcrInfo requires it non-null, the scan compares its id_no with
     * the recognised card number, and its image URL fields are set before the result screen opens.
     */
    private IdInfoBean idInfo;
    /**
     * Decides in fetchIdInfo whether the user goes straight to the result screen (verified) or
     * through a fresh card scan.
     */
    private String verifyStatus;
    private FaceParamsBean faceParams;
    private ProgressDialog progressDialog;
    /**
     * The two uploads run independently and each fills one of these; the result screen opens only
     * once both are non-empty, and both are reset on each SDK login so a previous scan's URL
     * cannot complete a new one.
     */
    private String faceImageUrl = "", backImageUrl = "";

    /**
     * onCreate replaces this with the normal mode before any scan, and that is the mode passed to
     * the scan.
     */
    private WbCloudOcrSDK.WBOCRTYPEMODE ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal;
    /**
     * Overwritten by every accepted login response and forwarded unchanged to the result screen.
     */
    private String createWay = "企业";
    private LinearLayout smsLayout;
    private LinearLayout passwordLayout;

    /**
     * Selects both which input attemptLogin checks and which endpoint login posts to.
     */
    private int loginMode = 0; // 0: 密码, 1: 验证码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        phone = PrefsUtil.getStringOrDefault(currentActivity, "name", "");

        setupHeadBar();
        initViews();
        initProgressDialog();
        // Replaces the field's initial value; startOcrSdk passes this mode to the scan.
        ocrMode = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal;
    }

    private void setupHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setLeftVisible(false);
        headBar.setRightVisible(false);
        headBar.setTitleText("");
    }

    /**
     * Dismisses any earlier dialog before making a new one; the later setCancelable(false) call is
     * the one that takes effect, so the back key cannot close it.
     */
    private void initProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    private void initViews() {
        phoneInput = findViewById(R.id.phone_input);
        sendCodeButton = findViewById(R.id.send_code_button);
        passwordInput = findViewById(R.id.password_input);
        passwordToggle = findViewById(R.id.password_toggle);
        loginButton = findViewById(R.id.login_button);
        modeSwitch = findViewById(R.id.mode_switch);

        registerLink = findViewById(R.id.register_link);
        serviceAgreement = findViewById(R.id.service_agreement);
        privacyPolicy = findViewById(R.id.privacy_policy);
        agreementCheckBox = findViewById(R.id.agreement_check);

        checkCodeInput = findViewById(R.id.check_code_input);
        smsLayout = findViewById(R.id.sms_layout);
        passwordLayout = findViewById(R.id.password_layout);

        passwordToggle.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        modeSwitch.setOnClickListener(this);

        registerLink.setOnClickListener(this);
        serviceAgreement.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);

        // 60 000 ms total at 1000 ms per step gives a sixty-step countdown on the send button.
        smsTimer = new CodeCountDownTimer(60 * 1000, 1000, sendCodeButton);
    }

    @Override
    public void onClick(View view) {
        // Login is blocked until the agreement box is ticked; only a toast is shown otherwise.
        if (view == loginButton) {
            if (agreementCheckBox.isChecked()) {
                attemptLogin();
            } else {
                ToastUtil.showToast("请阅读并同意用户协议和隐私条款");
            }
        } else if (view == passwordToggle) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.icon_show);
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.icon_hide);
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the trimmed text when there is any.
            String text = passwordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                passwordInput.setSelection(text.length());
            }
        } else if (view == modeSwitch) {
            // Switching modes swaps which layout is visible, so only the active mode's input can
            // be filled in; the label shows the mode a further tap would switch to.
            if (loginMode == 0) {
                loginMode = 1;
                modeSwitch.setText("密码登陆");
                sendCodeButton.setVisibility(View.VISIBLE);
                smsLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
            } else if (loginMode == 1) {
                loginMode = 0;
                modeSwitch.setText("短信验证码登录");
                sendCodeButton.setVisibility(View.GONE);
                smsLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
            }
        } else if (view == registerLink) {
            startClass(RegisterActivity.class);
        } else if (view == serviceAgreement) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // WebViewActivity receives the page address and screen title as the "url" and "title"
            // extras.
            intent.putExtra("url", "https://oss-platform.example/system/global/servicecontract.html");
            intent.putExtra("title", "服务协议");
            startIntent(intent);
        } else if (view == privacyPolicy) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "https://oss-platform.example/system/global/privacypolicy.html");
            intent.putExtra("title", "隐私条款");
            startIntent(intent);
        } else if (view == sendCodeButton) {
            requestSmsCode();
        }
    }

    /**
     * Validates input in order (length, format, then the field of the current mode) and stops at
     * the first failure with a toast; only input that passes every check reaches login.
     */
    private void attemptLogin() {
        phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String checkCode = checkCodeInput.getText().toString().trim();

        // The length check comes first; a number such as "1380013800" (10 digits) is rejected here
        // before PhoneValidator is asked.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast("请输入11位手机号");
            return;
        }

        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtil.showToast("请输入正确的手机号格式");
            return;
        }

        // Mode 0 needs a password and mode 1 needs a code; the other field may be empty because
        // login sends only one of them.
        if (loginMode == 0) {
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast("请输入密码");
                return;
            }
        } else {
            if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.showToast("请输入验证码");
                return;
            }
        }

        login(phone, password, checkCode);
    }

    // ===================== 网络请求方法 =====================

    private void login(String phone, String password, String checkCode) {
        // Both secrets are passed in, but only the one for the current mode goes into the request,
        // next to the account.
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", phone);

        String url;
        if (loginMode == 1) { // 验证码登录
            url = "user/sms_login";
            params.put("check_num", checkCode);
        } else { // 密码登录
            url = "user/login";
            params.put("password", password);
        }

        // BeanCallback parses the response into a LoginInfo; onStart and onFinish bracket the
        // request with the base activity's dialog helpers.
        HttpUtil.postMap(url, params,
                new BeanCallback<LoginInfo>(LoginInfo.class) {

                    @Override
                    public void onStart() {
                        showDialogIfNeeded();
                    }

                    @Override
                    public void onSuccess(LoginInfo info) {
                        if (info != null) {
                            // An id and token are both needed before any state is kept; otherwise
                            // the status text itself is shown as the error.
                            if (!TextUtils.isEmpty(info.id) && !TextUtils.isEmpty(info.token)) {
                                userId = info.id;
                                verifyStatus = info.verify_status;
                                createWay = info.create_way;
                                // Only the status "正常" (normal) leads to a full login; every other
                                // status enters the activation or confirmation path.
                                if (TextUtils.equals("正常", info.status)) {
                                    fetchUserBaseInfo(info);
                                } else {
                                    String title, msg;
                                    // A verified user whose business status is anything but "未注册"
                                    // (unregistered) has already applied and only gets a wait
                                    // message; otherwise a dialog asks for signature confirmation.
                                    if (TextUtils.equals("已认证", verifyStatus)) {
                                        if (!TextUtils.equals("未注册", info.business_status)) {
                                            ToastUtil.showToast("正在进行临登信息确认,请耐心等待");
                                        } else {
                                            title = "临登申请";
                                            msg = "尚未临登申请,请进行签字确认";
                                            AlertDialog.Builder builder = DialogHelper.newBuilder(LoginActivity.this);
                                            builder.setTitle(title).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // fetchIdInfo runs directly only when both storage
                                                    // and camera permission are held; otherwise a
                                                    // request is made and the flow continues in
                                                    // onRequestPermissionsResult.
                                                    if (PermissionUtil.hasPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtil.hasPermission(LoginActivity.this, Manifest.permission.CAMERA)) {
                                                        fetchIdInfo();
                                                    } else {
                                                        // Request code 100 and this permission order
                                                        // (storage first, camera second) are what
                                                        // onRequestPermissionsResult relies on when it reads
                                                        // grantResults.
                                                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
                                                    }
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            }).setCancelable(true).create().show();
                                        }
                                    } else {
                                        // Users who are not verified get the same permission check
                                        // but a real-name prompt; fetchIdInfo later sends them
                                        // into the OCR scan.
                                        title = "账号激活";
                                        msg = "尚未完成实名认证，请前往认证";
                                        AlertDialog.Builder builder = DialogHelper.newBuilder(LoginActivity.this);
                                        builder.setTitle(title).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (PermissionUtil.hasPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtil.hasPermission(LoginActivity.this, Manifest.permission.CAMERA)) {
                                                    fetchIdInfo();
                                                } else {
                                                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
                                                }
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }).setCancelable(true).create().show();
                                    }
                                }
                            } else {
                                // Reached when id or token is missing; the server's status text is
                                // used as the message.
                                ToastUtil.showToast(info.status);
                            }
                        } else {
                            // A null LoginInfo means the body could not be turned into a bean.
                            ToastUtil.showToast("登录失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        closeDialog();
                    }
                });
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        // Applies the same length and format checks as attemptLogin, but to its own local copy, so
        // the phone field is left untouched.
        String phoneNum = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            ToastUtil.showToast("请输入11位手机号");
            return;
        }

        if (!PhoneValidator.isValidPhone(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号格式");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneNum);

        HttpUtil.postMap("user/login/check_num", params,
                new RequestCallback() {
                    @Override
                    public void onStart() {
                        showDialogIfNeeded();
                    }

                    @Override
                    public void onSuccess(String data) {
                        JSONObject jsonObject = JsonUtils.toJsonObject(data);

                        String state = jsonObject.getString("state");
                        String code = jsonObject.getString("code");

                        // Success is accepted either by code "100" or by a state text containing
                        // "成功" (success); a reply with neither shows the state text as the error.
                        if (TextUtils.equals("100", code) || (!TextUtils.isEmpty(state) && state.contains("成功"))) {
                            ToastUtil.showToast("短信发送成功");
                            // The countdown starts only after the server confirms the send, so a
                            // rejected request leaves the button usable.
                            smsTimer.start();
                        } else {
                            ToastUtil.showToast(state);
                        }
                    }

                    @Override
                    public void onFinish() {
                        closeDialog();
                    }
                });
    }

    /**
     * Called only for a normal-status login; the token from that response authorises this request,
     * and the LoginInfo is kept until it succeeds.
     */
    private void fetchUserBaseInfo(final LoginInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", info.token);

        HttpUtil.postMap("user/get/base_info", params,
                new BeanCallback<UserBaseInfoBean>(UserBaseInfoBean.class) {

                    @Override
                    public void onStart() {
                        showDialogIfNeeded();
                    }

                    @Override
                    public void onSuccess(UserBaseInfoBean data) {
                        // Nothing is stored until base info arrives, so a failure here leaves no
                        // half-saved session; phone, login info, token and base info are saved
                        // together.
                        PrefsUtil.putString(currentActivity, "name", phone);
                        CoreApplication.getInstance().saveLoginInfo(info);
                        CoreApplication.getInstance().saveLoginToken(info.token);
                        CoreApplication.getInstance().saveUserBaseInfo(data);

                        startClass(MainActivity.class);
                        // Closing the login screen after starting MainActivity removes it from the
                        // back stack.
                        closeActivity();
                    }

                    @Override
                    public void onFinish() {
                        closeDialog();
                    }
                });
    }

    /**
     * Requires userId from an earlier login response; without it only an error toast is shown and
     * nothing is requested.
     */
    private void fetchIdInfo() {
        if (!TextUtils.isEmpty(userId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", userId);

            HttpUtil.postMap("user/get/id_info", params,
                    new BeanCallback<IdInfoBean>(IdInfoBean.class) {

                        @Override
                        public void onStart() {
                            showDialogIfNeeded();
                        }

                        @Override
                        public void onSuccess(IdInfoBean data) {
                            idInfo = data;
                            // Verified users skip the scan; a null ID response stops them with a
                            // retry message.
                            if (TextUtils.equals("已认证", verifyStatus)) {
                                if (idInfo == null) {
                                    ToastUtil.showToast("获取身份信息失败，请重试");
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, OcrResultActivity.class);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("idInfo", idInfo);
                                    intent.putExtra("createWay", createWay);
                                    intent.putExtra("code", "100");
                                    intent.putExtra("type", 0);
                                    // isCommit is false on this path and true after a fresh scan
                                    // and upload, so the result screen can tell the two apart.
                                    intent.putExtra("isCommit", false);
                                    startIntent(intent);
                                }
                            } else {
                                // Unverified users go on to the scan; fetchOcrInfo checks idInfo
                                // itself, so a null response is stopped there.
                                fetchOcrInfo();
                            }
                        }

                        @Override
                        public void onFinish() {
                            closeDialog();
                        }
                    });
        } else {
            ToastUtil.showToast("获取身份信息失败，请重试");
        }
    }

    private void fetchOcrInfo() {
        // Both userId and idInfo are needed, because the scan later compares the card number with
        // idInfo.id_no.
        if (!TextUtils.isEmpty(userId) && idInfo != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", userId);

            HttpUtil.postMap("user/get/ocr_info", params,
                    new BeanCallback<FaceParamsBean>(FaceParamsBean.class) {

                        @Override
                        public void onStart() {
                            showDialogIfNeeded();
                        }

                        @Override
                        public void onSuccess(FaceParamsBean data) {
                            faceParams = data;
                            if (data != null) {
                                // This dialog stays up while the SDK signs in, and is dismissed in
                                // both onLoginSuccess and onLoginFailed.
                                progressDialog.show();
                                startOcrSdk();
                            } else {
                                ToastUtil.showToast("请求OCR信息失败，请重试");
                            }
                        }

                        @Override
                        public void onFinish() {
                            closeDialog();
                        }
                    });
        } else {
            ToastUtil.showToast("获取身份信息失败，请重试");
        }
    }

    /**
     * type 1 stores the returned URL as the front image and type 2 as the back; each call is
     * separate and finishes in whichever order the server answers.
     */
    private void uploadImage(String filePath, final int type) {
        final File file = new File(filePath);
        HttpUtil.uploadFile("user/upload/image", "file", file,
                new RequestCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String data) {
                        JSONObject jsonObject = JsonUtils.toJsonObject(data);
                        String url = jsonObject.getString("url");

                        // The URL is stored before the empty check, so an empty reply clears that
                        // side's field and the pair cannot complete until that side uploads again.
                        if (type == 1) {
                            faceImageUrl = url;
                        }
                        if (type == 2) {
                            backImageUrl = url;
                        }
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.showToast("上传失败,请重试");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else if (!TextUtils.isEmpty(faceImageUrl) && !TextUtils.isEmpty(backImageUrl)) {
                            // Both sides are present only after the second upload succeeds; the
                            // first success to arrive does nothing but store its URL.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            idInfo.face_image_url = faceImageUrl;
                            idInfo.back_image_url = backImageUrl;

                            Intent intent = new Intent(LoginActivity.this, OcrResultActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("idInfo", idInfo);
                            intent.putExtra("createWay", createWay);
                            intent.putExtra("code", "100");
                            intent.putExtra("type", 0);
                            intent.putExtra("isCommit", true);
                            startIntent(intent);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The file is a temporary copy written to the cache directory before
                        // upload, so it is removed whether the upload succeeded or failed.
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                });
    }

    // ===================== SDK调用相关 =====================
    public void startOcrSdk() {
        // Builds the SDK input from the order number, nonce and sign fetched by fetchOcrInfo, plus
        // userId; faceParams must be non-null, which fetchOcrInfo checks before calling.
        Bundle bundle = new Bundle();
        WbCloudOcrSDK.InputData input = new WbCloudOcrSDK.InputData(
                faceParams.order_no,
                "YOUR_APP_ID",
                "1.0.0",
                faceParams.nonce,
                userId,
                faceParams.sign
        );
        bundle.putSerializable("inputData", input);
        bundle.putString("title_bar_color", "#ffffff");
        bundle.putString("title_bar_content", "身份证识别");
        bundle.putString("water_mask_text", "仅供本次业务使用");
        bundle.putLong("scan_time", 20000);
        bundle.putString("ocr_flag", "2");

        WbCloudOcrConfig.getInstance().setIpv6(false);
        WbCloudOcrConfig.getInstance().setRetCrop(false);
        // The SDK must finish its own login before a scan can start, so the scan is launched only
        // from onLoginSuccess.
        WbCloudOcrSDK.getInstance().init(this, bundle, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                WLogger.d("LoginActivity", "onLoginSuccess()");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Both URLs are cleared so that the upload pair check in uploadImage starts empty
                // for this scan.
                faceImageUrl = "";
                backImageUrl = "";
                // 登录成功再调用SDK
                WbCloudOcrSDK.getInstance().startActivityForOcr(LoginActivity.this, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String result, String reason) {
                        WLogger.d("LoginActivity", "onFinish()" + result + " msg:" + reason);
                        // Result "0" is the only case handled as success; any other result shows a
                        // retry toast.
                        if ("0".equals(result)) {
                            WbCloudOcrSDK.WBOCRTYPEMODE modeType = WbCloudOcrSDK.getInstance().getModeType();
                            if (modeType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal) || modeType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) || modeType.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                                WLogger.d("LoginActivity",
                                        "识别成功" + WbCloudOcrSDK.getInstance().getResultReturn().frontFullImageSrc);
                                WLogger.d("LoginActivity",
                                        "识别成功" + WbCloudOcrSDK.getInstance().getResultReturn().backFullImageSrc);
                                EXIDCardResult resultReturn = WbCloudOcrSDK.getInstance().getResultReturn();

                                AppLogger.printDebug(JsonUtils.toJsonString(resultReturn));

                                // Checks run in order: all three fields present, card not expired,
                                // then issuing office matching the address; the first failure
                                // shows a toast and stops before any upload.
                                String validDate = resultReturn.validDate;
                                String address = resultReturn.address;
                                String office = resultReturn.office;
                                try {
                                    if (TextUtils.isEmpty(validDate) || TextUtils.isEmpty(address) || TextUtils.isEmpty(office)) {
                                        ToastUtil.showToast("识别失败,请重试");
                                        return;
                                    }
                                    // For "20150101-20350101" the second part "20350101" has 8
                                    // characters and becomes "2035-01-01" for the expiry check;
                                    // "长期" (long-term) skips the check, and a value with no "-"
                                    // throws and lands in the catch.
                                    String[] validDateParts = validDate.split("-");
                                    if (!TextUtils.equals("长期", validDateParts[1]) && validDateParts[1].length() == 8) {
                                        String endTime = validDateParts[1].substring(0, 4) + "-" + validDateParts[1].substring(4, 6) + "-" + validDateParts[1].substring(6);
                                        if (DateUtil.isBeforeNow(endTime, new SimpleDateFormat("yyyy-MM-dd"))) {
                                            ToastUtil.showToast("身份证已过期,请重新上传");
                                            return;
                                        }
                                    }
                                    // The text before "公安局" (public security bureau) must appear
                                    // in the address, e.g. office "A市公安局" gives "A市"; an office
                                    // without that marker makes indexOf return -1, substring
                                    // throws, and the catch shows a failure toast.
                                    String issuingPlace = office.substring(0, office.indexOf("公安局"));
                                    if (!address.contains(issuingPlace)) {
                                        ToastUtil.showToast("签发机关错误");
                                        return;
                                    }

                                } catch (Exception e) {
                                    // Any exception in the checks above is reported as a failed
                                    // scan and nothing is uploaded.
                                    e.printStackTrace();
                                    ToastUtil.showToast("识别失败,请重试");
                                    return;
                                }

                                if (resultReturn != null && resultReturn.frontFullImageSrc != null && resultReturn.backFullImageSrc != null) {
                                    // The scanned card number must equal the id_no fetched
                                    // earlier, so a card other than the account's is turned away.
                                    if (TextUtils.equals(idInfo.id_no, resultReturn.cardNum)) {
                                        progressDialog.show();
                                        // Each side is saved under a random UUID name in the cache
                                        // directory, so the two files and repeat scans never share
                                        // a path.
                                        String frontPath = BitmapUtil.saveBitmap(LoginActivity.this, resultReturn.frontFullImageSrc, getCacheDir().getPath() + "/" + UUID.randomUUID().toString() + ".jpg", false);
                                        String backPath = BitmapUtil.saveBitmap(LoginActivity.this, resultReturn.backFullImageSrc, getCacheDir().getPath() + "/" + UUID.randomUUID().toString() + ".jpg", false);
                                        // Both uploads start at once; uploadImage opens the result
                                        // screen only when both URLs have come back.
                                        uploadImage(frontPath, 1);
                                        uploadImage(backPath, 2);
                                    } else {
                                        ToastUtil.showToast("身份信息不符合,请重新认证");
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showToast("识别失败,请重试");
                        }
                    }
                }, ocrMode);
            }

            @Override
            public void onLoginFailed(String code, String message) {
                WLogger.d("LoginActivity", "onLoginFailed()");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // One error code gets its own message; every other code shows both the code and
                // the SDK message.
                if (code.equals("-20000")) {
                    Toast.makeText(LoginActivity.this, "传入参数有误！" + message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "登录OCR sdk失败！" + "errorCode= " + code + " ;errorMsg=" + message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it does not keep running after the screen is gone.
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Only a result with exactly two entries, matching the two permissions requested,
                // is handled; any other length does nothing.
                if (grantResults.length == 2) {
                    if (grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED) {
                        fetchIdInfo();
                    } else if (grantResults[0] != PERMISSION_GRANTED) {
                        ToastUtil.showToast("请您授予写入存储权限,否则下一步无法保存认证图片");
                    } else {
                        ToastUtil.showToast("请您授予拍照的权限,否则无法启动相机进行实名认证");
                    }
                }
                break;
        }
    }
}
