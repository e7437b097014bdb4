package com.fenvatro.nmwx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvatro.nmwx.R;

/**
 * First-launch privacy dialog: the user agreement and privacy policy as links in the message,
 * agree / disagree buttons, not cancelable.
 */
public class PrivacyAgreementDialog {

    public interface OnAgreeListener {
        void onAgree();
    }

    public interface OnDisagreeListener {
        void onDisagree();
    }

    private final Activity activity;
    private String privacyPolicyUrl;
    private String userAgreementUrl;
    private OnAgreeListener onAgreeListener;
    private OnDisagreeListener onDisagreeListener;

    public PrivacyAgreementDialog(Activity activity) {
        this.activity = activity;
    }

    public PrivacyAgreementDialog setPrivacyPolicyUrl(String url) {
        this.privacyPolicyUrl = url;
        return this;
    }

    public PrivacyAgreementDialog setUserAgreementUrl(String url) {
        this.userAgreementUrl = url;
        return this;
    }

    public PrivacyAgreementDialog setOnAgreeListener(OnAgreeListener listener) {
        this.onAgreeListener = listener;
        return this;
    }

    public PrivacyAgreementDialog setOnDisagreeListener(OnDisagreeListener listener) {
        this.onDisagreeListener = listener;
        return this;
    }

    public void show() {
        String agreement = activity.getString(R.string.privacy_dialog_user_agreement);
        String policy = activity.getString(R.string.privacy_dialog_privacy_policy);
        SpannableString message = new SpannableString(
                activity.getString(R.string.privacy_dialog_message, agreement, policy));
        addLink(message, agreement, userAgreementUrl);
        addLink(message, policy, privacyPolicyUrl);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_dialog_agree, (d, which) -> {
                    if (onAgreeListener != null) {
                        onAgreeListener.onAgree();
                    }
                })
                .setNegativeButton(R.string.privacy_dialog_disagree, (d, which) -> {
                    if (onDisagreeListener != null) {
                        onDisagreeListener.onDisagree();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Makes the first occurrence of {@code text} in {@code message} open {@code url}. */
    private void addLink(SpannableString message, String text, final String url) {
        int start = message.toString().indexOf(text);
        if (start < 0) {
            return;
        }
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(url);
            }
        }, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void openUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e("PrivacyAgreementDialog", "no browser for " + url, e);
        }
    }
}
