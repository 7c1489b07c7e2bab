package com.webank.facelight.ui.fragment;

import com.webank.facelight.ui.component.TipDialog;

 /**
  * Reads the texts and arguments of the task that first built the dialog.
  */
 class ErrorDialogListener implements TipDialog.OnButtonClickListener {

    final ErrorDialogTask parent;
    ErrorDialogListener(ErrorDialogTask parent) {
        this.parent = parent;
    }

    // Gives up on the comparison.
    @Override
    public void onCancel() {
        if(parent.fragment.errorDialog != null) {
            parent.fragment.errorDialog.dismiss();
        }

        // Set before the state change so the flag is already in place when setState(1) runs.
        parent.fragment.skipUpload = true;
        parent.fragment.controller.setState(1);
    }

    // Runs the upload again.
    @Override
    public void onConfirm() {
        // The dialog message is passed as the third argument, between code and domain.
        parent.fragment.retryUpload(parent.image, parent.code, parent.message, parent.domain);
    }
}
