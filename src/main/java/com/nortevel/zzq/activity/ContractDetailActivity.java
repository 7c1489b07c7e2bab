/*
 * Shows one contract, fetched by the id in the launching intent, and lets the user agree to it or
 * reject it while it is in the signing state. onCreate reads the id and the cached user info, then
 * initViews posts the detail request. Its success handler stores the bean, and bindContractData
 * fills the text views, colours the state, reveals the action panel and embeds a WebFragment when
 * there is a url. The reject and agree buttons share one inflated dialog view that is relabelled
 * on each click. Its submit button calls signContract, which posts the chosen state and, on a
 * success reply, sets RESULT_OK and closes the screen.
 */
package com.nortevel.zzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.contract.WebFragment;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.DialogHelper;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.ToastUtil;

import java.util.HashMap;

/**
 * 合同详细
 */
public class ContractDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the detail request succeeds, so onClick ignores taps on the contract link until
     * data has arrived.
     */
    private ContractDetailBean contractDetail;
    /**
     * Read from the "contractId" extra and sent as "id" in both the detail and the sign requests;
     * it is null if the extra is absent.
     */
    private String contractId;

    private TextView nameView;// 合同名称
    private TextView stateView;// 合同状态
    private TextView codeView;// 合同编号
    private TextView companyView;// 签约公司
    private TextView periodView;// 合同有效期
    private TextView createTimeView;// 合同创建时间
    private RelativeLayout webContainer;// 网页容器
    private LinearLayout fragmentContainer;
    private ImageView contractLinkView;// 合同超链接
    private LinearLayout actionLayout;// 操作面板
    private TextView rejectButton;// 驳回按钮
    private TextView agreeButton;// 同意按钮

    /**
     * Cached login info from the application; signContract reads supplier_id and user_id from it,
     * so it must be non-null before any sign request.
     */
    private UserBaseInfoBean userInfo;// 用户信息

    /**
     * A single dialog layout, inflated once in initSignDialog and reused for both reject and
     * agree; its child views below are relabelled on every open.
     */
    private View dialogView;
    private TextView dialogTitleView;
    private TextView dialogMessageView;
    private AppCompatEditText reasonEditText;
    private AppCompatButton cancelButton;
    private AppCompatButton submitButton;

    /**
     * Built lazily on the first showSignDialog call and kept, so later opens reuse the same dialog
     * around the same dialogView.
     */
    private AlertDialog signDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews runs, because initViews starts the detail request that sends this
        // id.
        contractId = getIntent().getStringExtra("contractId");
        setContentView(R.layout.activity_contract_detail);
        userInfo = CoreApplication.getInstance().getUserBaseInfo();
        initTitleBar();
        initViews();
        // The dialog's child views must exist before any reject or agree click, since onClick
        // writes into them directly.
        initSignDialog();
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    private void initTitleBar() {
        getHeadBar().setTitleText("合同详情");
        getHeadBar().setLeftVisible(true);
        getHeadBar().setLeftText("返回");
    }

    private void initViews() {
        nameView = findViewById(R.id.tv_value_name);
        stateView = findViewById(R.id.tv_value_contract_state);
        codeView = findViewById(R.id.tv_value_contract_code);
        companyView = findViewById(R.id.tv_value_company);
        periodView = findViewById(R.id.tv_value_contract_period);
        createTimeView = findViewById(R.id.tv_value_contract_create_time);
        webContainer = findViewById(R.id.rl_container_contract_detail);
        fragmentContainer = findViewById(R.id.ll_container_web_fragment);
        contractLinkView = findViewById(R.id.iv_contract_link);
        actionLayout = findViewById(R.id.ll_action_signature);
        rejectButton = findViewById(R.id.tv_signature_reject);
        agreeButton = findViewById(R.id.tv_signature_agree);
        // The action panel and the web container start hidden; bindContractData shows the panel
        // only for the signing state and the container only for a non-empty url.
        actionLayout.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        fragmentContainer.setClickable(false);
        rejectButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        contractLinkView.setOnClickListener(this);
        // Started last, once every view field is bound, so the success callback can write into
        // them.
        loadContractDetail();
    }

    private void loadContractDetail() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", contractId);
        // BeanCallback parses the reply into ContractDetailBean; onStart and onFinish wrap the
        // request with the activity's loading dialog.
        HttpUtil.postJson("contract/get/detail", args, new BeanCallback<ContractDetailBean>(ContractDetailBean.class) {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(ContractDetailBean bean) {
                contractDetail = bean;
                bindContractData();
            }
        });
    }

    private void bindContractData() {
        // A null parsed bean leaves every field blank and the action panel hidden.
        if (contractDetail != null) {
            nameView.setText(contractDetail.name);
            stateView.setText(contractDetail.state);
            codeView.setText(contractDetail.code);
            companyView.setText(contractDetail.company);
            // Joins the two ends of the validity period; a start of A and an end of B show as "A 至
            // B".
            periodView.setText(contractDetail.start + " 至 " + contractDetail.end);
            createTimeView.setText(contractDetail.create_time);
            // Only "签署中" reveals the agree and reject panel; "已签署" and "已驳回" just recolour the
            // state, and any other value keeps the default colour with the panel hidden.
            if (TextUtils.equals("签署中", contractDetail.state)) {
                stateView.setTextColor(Color.parseColor("#0091FF"));
                actionLayout.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("已签署", contractDetail.state)) {
                stateView.setTextColor(Color.parseColor("#00D5A2"));
            } else if (TextUtils.equals("已驳回", contractDetail.state)){
                stateView.setTextColor(Color.parseColor("#F34B4D"));
            }
            // 添加网页面板
            String url = contractDetail.url;
            // A null or empty url keeps the container hidden; otherwise a new WebFragment receives
            // the url through its arguments bundle and is added into the fragment container.
            if (url != null && !TextUtils.isEmpty(url)) {
                webContainer.setVisibility(View.VISIBLE);
                Fragment fragment = new WebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", contractDetail.url);
                fragment.setArguments(bundle);
                addFragment(R.id.ll_container_web_fragment, fragment);
            } else {
                webContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the cancel button is wired here; the submit listener is set in onClick on each open, so
     * it always carries the action of the latest click.
     */
    private void initSignDialog() {
        dialogView = View.inflate(this, R.layout.layout_signature_dialog, null);
        dialogTitleView = dialogView.findViewById(R.id.tv_dialog_title);
        dialogMessageView = dialogView.findViewById(R.id.tv_dialog_message);
        reasonEditText = dialogView.findViewById(R.id.tv_edit_value_signature_reject);
        cancelButton = dialogView.findViewById(R.id.btn_dialog_cancel);
        submitButton = dialogView.findViewById(R.id.btn_dialog_positive);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created lazily, so it may still be null here.
                if (signDialog != null) {
                    signDialog.dismiss();
                }
            }
        });
    }

    /** 签署状态：同意、驳回，驳回原因*/
    private void signContract(String state, String remark) {
        // state is "驳回" or "同意" as passed from onClick; remark is the trimmed reject reason, or
        // empty for agree.
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", contractId);
        // Dereferences userInfo, so a missing cached user makes this throw before any request is
        // sent.
        args.put("supplier_id", userInfo.supplier_id);
        args.put("user_id", userInfo.user_id);
        args.put("state", state);
        args.put("remark", remark);
        HttpUtil.postJson("contract/sign", args, new RequestCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed on every successful response, before the server message
                // is checked.
                if (signDialog != null) {
                    signDialog.dismiss();
                }
                // The reply's "state" text decides the outcome: any text containing "成功" counts as
                // success, and anything else, including an empty value, is shown as a toast and
                // the screen stays open.
                String msg = JsonUtils.toJsonObject(result).getString("state");
                if (!TextUtils.isEmpty(msg) && msg.contains("成功")) {
                    // The toast wording follows the action that was sent, not the reply text.
                    if (TextUtils.equals("驳回", state)) {
                        ToastUtil.showToast("驳回成功");
                    } else if (TextUtils.equals("同意", state)){
                        ToastUtil.showToast("签署成功");
                    }
                    // Hands RESULT_OK back to the launching activity before this screen closes.
                    setResult(Activity.RESULT_OK);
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

    /** 显示签署对话框*/
    private void showSignDialog() {
        // The same dialogView is reused for every open, so the dialog is created once instead of
        // attaching that view to a new dialog each time.
        if (signDialog == null) {
            AlertDialog.Builder builder = DialogHelper.newBuilder(this);
            builder.setView(dialogView);
            builder.setCancelable(true);
            signDialog = builder.create();
        }
        // The width is applied after show(), once the dialog window exists. It is 75% of the
        // display width, so a 1080 px display gives 810 px.
        signDialog.show();
        Window window = signDialog.getWindow();
        if (window != null) {
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (display.getWidth() * 0.75);
            window.setAttributes(params);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the contract url in WebViewActivity; while the detail has not loaded, the tap
        // falls through the checks below and does nothing.
        if (view == contractLinkView && contractDetail != null) {// 打开网页
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", contractDetail.url);
            intent.putExtra("title", "查看合同详情");
            startIntent(intent);
            return;
        }
        if (view == rejectButton) {// 驳回
            // Reject mode shows the reason input and hides the message line.
            dialogTitleView.setText("驳回原因");
            reasonEditText.setHint("请填写驳回原因");
            dialogMessageView.setVisibility(View.GONE);
            reasonEditText.setVisibility(View.VISIBLE);
            showSignDialog();
            // Replaces any previous submit listener, so the latest opened mode decides what submit
            // does.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String reason = reasonEditText.getText().toString().trim();
                    // A reason that is empty or only whitespace blocks the request and leaves the
                    // dialog open.
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtil.showToast("请填写驳回原因");
                    } else {
                        signContract("驳回", reason);
                    }
                }
            });
            return;
        }
        if (view == agreeButton) {// 同意
            // Agree mode hides the input, so the remark is always sent empty.
            dialogTitleView.setText("同意");
            reasonEditText.setHint("请填写备注");
            dialogMessageView.setText("请确认是否同意该合同");
            dialogMessageView.setVisibility(View.VISIBLE);
            reasonEditText.setVisibility(View.GONE);
            showSignDialog();
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signContract("同意", "");
                }
            });
        }
    }
}
