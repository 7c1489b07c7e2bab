/*
 * Collects a new business address, bank name and bank card number, then forwards them with the
 * user id to SignatureActivity in "modify" mode; no request is made here. Submitting needs the
 * agreement box checked and all three trimmed fields non-empty. The fields are checked in order,
 * so only the first missing one is reported. The two agreement links open fixed pages in
 * WebViewActivity.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevel.zzq.R;
import com.nortevel.zzq.util.ToastUtil;
import com.nortevel.zzq.view.headbar.HeadBar;

/**
 * 修改申请信息
 */
public class ModifyApplyInfoActivity extends BaseActivity {

    /**
     * Read from the "userId" extra and passed on to SignatureActivity unchanged.
     */
    private String userId;// 用户id
    private AppCompatEditText businessAddressEdit;// 经营地址
    private AppCompatEditText bankEdit;// 银行
    private AppCompatEditText bankCardNoEdit;// 银行卡号码
    private AppCompatCheckBox agreeCheckBox;// 同意勾选
    private TextView powerOfAttorneyView;// 办税授权委托书
    private TextView agencyAgreementView;// 代理服务协议
    private TextView submitView;// 提交按钮

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_apply_info);
        userId = getIntent().getStringExtra("userId");
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        HeadBar headBar = getHeadBar();
        headBar.setTitleText("临登申请");
        headBar.setLeftText("返回");
    }

    private void initViews() {
        businessAddressEdit = findViewById(R.id.et_modify_address);
        bankEdit = findViewById(R.id.et_modify_bank);
        bankCardNoEdit = findViewById(R.id.et_modify_bank_no);
        agreeCheckBox = findViewById(R.id.checkbox_entry_agree);
        submitView = findViewById(R.id.tv_entry_protocol_confirm);
        powerOfAttorneyView = findViewById(R.id.tv_protocol_power_of_attorney);
        agencyAgreementView = findViewById(R.id.tv_protocol_agency_agreement);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement box is checked before any field, so an unchecked box hides any
                // field errors.
                if (agreeCheckBox.isChecked()) {
                    // Each value is trimmed, so input made only of whitespace counts as empty.
                    String businessAddress = businessAddressEdit.getText().toString().trim();
                    String bank = bankEdit.getText().toString().trim();
                    String bankCardNo = bankCardNoEdit.getText().toString().trim();
                    // Checked in the order address, bank, card number; the first empty one stops
                    // the submission with its own toast.
                    if (TextUtils.isEmpty(businessAddress)) {
                        ToastUtil.showToast("请填写营业地址");
                        return;
                    }
                    if (TextUtils.isEmpty(bank)) {
                        ToastUtil.showToast("请填写开户行");
                        return;
                    }
                    if (TextUtils.isEmpty(bankCardNo)) {
                        ToastUtil.showToast("请填写银行卡号");
                        return;
                    }
                    // SignatureActivity receives type "modify" and the three values under the keys
                    // address, bank and bankCardNo; this screen stays on the back stack.
                    Intent intent = new Intent(ModifyApplyInfoActivity.this, SignatureActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("type", "modify");
                    intent.putExtra("address", businessAddress);
                    intent.putExtra("bank", bank);
                    intent.putExtra("bankCardNo", bankCardNo);
                    startIntent(intent);
                } else {
                    ToastUtil.showToast("请先同意协议");
                }
            }
        });

        powerOfAttorneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the tax power of attorney page in WebViewActivity under its own title.
                Intent intent = new Intent(ModifyApplyInfoActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://oss-platform.example/system/global/powerofattorney.html");
                intent.putExtra("title", "办税授权委托书");
                startIntent(intent);
            }
        });

        agencyAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agency service agreement page the same way.
                Intent intent = new Intent(ModifyApplyInfoActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://oss-platform.example/system/global/agencyserviceagreement.html");
                intent.putExtra("title", "代理服务协议");
                startIntent(intent);
            }
        });
    }
}
