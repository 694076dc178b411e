/*
 * Only getContext must be written; every default works from it, and a null context makes isActive
 * false and turns finish, the toasts and hideKeyboard into no-ops. Each alias forwards straight to
 * its main step, so overriding the main step changes every alias that leads to it.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * View side of an MVP screen. A view overrides the steps it handles under the names it uses; each
 * alias leads to its main step (getContext, isActive, finish, showToast, showProgressDialog,
 * hideProgress, hideKeyboard), whose default does the plain thing.
 */
public interface BaseView {

    /**
     * Drives every default in this interface; null here is the signal that the view is gone.
     */
    Context getContext();

    /**
     * True while the view still has a context.
     */
    default boolean isActive() {
        return getContext() != null;
    }

    default void finish() {
        // False for a null context or one that isn't an activity, such as an application context,
        // so nothing is closed.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    default void showToast(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    default void showToastById(int resId) {
        if (getContext() != null) {
            // Resolves the text and goes through showToast(String), so overriding that one method
            // changes resource toasts too.
            showToast(getContext().getString(resId));
        }
    }

    /**
     * Shows the blocking progress; nothing by default.
     */
    default void showProgressDialog() {
    }

    /**
     * Hides the blocking progress; nothing by default.
     */
    default void hideProgress() {
    }

    /**
     * The no-argument form; it goes to showProgressDialog, whose default does nothing.
     */
    default void showProgress() {
        showProgressDialog();
    }

    default Context getContextInfo() {
        return getContext();
    }

    default Context getViewContext() {
        return getContext();
    }

    default boolean isViewActive() {
        return isActive();
    }

    /**
     * showToast(int) leads to showToastById, which leads to showToast(String); an override of
     * showToastById that calls showToast(int) back would recurse without end.
     */
    default void showToast(int resId) {
        showToastById(resId);
    }

    default void showToastInfo(int resId) {
        showToastById(resId);
    }

    default void showToastInfo(String msg) {
        showToast(msg);
    }

    default void showToastRes(int resId) {
        showToastById(resId);
    }

    default void showToastText(String msg) {
        showToast(msg);
    }

    default void hideProgressDialog() {
        hideProgress();
    }

    default void dismissProgressDialog() {
        hideProgress();
    }

    default void cancelProgressDialog() {
        hideProgress();
    }

    default void showLoading() {
        showProgressDialog();
    }

    default void hideLoading() {
        hideProgress();
    }

    default Context getActivityContext() {
        return getContext();
    }

    default boolean isFragmentAvailable() {
        return isActive();
    }

    default boolean isViewReady() {
        return isActive();
    }

    default boolean isActivityActive() {
        return isActive();
    }

    default void closeView() {
        finish();
    }

    default void closeActivity() {
        finish();
    }

    default void showToastByResId(int resId) {
        showToastById(resId);
    }

    default void showToastResource(int resId) {
        showToastById(resId);
    }

    default void toast(int resId) {
        showToastById(resId);
    }

    default void showTip(int resId) {
        showToastById(resId);
    }

    default void showMessage(int resId) {
        showToastById(resId);
    }

    default void showMessage(String msg) {
        showToast(msg);
    }

    default void showToastMessage(String msg) {
        showToast(msg);
    }

    default void showError(String msg) {
        showToast(msg);
    }

    default void showErrorRes(int resId) {
        showToastById(resId);
    }

    /**
     * Hides the soft keyboard of the view's window, when the view's context is an activity.
     */
    default void hideKeyboard() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        // Null when no view in the window has focus; the keyboard is then left as it is, since the
        // window token comes from the focused view.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard however it was opened, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    default void hideSoftKeyboard() {
        hideKeyboard();
    }

    default void hideSoftKeyBoard() {
        hideKeyboard();
    }
}
