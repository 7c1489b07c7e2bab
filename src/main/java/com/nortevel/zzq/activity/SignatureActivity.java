/*
 * Collects a handwritten signature, saves it as a PNG image, uploads it, and then posts the
 * returned image URL to one of three endpoints chosen from the launching intent's extras. A tap on
 * submit first checks that the pad holds a signature, then shows a reusable confirmation dialog
 * whose confirm button starts the save, upload and submit chain. The upload callback picks the
 * follow-up request: the "modify" type sends the edited bank and address details, a non-empty
 * extension id sends a renewal request, and otherwise only the signature is registered. Each
 * network step shows the base class's progress dialog on start and closes it on finish.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortevel.zzq.R;
import com.nortevel.zzq.net.StringCallback;
import com.nortevel.zzq.util.DialogHelper;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.JsonUtils;
import com.nortevel.zzq.util.ToastUtil;
import com.nortevel.zzq.view.SignatureView;
import com.nortevel.zzq.view.headbar.HeadBar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignatureActivity extends BaseActivity {
    private View dialogView;
    private TextView titleView;
    private TextView tipView;
    private AppCompatEditText remarkEdit;
    private AlertDialog signDialog;
    private AppCompatButton cancelButton;
    private AppCompatButton confirmButton;
    private TextView submitView;
    private SignatureView signView;
    /**
     * Overwritten in onCreate by the "userId" extra, which is null rather than empty when that
     * extra is absent.
     */
    private String userId = "";
    // "modify" submits the changed application info together with the signature
    private String type;
    /**
     * Also replaced in onCreate; a null or empty value makes uploadSignature fall through to
     * submitSign.
     */
    private String extensionId = "";
    /**
     * The address, bank and bankCardNo fields are sent only by submitApplyInfo, in the "modify"
     * flow.
     */
    private String address;
    private String bank;
    private String bankCardNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        type = intent.getStringExtra("type");
        address = intent.getStringExtra("address");
        bank = intent.getStringExtra("bank");
        bankCardNo = intent.getStringExtra("bankCardNo");
        extensionId = intent.getStringExtra("extension_id");

        initHeadBar();
        initSignView();
        initDialog();
    }

    /**
     * Inflates the dialog layout once and caches its child views; the AlertDialog itself is built
     * lazily in showSignDialog around this same view. Only the cancel button is wired here,
     * because the confirm action is attached on each submit tap.
     */
    private void initDialog() {
        dialogView = View.inflate(this, R.layout.dialog_registe_success, null);
        titleView = dialogView.findViewById(R.id.dialog_text);
        tipView = dialogView.findViewById(R.id.dialog_tip);
        remarkEdit = dialogView.findViewById(R.id.dialog_edit);
        cancelButton = dialogView.findViewById(R.id.dialog_cancel);
        confirmButton = dialogView.findViewById(R.id.dialog_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // signDialog stays null until the first showSignDialog call.
                if (signDialog != null)
                    signDialog.dismiss();
            }
        });
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    private void initHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setTitleText("协议签署");
        headBar.setLeftVisible(true);
        headBar.setLeftText("返回");
        headBar.setRightVisible(true);
        headBar.setRightText("清空画板");
        headBar.setRightTextColor(getResources().getColor(R.color.topbar_text_right));
        // Clears the pad and then reapplies a black pen 10 units wide on a white canvas, so the
        // next signature starts with those settings.
        headBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signView.clear();
                signView.setPaintColor(Color.BLACK);
                signView.setPaintWidth(10);
                signView.setCanvasColor(Color.WHITE);
            }
        });
    }

    private void initSignView() {
        submitView = findViewById(R.id.sign_submitBtn);
        signView = findViewById(R.id.sign_BrushView);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断画板是否已签名
                if (!signView.getSigstatus()) {
                    Toast.makeText(SignatureActivity.this, "无签名", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The shared dialog layout is set up for confirmation on every tap: the tip is
                // shown and the remark field is hidden.
                titleView.setText("确认签署");
                tipView.setText("请确认是否提交签名");
                tipView.setVisibility(View.VISIBLE);
                remarkEdit.setVisibility(View.GONE);
                showSignDialog();
                // A new confirm listener replaces the previous one on every submit tap, so only
                // the latest one runs.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed first, whatever the save result turns out to be.
                        if (signDialog != null)
                            signDialog.dismiss();

                        // 以唯一的id命名file
                        String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + UUID.randomUUID().toString() + ".png";
                        // Save and upload are chained: only a true result from save starts the
                        // upload, while false and IOException both just show a toast and leave the
                        // user on the pad.
                        try {
                            if (signView.save(path)) {
                                uploadSignature(path);
                            } else {
                                Toast.makeText(SignatureActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(SignatureActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


            }
        });
    }

    /**
     * Builds the dialog on the first call only and reuses it afterwards, so it always shows the
     * cached dialogView.
     */
    private void showSignDialog() {
        if (signDialog == null) {
            AlertDialog.Builder dialogBuilder = DialogHelper.newBuilder(this);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);
            signDialog = dialogBuilder.create();
        }

        signDialog.show();

        // The window is sized to 75% of the display width after show(); for example, a display
        // 1080 px wide gives (int)(1080 * 0.75) = 810 px. The transparent background lets the
        // layout draw its own.
        Window dialogWindow = signDialog.getWindow();
        if (dialogWindow != null) {
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = (int) (display.getWidth() * 0.75);
            dialogWindow.setAttributes(params);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Uploads the saved PNG as the multipart field "file" to "user/upload/image" and reads the
     * hosted image URL from the "url" key of the JSON reply.
     */
    private void uploadSignature(String path) {
        HttpUtil.uploadFile("user/upload/image", "file", new File(path), new StringCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String response) {
                String url = JsonUtils.toJsonObject(response).getString("url");
                // An empty URL stops the flow with a retry toast, and no follow-up request is
                // sent.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showToast("上传失败,请重试");
                    return;
                }

                // "modify" wins over an extension id: with type "modify" and extension id "E1",
                // submitApplyInfo runs and the extension id is ignored.
                if (TextUtils.equals("modify", type)) {
                    submitApplyInfo(url);
                } else if (!TextUtils.isEmpty(extensionId)) {
                    submitExtension(url);
                } else {
                    submitSign(url);
                }
            }
        });
    }

    /**
     * Sends the signature URL with the user and extension ids to the renewal endpoint; on success
     * it returns RESULT_OK to the caller and closes this screen.
     */
    private void submitExtension(String signUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("sign_url", signUrl);
        params.put("extension_id", extensionId);

        HttpUtil.postJson("contract/extension", params, new StringCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String response) {
                ToastUtil.showToast("续约申请已提交");
                setResult(RESULT_OK);
                closeActivity();
            }
        });
    }

    /**
     * Registers the signature URL for the user. On success it opens LoginActivity, and CLEAR_TASK
     * with NEW_TASK starts it in a fresh task in place of the current activities, this one
     * included.
     */
    private void submitSign(String signUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("sign", signUrl);

        HttpUtil.postJson("user/set/sign", params, new StringCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String response) {
                ToastUtil.showToast("申请已提交,请耐心等待");
                Intent intent = new Intent(SignatureActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent(intent);
            }
        });
    }

    /**
     * Sends the signature together with the bank, card number and address taken from the intent
     * extras; the success handling matches submitSign and ends on a new login task.
     */
    private void submitApplyInfo(String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("sign", sign);
        params.put("bank", bank);
        params.put("bank_card_no", bankCardNo);
        params.put("address", address);

        HttpUtil.postJson("user/reg/update_apply_info", params, new StringCallback() {
            @Override
            public void onStart() {
                showDialogIfNeeded();
            }

            @Override
            public void onFinish() {
                closeDialog();
            }

            @Override
            public void onSuccess(String response) {
                ToastUtil.showToast("申请已提交,请耐心等待");
                Intent intent = new Intent(SignatureActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent(intent);
            }
        });
    }
}
