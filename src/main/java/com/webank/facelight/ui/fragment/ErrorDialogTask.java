/*
 * Runnable that swaps the fragment's progress dialog for a retry-or-give-up dialog. The dialog is
 * built once and kept in fragment.errorDialog with a listener bound to this task, so later runs
 * only show it again with the first task's texts and upload arguments.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.R;
import com.webank.facelight.ui.component.TipDialog;

/**
 * Shows the retry/give-up dialog. message, image, code and domain are handed back to retryUpload when the
 * user confirms.
 */
class ErrorDialogTask implements Runnable {

    final String title;
    final String message;
    final String image;
    final String code;
    final String domain;
    final FaceCompareFragment fragment;

    ErrorDialogTask(FaceCompareFragment fragment, String title, String message, String image, String code, String domain) {
        this.fragment = fragment;
        this.title = title;
        this.message = message;
        this.image = image;
        this.code = code;
        this.domain = domain;
    }

    @Override
    public void run() {
        // An existing dialog is reused; the null activity check also skips creating one when the
        // fragment is detached.
        if (fragment.errorDialog == null) {
            if (fragment.getActivity() == null) {
                return;
            }

            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }

            fragment.errorDialog = new TipDialog(fragment.getActivity());
            fragment.errorDialog.setTitleText(title);
            fragment.errorDialog.setContentText(message);
            fragment.errorDialog.setConfirmText(fragment.getStr(R.string.wbcf_try_again));
            fragment.errorDialog.setCancelText(fragment.getStr(R.string.wbcf_no_try));

            fragment.errorDialog.getWindow().setBackgroundDrawableResource(R.color.wbcf_translucent_background);
            fragment.errorDialog.setOnButtonClickListener(new ErrorDialogListener(this));
        }

        // Skipped when the activity is gone or finishing, so no window is opened on it.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.errorDialog.show();
        }

    }

}
