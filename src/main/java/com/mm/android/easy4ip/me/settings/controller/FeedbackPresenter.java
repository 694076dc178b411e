/*
 * Validates and submits feedback text plus an optional email taken from an AccountView, and
 * reports the outcome back to that view. Title clicks drive it: the left action clears the view,
 * and the right one reads the text from getAccountPassword and the email from getAccountName, then
 * calls submitFeedback. Validation errors and network failure are shown through setAccountName. A
 * valid request shows progress and is sent through TaskManager.runCheck with this object as the
 * callback, so onResult later hides the progress and refreshes the view on success.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.mm.android.easy4ip.me.settings.view.AccountView;
import com.mm.android.easy4ip.share.listener.FlurryClickListener;
import com.mm.android.logic.user.task.RemoteCheckTask;
import com.mm.android.logic.user.task.TaskManager;
import com.mm.android.logic.support.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.smartlife.R;

public class FeedbackPresenter extends FlurryClickListener implements TextWatcher, RemoteCheckTask.BooleanCallback,CommonTitle.OnTitleClickListener {

    private AccountView view;
    private Context context;
    public FeedbackPresenter(Context context, AccountView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * The email is checked before the length, so a bad email is reported even when the text is
     * also too long.
     */
    private void submitFeedback(String question, String email) {

        if (!isValidEmail(email)) {
            view.setAccountName(context.getString(R.string.me_settings_feekback_error_email));
        } else if (!isWithinLimit(question)) {
            view.setAccountName(context.getString(R.string.common_over_limit));
        } else {
            view.showAccountProgress();
            TaskManager.getInstance().runCheck(this, question, email);
        }
    }

    /**
     * email must be non-null, because length() is called on it.
     */
    private boolean isValidEmail(String email) {
        // An empty email is accepted. A non-empty one must pass StringUtils.isEmail.
        return email.length() <= 0 || StringUtils.isEmail(email);
    }

    // The escaped text may take at most 240 bytes.
    private boolean isWithinLimit(String question) {

        // Null or empty text fails this check, so empty feedback is reported as over the limit.
        if (question == null || question.length() == 0)
            return false;

        question = escapeJson(question);
        question = escapeQuotes(question);
        // Size is measured after both escapes, using the platform default charset. For example,
        // a"b becomes a\"b after escapeJson and a\\"b after escapeQuotes, which is 5 bytes.
        return question.getBytes().length <= 240;
    }

    @Override
    public void onResult(boolean result) {
        view.hideAccountProgress();
        if (result) {
            view.refreshAccount();
        } else {
            view.setAccountName(context.getString(R.string.common_network_exception));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Checked after each edit: the account control is enabled only while getAccountPassword is
        // non-empty.
        if (this.view.getAccountPassword().length() == 0) {
            this.view.setAccountEnabled(false);
        } else {
            this.view.setAccountEnabled(true);
        }
    }


    /**
     * Puts a backslash before each single quote and each backslash, including the backslashes
     * escapeJson added; null becomes an empty string.
     */
    private String escapeQuotes(String value) {
        if (value == null)
            value = "";

        StringBuffer bf = new StringBuffer(value);
        int len = bf.length();
        // After an insert, len grows by one and i skips both the new backslash and the escaped
        // character, so nothing is escaped twice.
        for (int i = 0; i < len; ) {
            if ((bf.charAt(i) == '\'') || (bf.charAt(i) == '\\')) {
                bf.insert(i, '\\');
                len++;
                i += 2;
            } else {
                i++;
            }

        }

        return bf.toString();
    }

    /**
     * Replaces the control characters \b, \f, \n, \r and \t, plus slash and double quote, with
     * two-character escapes. Backslashes pass through unchanged here.
     */
    private String escapeJson(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }


    @Override
    public void onCommonTitleClick(int id) {
        // clear
        if (id == CommonTitle.ID_LEFT)
            view.clearAccount();
        else if (id == CommonTitle.ID_RIGHT)
            submitFeedback(view.getAccountPassword(), view.getAccountName());
    }
}
