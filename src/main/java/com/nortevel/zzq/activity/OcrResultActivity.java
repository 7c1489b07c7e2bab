/*
 * Shows the result of an earlier ID-card recognition step and, when that result was good, runs
 * face verification before sending the user to ResetPassWordActivity. onCreate reads all of its
 * inputs from the launching Intent. Tapping submit calls checkFace, which fetches signed
 * verification parameters from the server, and then startFaceVerify hands them to the SDK.
 * FaceLoginListener and FaceVerifyResultListener carry the flow on and call back into setIdInfo or
 * registerUser. They also read progressDialog and the flow fields directly, so those members stay
 * package-visible.
 */
package com.nortevel.zzq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.nortevel.zzq.R;
import com.nortevel.zzq.bean.FaceParamsBean;
import com.nortevel.zzq.bean.IdInfoBean;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.net.RequestCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.ToastUtil;
import com.nortevel.zzq.view.headbar.HeadBar;

import java.util.HashMap;

public class OcrResultActivity extends BaseActivity {

    private IdInfoBean idInfo;
    private TextView nameView;
    private TextView idNoView;
    private TextView backButton;
    private TextView resultView;

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    /**
     * userId, type, isCommit and createWay are read by FaceVerifyResultListener; making them
     * private or renaming them breaks that class.
     */
    String userId;
    private TextView submitButton;
    private String code;
    int type;
    boolean isCommit;
    String createWay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        idInfo = (IdInfoBean) intent.getSerializableExtra("idInfo");
        createWay = intent.getStringExtra("createWay");
        // Defaults to 0 when absent; initViews sets result text only for 0 and 1, so any other
        // value leaves resultView's text unchanged.
        type = intent.getIntExtra("type", 0);
        code = intent.getStringExtra("code");
        isCommit = intent.getBooleanExtra("isCommit",false);
        // A missing idInfo extra is replaced by an empty bean, so initViews and the request
        // builders can read its fields without a null check.
        if(idInfo==null){
            idInfo= new IdInfoBean();
        }
        // initViews must run after setContentView and after the idInfo fallback, because it looks
        // up views and reads idInfo.name and id_no.
        setupHeadBar();
        initViews();
        initProgressDialog();
    }
    ProgressDialog progressDialog;
    /**
     * The dialog ends up non-cancelable: the later setCancelable(false) overrides the earlier
     * true, and touches outside are ignored as well.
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

    private void setupHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setTitleText("实名认证");
        headBar.setLeftVisible(true);
        headBar.setLeftText("返回");
    }

    private void initViews() {
        backButton = findViewById(R.id.tv_back);
        resultView = findViewById(R.id.tv_result);
        nameView = findViewById(R.id.tv_name);
        idNoView = findViewById(R.id.tv_id_no);
        submitButton = findViewById(R.id.tv_submit);

        nameView.setText(idInfo.name);
        idNoView.setText(idInfo.id_no);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFace();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // Only code "100" counts as success; any other value, including null when the extra is
        // absent, takes the failure branch.
        if (TextUtils.equals("100", code)) {
            backButton.setVisibility(View.GONE);
            // The message depends on type and isCommit, e.g. type 0 with isCommit false shows the
            // plain certification-success text.
            if (type == 0) {
                if(isCommit){
                    resultView.setText("身份匹配成功");
                }else {
                    resultView.setText("认证成功");
                }

            } else if (type == 1) {
                resultView.setText("可以注册");
            }
            resultView.setTextColor(getResources().getColor(R.color.common_text));
            submitButton.setBackgroundColor(getResources().getColor(R.color.common_text));
            submitButton.setClickable(true);
        } else {
            backButton.setVisibility(View.VISIBLE);
            if (type == 0) {
                if(isCommit){
                    resultView.setText("身份匹配失败");
                }else {
                    resultView.setText("认证失败");
                }
            } else if (type == 1) {
                resultView.setText("用户重复");
            }
            resultView.setTextColor(getResources().getColor(R.color.user_error));
            submitButton.setBackgroundColor(getResources().getColor(R.color.common_hint));
            // This must stay after setOnClickListener above, because that call itself makes the
            // view clickable and would undo this disable.
            submitButton.setClickable(false);
        }

    }

    //返回上一页重新认证
    private void goBack() {
        closeActivity();
    }

    //注册用户
    final void registerUser() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", idInfo.name);
        map.put("id_no", idInfo.id_no);
        map.put("phone", userId);
        map.put("card_fore_img", idInfo.face_image_url);
        map.put("card_back_img", idInfo.back_image_url);
        HttpUtil.postJson("user/register", map, new RequestCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onSuccess(String data) {
                JSONObject jsonData = JsonUtils.toJsonObject(data);
                String state = jsonData.getString("state");
                String id = jsonData.getString("user_id");
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(OcrResultActivity.this, ResetPassWordActivity.class);
                    intent.putExtra("userId", id);
                    intent.putExtra("type", TextUtils.equals("注册", createWay) ? 1 : 0);
                    startIntent(intent);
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

    //设置用户身份证信息
    final void setIdInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", userId);
        map.put("name", idInfo.name);
        map.put("card_fore_img", idInfo.face_image_url);
        map.put("card_back_img", idInfo.back_image_url);
        HttpUtil.postJson("user/set/id_info", map, new RequestCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onSuccess(String data) {
                Intent intent = new Intent(OcrResultActivity.this, ResetPassWordActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("type",  TextUtils.equals("注册", createWay) ? 1 : 0);
                startIntent(intent);

            }
            @Override
            public void onFinish() {
                closeDialog();
            }
        });
    }

    //刷脸
    private FaceParamsBean faceParamsBean;

    private void checkFace() {
        // An empty userId cannot be verified, so the user is sent back to the previous page
        // instead.
        if (TextUtils.isEmpty(userId) || idInfo == null) {
            ToastUtil.showToast("获取身份信息失效，请重新进入");
            goBack();
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", userId);
        map.put("name", idInfo.name);
        map.put("id_no", idInfo.id_no);
        // Uses postMap rather than postJson; the response is parsed into FaceParamsBean, whose
        // face_id, order_no, nonce and sign startFaceVerify reads.
        HttpUtil.postMap("user/get/verify_info", map, new BeanCallback<FaceParamsBean>(FaceParamsBean.class) {

            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onSuccess(FaceParamsBean faceParams) {
                // Kept in a field because startFaceVerify reads it there rather than taking a
                // parameter. A null bean stops here, so the call below never runs on null.
                faceParamsBean = faceParams;
                if (faceParamsBean != null) {
                    // The dialog is shown again for the SDK login, and FaceLoginListener dismisses
                    // it in both its success and failure callbacks.
                    progressDialog.show();
                    startFaceVerify();
                } else {
                    ToastUtil.showToast("请求信息失败，请重试");
                }
            }

            @Override
            public void onFinish() {
                closeDialog();
            }
        });
    }


    /**
     * Builds the SDK input from faceParamsBean, userId and GRADE mode, then starts only the SDK
     * login. Verification itself begins in FaceLoginListener.onLoginSuccess, so faceParamsBean
     * must be set before this runs.
     */
    public void startFaceVerify() {
        Log.d("OcrResultActivity", "openCloudFaceService");
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceParamsBean.face_id,
                faceParamsBean.order_no,
                "YOUR_WB_APP_ID",
                "1.0.0",
                faceParamsBean.nonce,
                userId,
                faceParamsBean.sign,
                FaceVerifyStatus.Mode.GRADE,
                "YOUR_WB_LICENCE");
        final Bundle bundle = new Bundle();
        bundle.putSerializable("inputData", inputData);
        // Both SDK result pages are on, matching the true given to FaceLoginListener below, so the
        // result listener leaves the messaging to these pages.
        bundle.putBoolean("showSuccessPage", true);  // 是否显示刷脸成功的页面
        bundle.putBoolean("showFailPage", true);     // 是否显示刷脸失败的页面
        bundle.putString("colorMode", "black");      // 可以更改页面的颜色模式为白色 white
        bundle.putBoolean("videoUpload", false);     // 是否上传刷脸过程的视频
        bundle.putBoolean("enableCloseEyes", true);  // 是否开启眨眼校验
        bundle.putBoolean("playVoice", true);        // 是否在刷脸过程中开启语音
        bundle.putString("compareType", "idCard");
        bundle.putBoolean("isEnableLog", true);      // 是否开启SDK日志
        Log.d("OcrResultActivity", "WbCloudFaceVerifySdk initSdk");
        // This activity is passed both as the SDK context and to the listener, which uses it later
        // for progressDialog and the flow methods.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, bundle, new FaceLoginListener(this, true));
    }

}
