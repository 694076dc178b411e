// Stand-in for the cloud service: an API error, answered as {"code": code, "desc": desc, "data": {}}.
// The codes are the ones the app's HsviewSessionClient.checkResponse maps.
package cloudserver;

public class ApiException extends Exception {
    public static final int PARAMS_FORMAT = 11001;       // app 12001
    public static final int METHOD_NOT_FOUND = 11002;    // app 12002
    public static final int AUTH_ERROR = 12000;          // app 3
    public static final int TOKEN_INVALID = 12001;       // app 13
    public static final int PHONE_EXISTS = 12003;        // app 23002
    public static final int EMAIL_EXISTS = 12005;        // app 23003
    public static final int PHONE_UNKNOWN = 12006;       // app 23004
    public static final int EMAIL_UNKNOWN = 12007;       // app 23005
    public static final int PASSWORD_ERROR = 12008;      // app 23006
    public static final int NO_AUTHORITY = 12100;        // app 4
    public static final int PHONE_BOUND = 12102;         // app 23007
    public static final int EMAIL_BOUND = 12103;         // app 23008
    public static final int NO_PHONE = 12106;            // app 23026
    public static final int NO_EMAIL = 12107;            // app 23027
    public static final int THIRD_NOT_BOUND = 12302;     // app 23012
    public static final int THIRD_BOUND = 12309;         // app 23018
    public static final int CODE_ERROR = 15000;          // app 23020
    public static final int CODE_EXPIRED = 15001;        // app 23021
    public static final int CODE_TRIES = 15002;          // app 23022
    public static final int DEVICE_UNKNOWN = 13000;      // app 3001
    public static final int DEVICE_VERIFY = 13001;       // app 3018
    public static final int DEVICE_OFFLINE = 13002;      // app 3009
    public static final int DEVICE_NO_RIGHT = 13005;     // app 3036
    public static final int DEVICE_NOT_BOUND = 13006;    // app 12006
    public static final int DEVICE_BOUND_BY_ME = 13007;  // app 3003
    public static final int DEVICE_BOUND_BY_OTHER = 1306; // app 3006
    public static final int SHARE_UNKNOWN = 1307;        // app 3007
    public static final int USER_UNKNOWN = 1310;         // app 3012
    public static final int SHARE_LIMIT = 1313;          // app 3017
    public static final int LINKAGE_LIMIT = 1317;        // app 3026
    public static final int RECORD_NOT_READY = 3001;     // app 3013

    public final int code;

    public ApiException(int code, String desc) {
        super(desc);
        this.code = code;
    }
}
