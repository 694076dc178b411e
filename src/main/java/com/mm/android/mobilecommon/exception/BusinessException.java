package com.mm.android.mobilecommon.exception;

/**
 * Failure of a business call. errorCode is the mapped code (9 no data, 11 transport, 12 offline,
 * or a server code); expandCode carries a secondary code when there is one.
 */
public class BusinessException extends Exception {

    public int errorCode = 1;
    public int expandCode;
    public String errorDescription = "";

    public BusinessException(int errorCode) {
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(Throwable cause) {
        super(cause);
        this.errorDescription = cause == null ? "" : String.valueOf(cause.getMessage());
    }

    @Override
    public String getMessage() {
        return "errorCode: " + errorCode + ", " + errorDescription;
    }
}
