package com.lorreno.lcsdk;

/**
 * Progress (0..100) and errors (LCSDK_StatusCode.ConvertCode) of a file conversion.
 */
public interface LCSDK_ConvertListener {

    void onConvertProgress(int progress);

    void onConvertError(int errorCode);
}
