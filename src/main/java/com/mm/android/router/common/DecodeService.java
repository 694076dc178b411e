package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Resolved through "/playModule/provider/DecodeProvider".
 */
public interface DecodeService extends ProviderContract {
    FileImageDecoder createDecoder(String path);
    FileImageDecoder createDecoderWithKey(String path, String key);
}
