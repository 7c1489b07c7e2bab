/*
 * Shows one platform contract and lets the user sign it. onCreate reads the contract passed in the
 * intent and the current user's info, then builds the head bar, the views and a reusable confirm
 * dialog, and posts the contract id to the detail endpoint. When the reply arrives, bindDetail
 * fills the fields, colours the state and reveals the sign row only for the in-progress state. It
 * also embeds a WebFragment when the detail carries a URL. Confirming in the dialog posts the sign
 * request, and a successful reply sets RESULT_OK and closes the screen.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.nortevel.zzq.R;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.bean.ContractDetailBean;
import com.nortevel.zzq.bean.ContractExtensionBean;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.contract.WebFragment;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.DialogHelper;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.ToastUtil;

import java.util.HashMap;

public class PlatFormDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView contractNameText;
    private TextView stateText;
    private TextView codeText;
    private TextView platformText;
    private TextView periodText;
    private TextView createTimeText;
    private ImageView viewContractButton;
    private RelativeLayout webContainer;
    private LinearLayout fragmentContainer;
    private LinearLayout signLayout;
    private TextView signButton;
    private View dialogView;
    private TextView dialogTitle;
    private TextView dialogMessage;
    private AppCompatEditText remarkEdit;
    private AppCompatButton cancelButton;
    private AppCompatButton confirmButton;

    /**
     * Comes from the "bean" intent extra. Its id keys both the detail and the sign request, so the
     * activity has to be launched with that extra.
     */
    private ContractExtensionBean contractExtension;
    /**
     * Stays null until the detail request succeeds. bindDetail and the view-contract tap both
     * check it before use.
     */
    private ContractDetailBean contractDetail;
    /**
     * Read once in onCreate from the application. Only submitSign uses it, for supplier_id.
     */
    private UserBaseInfoBean userInfo;
    /**
     * Built on the first showDialog call and reused afterwards, so the views from initDialog stay
     * attached to one dialog.
     */
    private AlertDialog dialog;

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_detail);
        // Read before initViews, because initViews calls loadDetail, which needs the contract id.
        contractExtension = (ContractExtensionBean) getIntent().getSerializableExtra("bean");
        userInfo = CoreApplication.getInstance().getUserBaseInfo();
        initTitleBar();
        initViews();
        initDialog();
    }

    private void initTitleBar() {
        getHeadBar().setTitleText("平台合同详情");
        getHeadBar().setLeftText("返回");
        getHeadBar().setLeftVisible(true);
    }

    private void initViews() {
        contractNameText = findViewById(R.id.tv_contract_name);
        stateText = findViewById(R.id.tv_state);
        codeText = findViewById(R.id.tv_code);
        platformText = findViewById(R.id.tv_platform);
        periodText = findViewById(R.id.tv_period);
        createTimeText = findViewById(R.id.tv_create_time);
        webContainer = findViewById(R.id.rl_webContainer);
        fragmentContainer = findViewById(R.id.ll_fragment);
        viewContractButton = findViewById(R.id.img_detail);
        signLayout = findViewById(R.id.ll_3);
        TextView operationLabel = findViewById(R.id.tv_operation);
        signButton = findViewById(R.id.tv_check);

        // Both start hidden. bindDetail decides later, from the loaded state and URL, whether to
        // show them.
        signLayout.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        fragmentContainer.setClickable(false);
        signButton.setOnClickListener(this);
        viewContractButton.setOnClickListener(this);
        loadDetail();
    }

    private void loadDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", contractExtension.id);
        // BeanCallback parses the reply into the class it is given. The base-class
        // showDialogIfNeeded and closeDialog calls bracket the request in onStart and onFinish.
        HttpUtil.postMap("contract/platform/detail", params, new BeanCallback<ContractDetailBean>(ContractDetailBean.class) {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(ContractDetailBean detail) {
                contractDetail = detail;
                bindDetail();
            }
        });
    }

    private void bindDetail() {
        // If the parsed bean is null, the views keep their layout defaults and the sign row stays
        // hidden.
        if (contractDetail == null) return;
        contractNameText.setText(contractDetail.name);
        stateText.setText(contractDetail.state);
        codeText.setText(contractDetail.code);
        platformText.setText("示例平台");
        periodText.setText(contractDetail.start + " 至 " + contractDetail.end);
        createTimeText.setText(contractDetail.create_time);
        // 根据状态设置样式
        if (android.text.TextUtils.equals("签署中", contractDetail.state)) {
            stateText.setTextColor(Color.parseColor("#0091FF")); // 签署中状态
            signLayout.setVisibility(View.VISIBLE);
        } else if (android.text.TextUtils.equals("已签署", contractDetail.state)) {
            stateText.setTextColor(Color.parseColor("#00D5A2")); // 已签署状态
        } else if (android.text.TextUtils.equals("已驳回", contractDetail.state)) {
            stateText.setTextColor(Color.parseColor("#F34B4D")); // 已驳回状态
        }
        String url = contractDetail.url;
        // A blank or missing URL keeps the web area hidden. Otherwise a new WebFragment receives
        // the URL under "url" and is added into ll_fragment.
        if (url != null && !android.text.TextUtils.isEmpty(url)) {
            webContainer.setVisibility(View.VISIBLE);
            Fragment fragment = new WebFragment();
            Bundle args = new Bundle();
            args.putString("url", contractDetail.url);
            fragment.setArguments(args);
            addFragment(R.id.ll_fragment, fragment);
        } else {
            webContainer.setVisibility(View.GONE);
        }
    }

    private void initDialog() {
        dialogView = View.inflate(this, R.layout.layout_dialog_input_remark, null);
        dialogTitle = dialogView.findViewById(R.id.tv_title);
        dialogMessage = dialogView.findViewById(R.id.tv_message);
        remarkEdit = dialogView.findViewById(R.id.et_remark);
        cancelButton = dialogView.findViewById(R.id.btn_cancel);
        confirmButton = dialogView.findViewById(R.id.btn_confirm);
        // Cancel only dismisses. The dialog and its entered text are kept for the next showDialog.
        cancelButton.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
        });
    }

    private void showDialog() {
        // Built on first use. Later calls just show the same dialog again.
        if (dialog == null) {
            AlertDialog.Builder builder = DialogHelper.newBuilder(this);
            builder.setView(dialogView);
            builder.setCancelable(true);
            dialog = builder.create();
        }
        dialog.show();
        // The width is set after show(), once the dialog window exists. For a display 1080 px
        // wide, the width becomes (int)(1080 * 0.75) = 810 px.
        Window window = dialog.getWindow();
        if (window != null) {
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (display.getWidth() * 0.75); // 对话框宽度为屏幕宽度的 0.75
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent); // 设置背景透明
        }
    }

    @Override
    public void onClick(View v) {
        // This opens the URL from the loaded detail in a separate WebViewActivity, apart from the
        // embedded fragment; before the detail has loaded there is nothing to open.
        if (v == viewContractButton && contractDetail != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", contractDetail.url);
            intent.putExtra("title", "查看合同详情");
            startIntent(intent);
        } else if (v == signButton) {
            // The dialog views are shared, so their texts and visibility are set again on every
            // tap. With the remark field hidden, confirm always passes the fixed literal.
            dialogTitle.setText("操作确认");
            remarkEdit.setHint("请填写备注");
            dialogMessage.setText("请确认是否同意此申请");
            dialogMessage.setVisibility(View.VISIBLE);
            remarkEdit.setVisibility(View.GONE);
            showDialog();
            // A new listener replaces the previous one on each tap, so one confirm press sends one
            // sign request.
            confirmButton.setOnClickListener(view -> submitSign("同意"));
        }
    }

    private void submitSign(String remark) {
        HashMap<String, Object> params = new HashMap<>();
        // The request carries the contract id and the supplier id of the user read in onCreate.
        params.put("id", contractExtension.id);
        params.put("supplier_id", userInfo.supplier_id);
        HttpUtil.postMap("contract/platform/sign", params, new RequestCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onSuccess(String response) {
                // Dismissed before the reply is examined, so the dialog closes whether signing
                // succeeded or not.
                if (dialog != null) dialog.dismiss();
                // Success means the reply's "state" field contains "成功". In that case a toast is
                // shown and the screen closes. Any other non-empty state is shown as a toast, and
                // the user stays on the page.
                String state = JsonUtils.toJsonObject(response).getString("state");
                if (!android.text.TextUtils.isEmpty(state) && state.contains("成功")) {
                    ToastUtil.showToast("签署成功");
                    onSignSuccess();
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

    private void onSignSuccess() {
        // The result is set before closing, so a caller that started this screen for a result
        // receives RESULT_OK.
        setResult(RESULT_OK);
        closeActivity();
    }
}
