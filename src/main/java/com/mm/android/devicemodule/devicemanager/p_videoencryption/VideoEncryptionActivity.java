/*
 * Shows VideoEncryptionFragment as the whole screen and passes it the intent extras as arguments;
 * it is added only on first creation because after recreation the fragment manager restores it.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;

import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class VideoEncryptionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_base_frame_layout);

        if (savedInstanceState == null) {
            VideoEncryptionFragment fragment = new VideoEncryptionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(IdRes2.comment, fragment).commit();
        }
    }


}
