/*
 * Connects a WebView's file inputs and camera or microphone requests to Android activities and
 * runtime permissions. onShowFileChooser keeps the page's callback and starts a chooser under its
 * own request code. onPermissionRequest grants the mapped resources at once when their permissions
 * are already held; otherwise it stores the request and asks the user. The hosting activity must
 * pass its activity and permission results to handleActivityResult and handlePermissionsResult,
 * which clear the stored state and answer the page. At most one file callback and one permission
 * request wait at a time, and a newer one replaces the older.
 */
package com.fenvatro.nmwx;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebChromeClient of the page: {@code <input type=file>} through a system chooser, and the page's
 * camera / microphone requests mapped to the app's runtime permissions. The activity hands its
 * results on through {@link #handleActivityResult} and {@link #handlePermissionsResult}.
 */
public class AppWebChromeClient extends WebChromeClient {

    private static final String TAG = "AppWebChromeClient";
    /** File chooser requestCode (MainActivity uses 1003, 1004, 1007). */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1010;
    /** Runtime permission requestCode for the page's camera / microphone. */
    private static final int WEB_PERMISSION_REQUEST_CODE = 1011;

    private final Activity activity;
    /**
     * The page's file callback while a chooser is open, null otherwise; it is answered once and
     * then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * The WebView request waiting on the runtime permission dialog, null when none is waiting.
     */
    private PermissionRequest pendingPermissionRequest;
    /** Android permissions asked for pendingPermissionRequest, in request order. */
    private String[] pendingPermissions;

    public AppWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams fileChooserParams) {
        // A callback that is still open is answered with null, which cancels the earlier input,
        // before the new one replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        // createIntent() builds an intent from the input's accept types; the catch-all GET_CONTENT
        // intent is used when the params are missing or produce no intent.
        Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no file chooser", e);
            // The callback is dropped without being called, and returning false tells WebView that
            // this client will not invoke it.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        List<String> resources = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // Only video and audio capture are kept. missing holds each permission once, even if two
        // resources map to the same permission.
        for (String resource : request.getResources()) {
            String permission = toAndroidPermission(resource);
            if (permission == null) {
                continue;
            }
            resources.add(resource);
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        // A request that names neither mapped resource is denied outright.
        if (resources.isEmpty()) {
            request.deny();
            return;
        }
        if (missing.isEmpty()) {
            // Only the mapped resources are granted; any other resource in the same request is
            // left out of the grant.
            request.grant(resources.toArray(new String[0]));
            return;
        }
        // Only one set of pending fields exists, so a request that is still waiting is denied
        // before it is replaced.
        if (pendingPermissionRequest != null) {
            pendingPermissionRequest.deny();
        }
        pendingPermissionRequest = request;
        pendingPermissions = missing.toArray(new String[0]);
        activity.requestPermissions(pendingPermissions, WEB_PERMISSION_REQUEST_CODE);
    }

    /**
     * Delivers the file chooser's result to the page.
     *
     * @return true only for this client's own requestCode
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return false;
        }
        // The callback is taken and cleared before use, so a second result for this code finds
        // null and only returns true.
        ValueCallback<Uri[]> callback = filePathCallback;
        filePathCallback = null;
        if (callback == null) {
            return true;
        }
        Uri[] results = null;
        // A multiple selection arrives as ClipData and a single one through getData; a cancel or
        // missing data leaves results null, which tells the page nothing was chosen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                results = new Uri[count];
                for (int i = 0; i < count; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        callback.onReceiveValue(results);
        return true;
    }

    /**
     * Grants the page the resources whose permissions were granted, or denies the request.
     *
     * @return true only for this client's own requestCode
     */
    public boolean handlePermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != WEB_PERMISSION_REQUEST_CODE) {
            return false;
        }
        PermissionRequest request = pendingPermissionRequest;
        String[] asked = pendingPermissions;
        pendingPermissionRequest = null;
        pendingPermissions = null;
        if (request == null) {
            return true;
        }
        // Each mapped resource of the original request is checked again: it is granted if the
        // permission is held now, or if its position in asked has a granted result. For example,
        // asked [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] grants only video capture.
        List<String> granted = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = toAndroidPermission(resource);
            if (permission == null) {
                continue;
            }
            boolean ok = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            // The loop is bounded by both arrays, because grantResults may be empty when the
            // permission dialog is interrupted.
            for (int i = 0; !ok && asked != null && i < asked.length && i < grantResults.length; i++) {
                ok = permission.equals(asked[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (ok) {
                granted.add(resource);
            }
        }
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
        return true;
    }

    /** The runtime permission behind a WebView resource, or null for other resources. */
    private static String toAndroidPermission(String resource) {
        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
            return Manifest.permission.CAMERA;
        }
        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
            return Manifest.permission.RECORD_AUDIO;
        }
        return null;
    }
}
