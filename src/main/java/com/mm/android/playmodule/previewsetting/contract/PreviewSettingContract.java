/*
 * Groups two MVP interfaces for preview settings. LinkageView reports the end of playback, exposes
 * and shows regions and toggles linkage. PreviewView extends Presenter and controls preview
 * playback.
 */
package com.mm.android.playmodule.previewsetting.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface PreviewSettingContract {
    public interface LinkageView extends BaseView {
        void onPlaybackEnd();

        /**
         * Regions travel as a two-dimensional byte array whose layout implementers define.
         */
        byte[][] getRegions();

        void showRegions(byte[][] regions);

        void setLinkageEnabled(boolean enabled);
    }

    public interface PreviewView extends Presenter {
        void restoreState(Bundle bundle);

        void startPreview();

        void stopPreview();

        boolean isPlaying();

        DHChannel getChannel();

        DHDevice getDevice();
    }
}
