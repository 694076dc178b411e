package com.mm.android.playmodule.imagedecoder;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.feedback.CallbackView;

public class StorageCallback extends BaseProvider implements CallbackView {
    @Override
    public void notifyResult(String absolutePath, String uid) {
        PlayModuleUtils.savePanoramaUrl(absolutePath);
        PlayModuleUtils.resetZoomFocus(absolutePath, 0);
    }
}
