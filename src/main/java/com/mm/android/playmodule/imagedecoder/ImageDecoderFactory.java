/*
 * Router-registered DecodeService that hands out DeviceImageDecoder instances for image sources.
 * The keyed overload first passes the source through EncryptedImageDecoder.identity and gives the
 * key to the decoder, while the plain one passes the source directly. init and release do nothing,
 * so no state outlives a call.
 */
package com.mm.android.playmodule.imagedecoder;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.mm.android.playmodule.utils.EncryptedImageDecoder;
import com.mm.android.router.common.DecodeService;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

@Route(path = "/playModule/provider/DecodeProvider")
public class ImageDecoderFactory implements DecodeService {

    @Override
    public FileImageDecoder getDecoder(String source) {
        return new DeviceImageDecoder(source);
    }

    @Override
    public FileImageDecoder getDecoder(String source, String secretKey) {
        return new DeviceImageDecoder(EncryptedImageDecoder.identity(source), secretKey);
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {

    }
}
