package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface LoginContract {
    /**
     * setCredentials sets both values in one call, beside the single setters for each.
     */
    interface LoginPresenter extends Presenter {
        void reset();

        void setUsername(String username);

        void clearCache();

        void setPassword(String password);

        void cancel();

        void setCredentials(String username, String password);

        boolean isRemembered();

        void login();

        boolean isValid();
    }

    /**
     * saveState and restoreState take an Android Bundle, so the view keeps its own state when the
     * platform recreates it.
     */
    interface LoginView extends BaseView {
        void setLoading(boolean loading);

        void showUsername(String username);

        void setRemember(boolean remember);

        void hideKeyboard();

        void showResult(boolean success, String message);

        void saveState(Bundle state);

        void restoreState(Bundle state);

        void finishView();

        void showProgress();
    }

}
