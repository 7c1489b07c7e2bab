/*
 * Shows the user's registration details together with a renewal period passed in through the
 * intent, and submits the renewal once the agreement box is checked. onCreate takes the user id
 * from the application and the ContractExtensionBean from the "bean" extra. initViews wires the
 * confirm button and two agreement links, then loadApplyInfo fetches the applicant data; its
 * success fills the text fields and, when a renewal bean exists, reveals the period row. Confirm
 * calls submitExtension with the bean's id, and a reply whose state contains "成功" closes the
 * screen.
 */
package com.nortevel.zzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.nortevel.zzq.R;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.ApplyInfoBean;
import com.nortevel.zzq.bean.ContractExtensionBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.ToastUtil;

import java.util.HashMap;

/**
 * 续约-续约平台协议
 */
public class ExtensionActivity extends BaseActivity {

    /**
     * Taken from the cached login info; loadApplyInfo stops early when it is empty.
     */
    private String userId;// 用户id
    /**
     * Set only by loadApplyInfo; bindApplyInfo reads it without a null check, so it is called only
     * after a non-null reply.
     */
    private ApplyInfoBean applyInfo; // 临登申请信息
    /**
     * Null when the "bean" extra is absent; confirm then refuses to submit and shows a toast
     * instead.
     */
    private ContractExtensionBean extensionBean; // 续约信息

    private TextView nameView;// 姓名
    private TextView idNoView;// 身份证号码
    private TextView phoneView;// 电话
    private TextView addressView;// 经营地址
    private TextView companyView;// 工作单位
    private TextView bankView;// 银行
    private TextView bankCardNoView;// 银行卡
    private LinearLayout periodLayout;// 续约期限
    private TextView periodView;// 有效期
    private AppCompatCheckBox agreeCheckBox;// 同意勾选
    private TextView powerOfAttorneyView;// 办税授权委托书
    private TextView agencyAgreementView;// 代理服务协议
    private TextView confirmButton;// 确认按钮

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension);
        // Dereferences the cached user info directly, so that info must already be set before this
        // screen starts.
        userId = CoreApplication.getInstance().getUserBaseInfo().user_id;
        extensionBean = (ContractExtensionBean) getIntent().getSerializableExtra("bean");
        initTitleBar();
        initViews();
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    private void initTitleBar() {
        getHeadBar().setTitleText("续约平台协议");
        getHeadBar().setLeftText("返回");
        getHeadBar().setLeftVisible(true);
    }

    private void initViews() {
        nameView = findViewById(R.id.tv_value_name);
        idNoView = findViewById(R.id.tv_value_id);
        phoneView = findViewById(R.id.tv_value_tel);
        addressView = findViewById(R.id.tv_value_address);
        companyView = findViewById(R.id.tv_value_company);
        bankView = findViewById(R.id.tv_value_bank);
        bankCardNoView = findViewById(R.id.tv_value_bank_no);
        agreeCheckBox = findViewById(R.id.checkbox_entry_agree);
        confirmButton = findViewById(R.id.tv_entry_protocol_confirm);
        powerOfAttorneyView = findViewById(R.id.tv_protocol_power_of_attorney);
        agencyAgreementView = findViewById(R.id.tv_protocol_agency_agreement);
        periodLayout = findViewById(R.id.ll_extension_period);
        periodView = findViewById(R.id.tv_value_period);
        // Stays hidden until bindApplyInfo has both the apply info and a renewal bean.
        periodLayout.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is checked first, then the presence of the bean; each failure shows
                // its own toast and sends nothing.
                if (agreeCheckBox.isChecked()) {
                    if (extensionBean != null) {
                        submitExtension(extensionBean.id);
                    } else {
                        ToastUtil.showToast("获取续约信息失败，请重新进入");
                    }
                } else {
                    ToastUtil.showToast("请先同意协议");
                }
            }
        });

        powerOfAttorneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each agreement link opens a fixed page in WebViewActivity with a matching title.
                Intent intent = new Intent(ExtensionActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://oss-platform.example/system/global/powerofattorney.html");
                intent.putExtra("title", "办税授权委托书");
                startIntent(intent);
            }
        });

        agencyAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExtensionActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://oss-platform.example/system/global/agencyserviceagreement.html");
                intent.putExtra("title", "代理服务协议");
                startIntent(intent);
            }
        });

        loadApplyInfo();
    }

    /** 加载用户信息*/
    private void loadApplyInfo() {
        // A null or empty user id aborts with a toast; no request is sent and the fields stay
        // blank.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showToast("获取身份信息失败，请重新进入");
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("user_id", userId);
        // The user id is posted through postMap, not postJson as in the other requests here.
        HttpUtil.postMap("user/get/apply_info", args, new BeanCallback<ApplyInfoBean>(ApplyInfoBean.class) {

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
                // A null parsed bean leaves all fields blank.
                if (bean != null) {
                    bindApplyInfo();
                }
            }
        });
    }

    /** 显示数据*/
    private void bindApplyInfo() {
        nameView.setText(applyInfo.name);
        idNoView.setText(applyInfo.id_no);
        phoneView.setText(applyInfo.phone);
        addressView.setText(applyInfo.address);
        companyView.setText(applyInfo.company);
        bankView.setText(applyInfo.bank);
        bankCardNoView.setText(applyInfo.bank_card_no);
        if (extensionBean != null) {
            periodLayout.setVisibility(View.VISIBLE);
            // Start A and end B show as "A 至 B".
            periodView.setText(extensionBean.start + " 至 " + extensionBean.end);
        }
    }

    /** 提交续约*/
    private void submitExtension(String extensionId) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("user_id", userId);
        // The same extension id is sent under both the sign_url and extension_id keys.
        args.put("sign_url", extensionId);
        args.put("extension_id", extensionId);
        HttpUtil.postJson("contract/extension", args, new RequestCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onSuccess(String result) {
                // Success is recognised the same way as on the contract screen: the reply's
                // "state" text must contain "成功". Any other text is shown as a toast and the
                // screen stays open.
                String msg = JsonUtils.toJsonObject(result).getString("state");
                if (!TextUtils.isEmpty(msg) && msg.contains("成功")) {
                    ToastUtil.showToast("续约成功");
                    // Closes without setting a result for the caller.
                    closeActivity();
                } else {
                    ToastUtil.showToast(msg);
                }
            }

            @Override
            public void onFinish() {
                closeDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result coming back with request code 205 and RESULT_OK closes this screen as well.
        if (requestCode == 205 && resultCode == Activity.RESULT_OK) {
            closeActivity();
        }
    }
}
