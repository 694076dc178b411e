/*
 * Guide screen for wired setup. It shows the shared guide layout and data from its parent and
 * creates the same presenter class as the hotspot guide, passing 1 instead of 0. Next moves to the
 * common guide step.
 */
package com.mm.android.deviceaddmodule.guide;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.guide.base.GuideBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.SoftApGuidePresenter;

/**
 * 有线配网说明界面
 */

public class LanGuideFragment extends GuideBaseFragment {
    public static LanGuideFragment newInstance() {
        LanGuideFragment fragment = new LanGuideFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void navigateNext() {
        DeviceAddNavigator.toGuideNext(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter = new SoftApGuidePresenter(this, 1);
    }
}
