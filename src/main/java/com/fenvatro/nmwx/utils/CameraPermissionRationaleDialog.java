package com.fenvatro.nmwx.utils;

import android.app.Activity;

import com.fenvatro.nmwx.R;

/** The camera permission's rationale; accepting stores {@code camera_permission_rationale_accepted}. */
public class CameraPermissionRationaleDialog extends PermissionRationaleDialog {

    public CameraPermissionRationaleDialog(Activity activity, Runnable onAccept, Runnable onCancel) {
        super(activity, R.string.camera_rationale_title, R.string.camera_rationale_message,
                "camera_permission_rationale_accepted", onAccept, onCancel);
    }
}
