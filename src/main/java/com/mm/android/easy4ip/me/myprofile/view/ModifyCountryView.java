/*
 * Operations a country-editing screen offers to its driver: closing and saving, confirmations,
 * loading, input control, location requests, toasts, and the pending country code.
 */
package com.mm.android.easy4ip.me.myprofile.view;

/**
 * The country screen as CountryEditListener drives it.
 */
public interface ModifyCountryView {

    void closeView();

    void showSaveConfirm();

    void requestLocation();

    void clearCountryInput();

    void resetCountryInput();

    void focusCountryInput();

    void showLoading();

    void hideLoading();

    void saveAndFinish();

    void onToast(int resId);

    void onToastCode(int errId, int code);

    String getPendingCountryCode();
}
