// Stand-in for the WeBank face SDK's dialog (part of a recognition service SDK, not rebuilt): a title, a text and two buttons.
package com.webank.facelight.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.webank.facelight.R;

public class TipDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.wbcf_tip_dialog);
        titleView = findViewById(R.id.wbcf_dialog_title);
        contentView = findViewById(R.id.wbcf_dialog_content);
        confirmView = findViewById(R.id.wbcf_dialog_confirm);
        cancelView = findViewById(R.id.wbcf_dialog_cancel);
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
