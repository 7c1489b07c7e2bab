/*
 * Phone-and-SMS-code login screen. Typing in either field runs onTextChanged. It enables the
 * send-code view only for a phone of 11 or more characters while no countdown runs, and enables
 * the login button once both fields have text. The send-code view requests a code and, on a
 * success reply, starts a 60-second countdown. The login button checks the phone again and posts
 * phone and code; on success it saves the returned login info and token. The phone and code fields
 * are overwritten from the edit texts by each handler that reads them.
 */
package com.nortevel.zzq.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSONObject;
import com.nortevel.zzq.app.AppManager;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.LoginInfo;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.CodeCountDownTimer;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.PhoneValidator;
import com.nortevel.zzq.util.ToastUtil;
import com.nortevel.zzq.view.headbar.HeadBar;

import java.util.HashMap;
import java.util.Map;

public class CodeLoginActivity extends BaseActivity
        implements View.OnClickListener,
        TextWatcher {

    /**
     * Created in initViews with a 60 000 ms run and a 1 000 ms interval. onTextChanged reads
     * isCounting to keep the send view disabled while it runs.
     */
    private CodeCountDownTimer countDownTimer;

    private String phone;
    private String code;

    private AppCompatEditText phoneEdit;
    private TextView sendCodeView;

    private AppCompatEditText codeEdit;
    private Button loginButton;

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427360);
        initHeadBar();
        initViews();
    }

    /**
     * Hides both the left text and the left icon and clears the title, so this screen offers no
     * back action in the head bar.
     */
    private void initHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setLeftVisible(false);
        headBar.setLeftIconVisible(false);
        headBar.setTitleText("");
    }

    private void initViews() {
        phoneEdit = findViewById(2131230931);
        sendCodeView = findViewById(2131231329);
        codeEdit = findViewById(2131230925);
        loginButton = findViewById(2131230828);

        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000, sendCodeView);

        codeEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);

        // setOnClickListener makes a view clickable, so these calls must come after the listener
        // calls above. Both views start disabled until onTextChanged sees enough input.
        sendCodeView.setClickable(false);
        loginButton.setClickable(false);
    }

    /**
     * Runs on login click. It rejects a phone that is empty or not exactly 11 characters before
     * asking PhoneValidator, so a 10-digit number shows the length message, not the format one. An
     * empty code is checked next.
     */
    private void attemptLogin() {
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast("请输入11位手机号");
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtil.showToast("请输入正确的手机号格式");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }

        submitLogin(phone, code);
    }

    /**
     * Fields are sent as "account" and "check_num".
     */
    private void submitLogin(String account, String checkNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("check_num", checkNum);
        HttpUtil.postMap("user/sms_login", params, new BeanCallback<LoginInfo>(LoginInfo.class) {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(LoginInfo bean) {
                // A body with an empty token counts as a refused login, and its status text is
                // shown. Only a non-empty token saves the login info and token, then sends command
                // 2 through AppManager.
                if (bean != null) {
                    if (TextUtils.isEmpty(bean.token)) {
                        ToastUtil.showToast(bean.status);
                    } else {
                        CoreApplication.getInstance().saveLoginInfo(bean);
                        CoreApplication.getInstance().saveLoginToken(bean.token);
                        AppManager.sendCommand(CodeLoginActivity.this, 2);
                    }
                } else {
                    ToastUtil.showToast("登录失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown started by requestSmsCode when the screen goes away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Uses the same phone checks as attemptLogin but has no code check; the dialog wraps the
     * request.
     */
    private void requestSmsCode() {
        phone = phoneEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.showToast("请输入11位手机号");
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtil.showToast("请输入正确的手机号格式");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        HttpUtil.postMap("user/login/check_num", params, new RequestCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String jsonStr) {
                JSONObject jsonObject = JsonUtils.toJsonObject(jsonStr);
                String state = jsonObject.getString("state");
                // This local variable shadows the code field, so the typed SMS code stored there
                // is left untouched.
                String code = jsonObject.getString("code");

                // Only "100" counts as sent and starts the countdown; any other reply shows its
                // "state" text.
                if (TextUtils.equals("100",code)) {
                    ToastUtil.showToast("短信发送成功");
                    countDownTimer.start();
                } else {
                    ToastUtil.showToast(state);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views, which are told apart by identity.
        if (v == sendCodeView) {
            requestSmsCode();
        } else if (v == loginButton) {
            attemptLogin();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();

        // Example: with 11 digits typed and no countdown running, the send view gets the enabled
        // background and becomes clickable. At 10 digits, or while the countdown runs, it stays
        // disabled.
        if (phone.length() >= 11) {
            if (countDownTimer != null && countDownTimer.isCounting()) {
                sendCodeView.setBackgroundResource(2131165329);
                sendCodeView.setClickable(false);
            } else {
                sendCodeView.setBackgroundResource(2131165330);
                sendCodeView.setClickable(true);
            }
        } else {
            sendCodeView.setBackgroundResource(2131165329);
            sendCodeView.setClickable(false);
        }

        // The login button needs only non-empty fields here. Length and format are checked later,
        // in attemptLogin.
        if (phone.length() > 0 && code.length() > 0) {
            loginButton.setBackgroundResource(2131165330);
            loginButton.setClickable(true);
        } else {
            loginButton.setBackgroundResource(2131165329);
            loginButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
