/*
 * Shows the current supplier's platform agreement state and validity period and opens its
 * documents in a web view. onCreate takes the cached user info, then initViews wires the two
 * document links and requests "supplier/agreement/info" for the user's supplier id. The response
 * is stored in agreement, which both the display and the click handler read. Before it arrives, or
 * if it lacks a document URL, a tap only shows a toast.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevel.zzq.R;
import com.nortevel.zzq.bean.SupplierAgreementInfoBean;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SupplierAgreementInfoActivity extends BaseActivity implements View.OnClickListener {
    private UserBaseInfoBean userInfo;
    private SupplierAgreementInfoBean agreement;
    private TextView serviceAgreementView;
    private TextView poaView;
    private TextView stateView;
    private TextView periodView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_agreement);

        userInfo = CoreApplication.getInstance().getUserBaseInfo();
        // Falls back to an empty bean so loadAgreement can read supplier_id without a null user;
        // the request then carries whatever supplier_id that bean holds.
        if (userInfo == null) {
            userInfo = new UserBaseInfoBean();
        }

        initHeadBar();
        initViews();
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    private void initHeadBar() {
        getHeadBar().setTitleText("平台协议");
        getHeadBar().setLeftText("返回");
        getHeadBar().setLeftVisible(true);
    }

    private void initViews() {
        stateView = findViewById(R.id.state);
        periodView = findViewById(R.id.period);
        serviceAgreementView = findViewById(R.id.service);
        poaView = findViewById(R.id.poa);

        serviceAgreementView.setOnClickListener(this);
        poaView.setOnClickListener(this);

        // The listeners are set before loading starts, so taps can arrive while agreement is still
        // null.
        loadAgreement();
    }

    private void loadAgreement() {
        Map<String, String> params = new HashMap<>();
        params.put("supplier_id", userInfo.supplier_id);

        HttpUtil.postJson("supplier/agreement/info", params, new BeanCallback<SupplierAgreementInfoBean>(SupplierAgreementInfoBean.class) {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(SupplierAgreementInfoBean result) {
                agreement = result;
                showAgreement();
            }
        });
    }

    private void showAgreement() {
        // A null result leaves the state and period views unchanged.
        if (agreement != null) {
            stateView.setText(agreement.state);
            // The period reads as the start, the "至" separator, then the end; for example, v_start
            // "A" and v_end "B" give "A 至 B".
            periodView.setText(agreement.v_start + " 至 " + agreement.v_end);
        }
    }

    @Override
    public void onClick(View view) {
        // Both links follow the same steps with different fields: poaurl opens with the tax
        // authorization title, and asaurl opens with the agency service agreement title.
        if (view == poaView) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The intent is built before the check but is started only when a URL exists.
            if (agreement == null || TextUtils.isEmpty(agreement.poaurl)) {
                ToastUtil.showToast("暂无协议可查看");
                return;
            }

            intent.putExtra("url", agreement.poaurl);
            intent.putExtra("title", "办税授权委托书");
            startIntent(intent);
        } else if (view == serviceAgreementView) {
            Intent intent = new Intent(this, WebViewActivity.class);
            if (agreement == null || TextUtils.isEmpty(agreement.asaurl)) {
                ToastUtil.showToast("暂无协议可查看");
                return;
            }

            intent.putExtra("url", agreement.asaurl);
            intent.putExtra("title", "代理服务协议");
            startIntent(intent);
        }
    }
}
