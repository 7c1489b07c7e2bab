/*
 * Lets the logged-in user change their password. The submit button checks the three trimmed inputs
 * locally, stops at the first failure with a toast, and only then posts the old and new password
 * together with the cached user id. A reply that reaches onSuccess shows a success toast and
 * closes the screen.
 */
package com.nortevel.zzq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevel.zzq.R;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.ToastUtil;

import java.util.HashMap;

public class ModifyPossWordActivity extends BaseActivity {

    private AppCompatEditText oldPasswordEdit;
    private AppCompatEditText newPasswordEdit;
    private AppCompatEditText confirmPasswordEdit;
    private AppCompatButton submitButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass_word);
        initTitleBar();
        initViews();
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    private void initTitleBar() {
        getHeadBar().setTitleText("修改密码");
        getHeadBar().setLeftText("返回");
        getHeadBar().setLeftVisible(true);
    }

    private void initViews() {
        oldPasswordEdit = findViewById(R.id.et_modify_pass_word_old);
        newPasswordEdit = findViewById(R.id.et_modify_pass_word_new);
        confirmPasswordEdit = findViewById(R.id.et_modify_pass_word_confirm);
        submitButton = findViewById(R.id.btn_submit_modify_pass_word);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                // Checked in order: old password, new password, its length, confirmation, then
                // match.
                if (TextUtils.isEmpty(oldPassword)) {
                    ToastUtil.showToast("请输入原密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtil.showToast("请输入新密码");
                    return;
                }

                // The length is counted after trimming, so 8 to 20 characters pass; 7 or 21 are
                // rejected, and "  abcdefgh  " counts as 8.
                if (newPassword.length() < 8 || newPassword.length() > 20) {
                    ToastUtil.showToast("请输入8到20位长度的密码");
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtil.showToast("请输入确认密码");
                    return;
                }
                // Both values are compared after trimming, so a difference only in leading or
                // trailing spaces still matches.
                if (!TextUtils.equals(newPassword, confirmPassword)) {
                    ToastUtil.showToast("两次新密码不一致,请重新输入");
                    return;
                }
                submitPasswordChange(oldPassword, newPassword);
            }
        });
    }

    /** 提交修改密码*/
    private void submitPasswordChange(String oldPassword, String newPassword) {
        HashMap<String, Object> args = new HashMap<>();
        // Reads the user id from the application's cached info at submit time.
        args.put("user_id", CoreApplication.getInstance().getUserBaseInfo().user_id);
        args.put("old_pwd", oldPassword);
        args.put("password", newPassword);
        HttpUtil.postJson("user/change/pwd", args, new RequestCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onSuccess(String result) {
                // Any reply that reaches onSuccess counts as success; the body is not inspected.
                ToastUtil.showToast("修改成功");
                closeActivity();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }
        });
    }
}
