/*
 * A fingerprint progress screen that does no identifying of its own. It shows a verify page, swaps
 * in a retry page and closes in response to the FingerprintEvent codes it receives. When the user
 * leaves through the cancel button or Back, it posts a cancel over EventBus.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerprintEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown while the account safety screen identifies a finger to switch fingerprint login on. It
 * asks for a finger, asks again after a finger that does not match, and closes when the
 * identification ends. Cancel stops the identification.
 */
public class FingerprintIdentifyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_fingerprint_identify);
        showPage(new FingerprintVerifyPage());
        findViewById(R.id.fingerprint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_CANCEL));
                finish();
            }
        });
    }

    /**
     * Allowing state loss lets a page change that arrives from an event after the state is saved
     * go through, instead of throwing IllegalStateException.
     */
    private void showPage(FingerprintBasePage page) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fingerprint_page_container, page)
                .commitAllowingStateLoss();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events of other types are handled only by the base call above.
        if (!(event instanceof FingerprintEvent)) {
            return;
        }
        String code = event.getCode();
        // A finger that does not match replaces the current page. Success, failure and lock all
        // close the screen, and other codes are ignored.
        if (FingerprintEvent.FINGERPRINT_NOT_MATCH.equals(code)) {
            showPage(new FingerprintRetryPage());
        } else if (FingerprintEvent.FINGERPRINT_OPEN_SUCCESS.equals(code)
                || FingerprintEvent.FINGERPRINT_FAILED.equals(code)
                || FingerprintEvent.FINGERPRINT_LOCKED.equals(code)) {
            finish();
        }
    }

    /**
     * Back posts the same cancel as the cancel button before closing.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.FINGERPRINT_CANCEL));
        super.onBackPressed();
    }
}
