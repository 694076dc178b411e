/*
 * Router-registered provider that, on a result notification, saves the given path through
 * PlayModuleUtils.savePanoramaUrl and then resets zoom focus for that same path to 0; uid is
 * ignored.
 */
package com.mm.android.playmodule.imagedecoder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.feedback.CallbackView;

@Route(path = "/playModule/provider/PlayProvider")
public class StorageCallback extends BaseProvider implements CallbackView {
    @Override
    public void notifyResult(String absolutePath, String uid) {
        PlayModuleUtils.savePanoramaUrl(absolutePath);
        PlayModuleUtils.resetZoomFocus(absolutePath, 0);
    }
}
