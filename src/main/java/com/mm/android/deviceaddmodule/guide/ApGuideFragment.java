/*
 * Guide screen for hotspot setup. It reuses the shared guide layout and SoftAP texts from its
 * parent, then creates its presenter with the value 0 and reports the ad_ap_guide event once data
 * is loaded. Next goes to the hotspot-specific step rather than the common guide step.
 */
package com.mm.android.deviceaddmodule.guide;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.guide.base.GuideBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.SoftApGuidePresenter;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

/**
 * 热点配网说明界面
 */

public class ApGuideFragment extends GuideBaseFragment {
    public static ApGuideFragment newInstance() {
        ApGuideFragment fragment = new ApGuideFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void navigateNext() {
        DeviceAddNavigator.toApGuideNext(this);
    }

    @Override
    protected void loadData() {
        // The parent load runs first, so this call has not yet set presenter while the default and
        // introduction texts are applied.
        super.loadData();
        presenter = new SoftApGuidePresenter(this, 0);

        //上报事件
        EventBean.EventType ad_ap_guide = EventBean.EventType.ad_ap_guide;
        EventReporter.report(ad_ap_guide.type, ad_ap_guide.object, ad_ap_guide.name);
    }
}
