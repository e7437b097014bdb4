package com.fenvatro.nmwx.utils;

import android.app.Activity;

import com.fenvatro.nmwx.R;

/** The location permission's rationale; accepting stores {@code location_permission_rationale_accepted}. */
public class LocationPermissionRationaleDialog extends PermissionRationaleDialog {

    public LocationPermissionRationaleDialog(Activity activity, Runnable onAccept, Runnable onCancel) {
        super(activity, R.string.location_rationale_title, R.string.location_rationale_message,
                "location_permission_rationale_accepted", onAccept, onCancel);
    }
}
