/*
 * Supplies universal-image-loader FileImageDecoder instances for a file path, with an overload
 * that also takes a key.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public interface DecodeService extends ProviderContract {
    FileImageDecoder getDecoder(String path);
    FileImageDecoder getDecoder(String path, String key);
}
