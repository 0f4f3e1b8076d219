package com.ralverio.library;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a fixed message, shown while a request runs.
 */
public class ProgressView {

    private ProgressDialog dialog;

    public ProgressView(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back cannot dismiss it while the request runs.
        dialog.setCancelable(false);
    }

    /**
     * The guards in show and cancel make repeated calls harmless.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void cancel() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
