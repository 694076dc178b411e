/*
 * Decrypts downloaded image files that start with a fixed four-byte header and leaves other files
 * untouched. fileImageDecode reads the header through ByteHeaderReader. On a match, decryptFile
 * runs LCSDK_Crypter over the whole file and writes the plain bytes to a sibling ".dh" file, which
 * is returned in place of the original on success. A key error triggers one retry with defaultKey
 * when that differs from key, and DecryptCallback learns which key worked or gets the final key
 * error. The SDK's crypt rule is chosen from the app type before each instance's first decryption.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.router.ProviderLocator;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class EncryptedImageDecoder implements FileImageDecoder
{

    /**
     * Optional listener: onSuccess gets the key that decrypted the file, and onError gets the SDK
     * result code once the last key tried fails with a key error.
     */
    public interface DecryptCallback
    {
        void onSuccess(String key);
        void onError(int errorCode);
    }
    
    private String key;
    private String deviceSn;
    private String username;
    private String defaultKey;

    private DecryptCallback callback;
    /**
     * Per-instance guard, so setCryptRule calls into the SDK only before this instance's first
     * decryption; the rule itself is set through a static SDK call.
     */
    private volatile boolean cryptRuleSet = false;
    

    /**
     * Single-key form: there is no callback and defaultKey is empty, so a key error is neither
     * retried nor reported.
     */
    public EncryptedImageDecoder(String key) {
        this.key = key;
        this.deviceSn = "";
        this.username = "";
        this.defaultKey = "";
    }

    /**
     * Null or empty arguments are stored as "", so the later isEmpty and equals checks never see
     * null.
     */
    public EncryptedImageDecoder(String key, String devicePassword, String username, String deviceSn, DecryptCallback callback)
    {
        super();
        this.key = key;
        this.defaultKey = TextUtils.isEmpty(devicePassword) ? "" : devicePassword;
        this.callback = callback;
        this.deviceSn = TextUtils.isEmpty(deviceSn) ? "" : deviceSn; // 设备UUID
        this.username = TextUtils.isEmpty(username) ? "" : username;
    }

    @Override
    public File fileImageDecode(File imageFile)
    {

        if(imageFile != null)
        {// 如果文件体存在
            // 读取文件头，判断是否需要解密，解密之后放入新的File存储
            // 如果不需要解密则直接返回File
            FileInputStream inputStream = null;
            try
            {
                byte[] headArray = new byte[4];
                inputStream = new FileInputStream(imageFile);
                // An empty file returns -1 and skips decoding. A short read still yields a header,
                // because the unread bytes stay zero.
                if(inputStream.read(headArray) != -1)
                {
                    int header = ByteHeaderReader.readHeaderInt(headArray);
                    if(header == 1447118916)
                    {
                        // 数据文件头，需要解密
                        inputStream.close();
                        // Output goes to the same path plus ".dh" and is created up front if
                        // absent.
                        File decodeFile = new File(imageFile.getAbsolutePath() + ".dh");
                        if(!decodeFile.exists())
                        {
                            decodeFile.createNewFile();
                        }
                        LogUtils.info("dahua", "解密前");
                        int res = decryptFile(decodeFile.getAbsolutePath(), imageFile.getAbsolutePath(), imageFile.length(), key == null ? "" : key);
                        LogUtils.info("dahua", "解密后");
                        if(res == LCSDK_Crypter.DECRYPT_SUCCESS) {
                            LogUtils.debug("DHFileImageDecode", "onSuccess key");
                            notifySuccess(key == null ? "" : key);
                            imageFile.delete();
                            return decodeFile;
                        }

                        // Only DECRYPT_KEY_ERROR leads to the fallback; any other failure code
                        // returns the original file without notifying the callback.
                        if(res == LCSDK_Crypter.DECRYPT_KEY_ERROR) {
                            // No retry when there is no distinct fallback, for example when
                            // defaultKey is "" or equals key.
                            if(TextUtils.isEmpty(defaultKey) || defaultKey.equals(key)) {
                                LogUtils.debug("DHFileImageDecode", "onError key");
                                notifyError(res);
                            } else {
                                res = decryptFile(decodeFile.getAbsolutePath(), imageFile.getAbsolutePath(), imageFile.length(), defaultKey);
                                if(res == LCSDK_Crypter.DECRYPT_SUCCESS) {
                                    LogUtils.debug("DHFileImageDecode", "onSuccess defaultkey");
                                    notifySuccess(defaultKey);
                                    imageFile.delete();
                                    return decodeFile;
                                } else if(res == LCSDK_Crypter.DECRYPT_KEY_ERROR) {
                                    LogUtils.debug("DHFileImageDecode", "onError defaultkey");
                                    notifyError(res);
                                }
                            }
                        }
                    }
                    // Reached when the header does not match or decryption failed, so the caller
                    // gets the original file back.
                    return imageFile;
                }
            }
            
            catch(FileNotFoundException e1)
            {
                // I/O failures are only printed, and control falls through to the final return of
                // the original file.
                e1.printStackTrace();
            }
            
            catch(IOException e)
            {
                e.printStackTrace();
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageFile;
    }

    private void notifyError(int res) {
        if(callback != null) {
            callback.onError(res);
        }
    }

    private void notifySuccess(String key)
    {
        if(callback != null) {
            callback.onSuccess(key);
        }
    }

    /**
     * Assembles the header little-endian: byte i is shifted left by 8*i, so bytes 01 02 03 04 give
     * 0x04030201. A null or shorter buffer gives 0.
     */
    static class ByteHeaderReader
    {
        public static int readHeaderInt(byte[] headBuffer)
        {
            int header = 0;
            if(headBuffer != null && headBuffer.length >= 4)
            {
                for(int i = 0; i < 4; i++)
                {
                    header += (headBuffer[i] & 0xFF) << i * 8;
                }
            }
            return header;
        }
    }

    /**
     * Reads the whole encrypted file into memory and offers an output buffer of the same size. Its
     * capacity goes in resultLength[0], which is then read back as the decrypted length. dataSize
     * is cast to int. A read or write IOException becomes DECRYPT_INTERNER_ERROR, and only a
     * successful call writes outputFilePath.
     */
    private int decryptFile(String outputFilePath, String inputFilePath, long dataSize, String key)
    {
        int res;
        // Any app type other than 0 selects the easy-link rule in setCryptRule.
        boolean isEasyLink = ProviderLocator.getAppProvider().getAppType() != 0;
        String productKey = DeviceAddressUtils.getProductKey(key);
        setCryptRule(isEasyLink);
        try
        {
            byte[] encryptedBytes = FileUtils.readFileBytes(inputFilePath);
            byte[] resultBytes = new byte[encryptedBytes.length];
            int[] resultLength = new int[] {encryptedBytes.length, 0};
            res = LCSDK_Crypter.decryptDataWithoutHead(encryptedBytes, (int) dataSize, productKey, deviceSn, key, resultBytes, resultLength);
	
            if(res == LCSDK_Crypter.DECRYPT_SUCCESS)
            {
                // Only the first resultLength[0] bytes are written, which trims the unused tail of
                // the buffer.
                FileUtils.writeFileBytes(outputFilePath, Arrays.copyOf(resultBytes, resultLength[0]));
            }
            else if(res == LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH)
            {
                // The buffer is doubled once: a 1000-byte input gets a 2000-byte buffer. A second
                // DECRYPT_BUFF_NOT_ENOUGH is returned as is.
                resultBytes = new byte[resultBytes.length * 2];
                resultLength = new int[] {resultBytes.length, 0};
                res = LCSDK_Crypter.decryptDataWithoutHead(encryptedBytes, (int) dataSize, productKey, deviceSn, key, resultBytes, resultLength);
                if(res == LCSDK_Crypter.DECRYPT_SUCCESS)
                {
                    FileUtils.writeFileBytes(outputFilePath, Arrays.copyOf(resultBytes, resultLength[0]));
                }
            }
        }
        catch(IOException e)
        {
            res = LCSDK_Crypter.DECRYPT_INTERNER_ERROR;
        }
        return res;
    }
    
    private void setCryptRule(boolean isEasyLink)
    {
        if(!cryptRuleSet)
        {
            if(isEasyLink)
            {
                LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_EASY4IP);
            }
            else
            {
                LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_LORRENO);
            }
            cryptRuleSet = true;
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static String identity(String identify){
        return identify;
    }
}
