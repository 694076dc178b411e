/*
 * Routed entry screen that shows EncryptionSettingFragment in R2.id.comment, with the launching
 * intent's extras as its arguments.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.olddevicemodule.R2;

@Route(path = "/OldDeviceModule/activity/VideoEncryptionActivity")
public class VideoEncryptionActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_old_device_encryption);
        // Adds the fragment only on a fresh start. After recreation, the fragment manager restores
        // the existing fragment with its state instead of replacing it with a new one.
        if (savedInstanceState == null) {
            EncryptionSettingFragment fragment = new EncryptionSettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R2.id.comment,fragment)
                    .commit();
        }
    }
}
