package com.fenvatro.nmwx.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.base.adsdk.api.SpUtils;

/**
 * Explains a permission before the system asks for it. Accepting stores {@code acceptedKey} = true
 * in SpUtils (MainActivity then skips the dialog) and runs onAccept; cancelling runs onCancel.
 */
class PermissionRationaleDialog {

    private final Activity activity;
    private final int titleRes;
    private final int messageRes;
    private final String acceptedKey;
    private final Runnable onAccept;
    private final Runnable onCancel;

    PermissionRationaleDialog(Activity activity, int titleRes, int messageRes, String acceptedKey,
                              Runnable onAccept, Runnable onCancel) {
        this.activity = activity;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.acceptedKey = acceptedKey;
        this.onAccept = onAccept;
        this.onCancel = onCancel;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(com.fenvatro.nmwx.R.string.permission_rationale_accept, (d, which) -> {
                    SpUtils.setBoolean(activity.getApplication(), acceptedKey, true);
                    if (onAccept != null) {
                        onAccept.run();
                    }
                })
                .setNegativeButton(com.fenvatro.nmwx.R.string.permission_rationale_cancel, (d, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .show();
    }
}
