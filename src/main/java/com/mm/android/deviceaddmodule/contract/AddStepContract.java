package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

import com.mm.android.deviceaddmodule.base.BaseView;

import java.util.List;

/**
 * Contract for a step-by-step add flow. The view holds the input, the check box, the button, the
 * loading state and the step list, and the presenter reacts to lifecycle, navigation and check
 * changes.
 */
public interface AddStepContract {
    interface View2 extends BaseView<Presenter> {
        boolean isValid();

        String getInput();

        void showMessage(String message);

        void setCheckVisible(boolean visible);

        boolean isChecked();

        boolean isConnected();

        void showHint(String hint);

        void setButtonEnabled(boolean enabled);

        void showButtonText(String string);

        void setLoading(boolean loading);

        void showSubtitle(String subtitle);

        void showIcon(int icon);

        void setBackVisible(boolean visible);

        void showTitle(String title);

        void setNextEnabled(boolean enabled);

        /**
         * Gives the full list of step labels.
         */
        void showSteps(List<String> steps);
        /**
         * Selects which step of that list is shown.
         */
        void showStep(int step);
    }

    interface Presenter {
        void start();

        void onDestroy();

        void onStepChanged(int position);

        void onRetry();

        void onCheckChanged(boolean checked);

        void onNext();

        void onBack();

        /**
         * Passes an activity result on to the presenter.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
