/*
 * Serves share requests by copying the given URL to the system clipboard and showing a short
 * confirmation toast, instead of opening a share target.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.mm.android.mobilecommon.share.ShareListener;
import com.mm.android.share.ShareView;

@Route(path = "/apiModule/provider/ShareProvider")
public class ClipboardHelper implements ShareView {
    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {

    }

    /**
     * Only the url argument is used: shareType, fileType, content and callback are ignored, and
     * the callback is not notified. The copied text replaces whatever the clipboard held.
     */
    @Override
    public void startShare(Context context, int shareType, int fileType, String url, String content, ShareListener callback) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(url);
        Toast.makeText(context, context.getString(R.string.common_copy_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startShareWithExtra(Context context, int shareType, int fileType, String fileName, String url, String content, ShareListener callback) {

    }
}
