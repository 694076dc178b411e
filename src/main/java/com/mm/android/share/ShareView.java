/*
 * Declares two share calls taking a Context, share type and target ints, a title and content, with
 * a ShareListener callback; the second also takes a picture URL.
 */
package com.mm.android.share;

import android.content.Context;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.mm.android.mobilecommon.share.ShareListener;

public interface ShareView extends ProviderContract {

    void startShare(Context context, int shareType, int shareTarget, String title, String content, ShareListener callback);

    void startShareWithExtra(Context context, int shareType, int shareTarget, String title, String picUrl, String content, ShareListener callback);
}
