/*
 * Shows an applicant's stored details for one user and lets them go on to sign. onCreate reads the
 * user id from the launching intent. Then initViews finds every view, wires the sign button and
 * the two document links, and starts loadApplyInfo as its last step. That request's callback fills
 * the text views from the returned bean. Signing is allowed only when the agreement box is
 * checked, and both the sign screen and the load use the same userId field.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.nortevel.zzq.bean.ApplyInfoBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.ToastUtil;
import com.nortevel.zzq.view.headbar.HeadBar;

import java.util.HashMap;
import java.util.Map;

public class ApplyInfoActivity extends BaseActivity {

    /**
     * Read once from the "userId" intent extra and may be null or empty. In that case no request
     * is sent, but the sign screen still receives the value as it is.
     */
    private String userId;
    /**
     * Last bean the server returned; it stays null until a successful response with a body
     * arrives.
     */
    private ApplyInfoBean applyInfo;

    private TextView nameView;
    private TextView idNoView;
    private TextView phoneView;
    private TextView addressView;
    private TextView companyView;
    private TextView bankView;
    private TextView bankCardNoView;

    private AppCompatCheckBox agreeCheckBox;
    private TextView signButton;
    private TextView attorneyLink;
    private TextView agreementLink;

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427357);

        userId = getIntent().getStringExtra("userId");

        initHeadBar();
        initViews();
    }

    /**
     * Posts the user id to the apply-info endpoint. The progress dialog is shown in onStart and
     * closed in onFinish. A null bean leaves the views showing whatever the layout held.
     */
    private void loadApplyInfo() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showToast("获取身份信息失败，请重新进入");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        HttpUtil.postMap("user/get/apply_info", params, new BeanCallback<ApplyInfoBean>(ApplyInfoBean.class) {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(ApplyInfoBean bean) {
                applyInfo = bean;
                if (applyInfo != null) {
                    showApplyInfo();
                }
            }
        });
    }

    private void initHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setTitleText("临登申请");
        headBar.setLeftText("返回");
    }

    private void initViews() {
        nameView = findViewById(2131231336);
        idNoView = findViewById(2131231331);
        phoneView = findViewById(2131231341);
        addressView = findViewById(2131231296);
        companyView = findViewById(2131231318);
        bankView = findViewById(2131231302);
        bankCardNoView = findViewById(2131231303);

        //协议勾选框
        agreeCheckBox = findViewById(2131230846);
        //委托签署按钮
        signButton = findViewById(2131231358);
        //委托书链接
        attorneyLink = findViewById(2131231343);
        //服务协议链接
        agreementLink = findViewById(2131231298);

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a checked agreement box lets the user reach the signature screen. The same
                // userId is forwarded so that screen acts for the same user.
                if (agreeCheckBox.isChecked()) {
                    Intent intent = new Intent(ApplyInfoActivity.this, SignatureActivity.class);
                    intent.putExtra("userId", userId);
                    startIntent(intent);
                } else {
                    ToastUtil.showToast("请先同意协议");
                }
            }
        });

        attorneyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open the shared web view screen, passing the page address and its
                // title under the "url" and "title" extras.
                Intent intent = new Intent(ApplyInfoActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://static.example/system/global/powerofattorney.html");
                intent.putExtra("title", "办税授权委托书");
                startIntent(intent);
            }
        });

        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyInfoActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://static.example/system/global/agencyserviceagreement.html");
                intent.putExtra("title", "代理服务协议");
                startIntent(intent);
            }
        });

        // Started last so the text views above are already assigned when the response callback
        // calls showApplyInfo.
        loadApplyInfo();
    }

    /**
     * Copies each bean field straight into its view. It is called only after applyInfo was checked
     * non-null, so no check is needed here.
     */
    private void showApplyInfo() {
        nameView.setText(applyInfo.name);
        idNoView.setText(applyInfo.id_no);
        phoneView.setText(applyInfo.phone);
        addressView.setText(applyInfo.address);
        companyView.setText(applyInfo.company);
        bankView.setText(applyInfo.bank);
        bankCardNoView.setText(applyInfo.bank_card_no);
    }
}
