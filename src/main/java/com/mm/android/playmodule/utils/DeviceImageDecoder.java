/*
 * Adapts EncryptedImageDecoder to the image loader's FileImageDecoder interface by passing each
 * decode call to one wrapped decoder built at construction. The device constructors look the
 * device up in the device cache to pick the fallback key that is tried after the primary key
 * fails.
 */
package com.mm.android.playmodule.utils;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;

/**
 * 设备相关图片解密
 *
 */
public class DeviceImageDecoder implements FileImageDecoder
{
    private EncryptedImageDecoder decoder;

    public DeviceImageDecoder(String key)
    {
        this.decoder = new EncryptedImageDecoder(key);
    }
    
    public DeviceImageDecoder(String key, String dev)
    {
        this(key, dev, null);
    }

    /**
     * The fallback key is the device id itself, unless the cached device has the "TCM" ability;
     * then it is the stored password AES-decrypted with the device id. The username is fixed to
     * "admin".
     */
    public DeviceImageDecoder(String key, String dev, EncryptedImageDecoder.DecryptCallback callback) {
        String defaultKey = dev;
        DHDevice dhDevice = ProviderLocator.getDeviceCacheProvider().getDevice(dev);
        if(dhDevice != null && dhDevice.hasAbility("TCM")) {
            defaultKey = SecureStringUtils.decryptAes(dhDevice.getDevicePassword(), dev);
        }
        this.decoder = new EncryptedImageDecoder(key, defaultKey, "admin", dev, callback);
    }
   
   
    @Override
    public File fileImageDecode(File imageFile)
    {
        return decoder.fileImageDecode(imageFile);
    }
}
