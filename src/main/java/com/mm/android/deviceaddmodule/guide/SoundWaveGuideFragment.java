/*
 * Guide screen for sound-wave setup, built like the wired guide. It takes the shared layout and
 * data from its parent, creates the shared presenter class with the value 2, and sends Next to the
 * common guide step.
 */
package com.mm.android.deviceaddmodule.guide;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.guide.base.GuideBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.presenter.SoftApGuidePresenter;

/**
 * 声波配网说明界面
 */

public class SoundWaveGuideFragment extends GuideBaseFragment {
    public static SoundWaveGuideFragment newInstance() {
        SoundWaveGuideFragment fragment = new SoundWaveGuideFragment();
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
        presenter = new SoftApGuidePresenter(this, 2);
    }
}
