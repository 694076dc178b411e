package com.mm.android.devicecontrol;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.mm.android.mobilecommon.share.ShareCallback;
import com.mm.android.share.ShareView;

/**
 * Sharing here only copies the url to the clipboard. shareType, fileType and content are ignored,
 * and the callback is never invoked.
 */
public class ClipboardHelper implements ShareView {
    @Override
    public void onDestroy() {

    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void startShare(Context context, int shareType, int fileType, String url, String content, ShareCallback callback) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(url);
        Toast.makeText(context, context.getString(R.string.common_copy_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Intentionally does nothing.
     */
    @Override
    public void startShareWithExtra(Context context, int shareType, int fileType, String fileName, String url, String content, ShareCallback callback) {

    }
}
