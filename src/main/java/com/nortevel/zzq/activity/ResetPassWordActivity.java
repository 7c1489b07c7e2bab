/*
 * Sets or resets a user's password, chosen by the "type" extra: 1 means first-time setting, and
 * any other value, including the default 0, means reset. The type changes the title, the hint and
 * the screen opened after success. The trimmed password is checked for 8 to 20 characters and
 * posted with the "userId" extra, which is then passed on to the next screen.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevel.zzq.R;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.ToastUtil;

import java.util.HashMap;

/**
 * 重置密码
 */
public class ResetPassWordActivity extends BaseActivity {
    private TextView titleText;
    private TextView hintText;
    private AppCompatEditText passwordEdit;
    private TextView submitButton;

    private String userId;
    /**
     * Read from the "type" extra before the title and views are set up, since both branch on it.
     */
    private int resetType;

    private void initTitleBar() {
        if (resetType == 1) {
            getHeadBar().setTitleText("设置密码");
        } else {
            getHeadBar().setTitleText("重置密码");
        }
        getHeadBar().setLeftIconVisible(true);
        // The left text names the real-name verification step as the way back, whatever the type.
        getHeadBar().setLeftText("实名认证");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleText = findViewById(R.id.titleText);
        hintText = findViewById(R.id.hintText);
        passwordEdit = findViewById(R.id.passwordEdit);
        submitButton = findViewById(R.id.submitButton);

        if (resetType == 1) {
            titleText.setText("设置密码");
            hintText.setText("登陆账号为注册手机号,初始密码为: 12345678");
        } else {
            titleText.setText("重置密码");
            hintText.setText("鉴于初始密码为随机生成");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });
    }

    //提交新密码
    private void submitNewPassword() {
        String trim_password = passwordEdit.getText().toString().trim();
        // The password is trimmed, so spaces at either end neither count toward the length nor get
        // sent.
        if (TextUtils.isEmpty(trim_password)) {
            ToastUtil.showToast("请输入密码");
            return;
        }
        // Length bounds are inclusive: 8 and 20 characters pass, 7 or 21 are rejected.
        if (trim_password.length() < 8 || trim_password.length() > 20) {
            ToastUtil.showToast("请输入8到20位长度的密码");
            return;
        }

        HashMap params = new HashMap<>();
        // userId comes straight from the intent and is sent even if the extra was absent.
        params.put("user_id", userId);
        params.put("password", trim_password);
        HttpUtil.postJson("user/set/pwd", params, new RequestCallback() {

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
                // Any response reaching onSuccess is treated as a successful save; the result body
                // is not inspected.
                ToastUtil.showToast("密码设置成功");

                Intent intent;
                // First-time setting continues to ModifyApplyInfoActivity, and a reset continues
                // to ApplyInfoActivity.
                if (resetType == 1) {
                    intent = new Intent(ResetPassWordActivity.this, ModifyApplyInfoActivity.class);
                } else {
                    intent = new Intent(ResetPassWordActivity.this, ApplyInfoActivity.class);
                }
                intent.putExtra("userId", userId);
                startIntent(intent);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        userId = getIntent().getStringExtra("userId");
        resetType = getIntent().getIntExtra("type", 0);

        initTitleBar();
        initViews();
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }
}
