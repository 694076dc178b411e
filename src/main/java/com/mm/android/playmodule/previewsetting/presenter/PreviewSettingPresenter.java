/*
 * Keeps one channel's motion-detection grid in step between the device and the editing view.
 * restoreState reads the device and channel ids from the bundle, and startPreview and stopPreview
 * do nothing until a device id has been set. startPreview sends the query through the requester.
 * Its main-looper handler parses the reply into a byte grid, keeps a copy as the baseline and
 * shows the grid. stopPreview formats the view's grid and sends it. isPlaying compares that grid
 * with the baseline. Both handlers drop the reply once the view is gone or its fragment is no
 * longer available.
 */
package com.mm.android.playmodule.previewsetting.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.playmodule.previewsetting.contract.PreviewSettingContract;
import com.mm.android.playmodule.previewsetting.model.PreviewSettingRequester;
import com.mm.android.playmodule.previewsetting.model.PreviewSettingRequesterImpl;
import com.mm.android.router.ProviderLocator;

import java.util.Arrays;

/**
 * Loads the motion-detection area of one channel into the view and saves the edited area back.
 * The area travels as one decimal number per grid row whose binary digits are the row's cells,
 * first column first, joined with ",": rows 011 and 100 give "3,4".
 */
public class PreviewSettingPresenter<T extends PreviewSettingContract.LinkageView & BaseView>
        extends BasePresenter<T> implements PreviewSettingContract.PreviewView {

    /**
     * One requester serves both the query and the save, and release() hands the release on to it.
     */
    private final PreviewSettingRequester requester = new PreviewSettingRequesterImpl();
    private String deviceId;
    private String channelId;
    private DHDevice device;
    private DHChannel channel;
    /**
     * The area as loaded or last saved; edits are measured against it.
     */
    private byte[][] savedRegions;

    public PreviewSettingPresenter(T view) {
        super(view);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        deviceId = bundle.getString("device_id");
        channelId = bundle.getString("channel_id");
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The device and channel objects come from the shared device cache, looked up by the ids
        // just read from the bundle.
        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
    }

    /**
     * Queries the saved area; the editor is hidden when the query fails.
     */
    @Override
    public void startPreview() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        requester.queryMotionRegion(deviceId, channelId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T view = viewRef.get();
                if (view == null || !view.isFragmentAvailable()) {
                    return;
                }
                // Only a reply whose what is 1 carries the area object. Any other what is a
                // failure, and its arg1 holds the error code.
                MotionRegionInfo info = msg.what == 1 ? (MotionRegionInfo) msg.obj : null;
                if (info == null) {
                    view.onPlaybackEnd();
                    // A successful reply with no area object still hides the editor, but shows no
                    // toast.
                    if (msg.what != 1) {
                        view.showToastByResId(BecErrorMessages.getErrorStringId(msg.arg1));
                    }
                    return;
                }
                byte[][] regions = parseRegions(info.getRegion(), info.getRow(), info.getColumn());
                // The copy clones each row, so edits the view makes in place on the grid it was
                // given leave the baseline unchanged.
                savedRegions = copyRegions(regions);
                view.showRegions(regions);
            }
        });
    }

    /**
     * Saves the edited area; the screen closes once the device has taken it.
     */
    @Override
    public void stopPreview() {
        T view = viewRef.get();
        if (view == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        final byte[][] regions = view.getRegions();
        // Nothing is sent while the view has no grid, for example before the query has answered.
        if (regions == null || regions.length == 0) {
            return;
        }
        // Linkage stays disabled and the progress dialog stays up until the reply arrives,
        // whatever its result.
        view.setLinkageEnabled(false);
        view.showProgressDialog();
        requester.setLinkageAlarm(deviceId, channelId, formatRegions(regions), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T view = viewRef.get();
                if (view == null || !view.isFragmentAvailable()) {
                    return;
                }
                view.hideProgress();
                view.setLinkageEnabled(true);
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // The grid just sent becomes the baseline, so isPlaying reports no change
                    // afterwards.
                    savedRegions = copyRegions(regions);
                    view.closeActivity();
                } else {
                    view.showToastByResId(BecErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        });
    }

    /**
     * True while the area on screen differs from the one loaded or saved.
     */
    @Override
    public boolean isPlaying() {
        T view = viewRef.get();
        // With no baseline yet, nothing counts as changed. deepEquals compares cell by cell, so a
        // null grid from the view counts as a change.
        return view != null && savedRegions != null && !Arrays.deepEquals(savedRegions, view.getRegions());
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public void release() {
        requester.release();
    }

    private static byte[][] parseRegions(String region, int rows, int columns) {
        // Row or column counts of zero or below give a null grid, which startPreview copies as
        // null and passes on to the view.
        if (rows <= 0 || columns <= 0) {
            return null;
        }
        byte[][] regions = new byte[rows][columns];
        // An empty region string gives an all-zero grid of the stated size.
        if (TextUtils.isEmpty(region)) {
            return regions;
        }
        String[] values = region.split(",");
        // Values beyond the row count are ignored, and rows with no value stay zero. A value that
        // is not a number makes parseLong throw NumberFormatException.
        for (int i = 0; i < rows && i < values.length; i++) {
            long value = Long.parseLong(values[i].trim());
            for (int j = 0; j < columns; j++) {
                // With 3 columns and value 3, the shifts are 2, 1 and 0, giving cells 0, 1, 1.
                // Bits above the column count are dropped.
                regions[i][j] = (byte) ((value >> (columns - 1 - j)) & 1);
            }
        }
        return regions;
    }

    private static String formatRegions(byte[][] regions) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < regions.length; i++) {
            long value = 0;
            for (byte cell : regions[i]) {
                // Cells 1, 0, 0 build up 1, then 2, then 4. Any nonzero cell counts as 1.
                value = (value << 1) | (cell != 0 ? 1 : 0);
            }
            if (i > 0) {
                builder.append(',');
            }
            builder.append(value);
        }
        return builder.toString();
    }

    private static byte[][] copyRegions(byte[][] regions) {
        if (regions == null) {
            return null;
        }
        byte[][] copy = new byte[regions.length][];
        for (int i = 0; i < regions.length; i++) {
            copy[i] = regions[i].clone();
        }
        return copy;
    }
}
