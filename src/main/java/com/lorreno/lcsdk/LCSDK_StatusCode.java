/*
 * Collects the constants that the SDK's talk and playback code passes around: string result codes
 * for calls and per-protocol callbacks, integer codes for login, device state, conversion and
 * types, a stream-mode enum, and an enum that pairs numeric log event ids with message names.
 * Several groups reuse the same values, such as "0" and "-1", so a code means something only
 * together with the protocol it was reported for, which is why LCSDK_Talk passes both to
 * onTalkResult. LCSDK_Talk returns TURE_CALL_FUNC, ERROR_PARAM_INVALID and ERROR_PARAM_NULL from
 * its start methods, and its handler searches LogEventStatus to turn a message id into a log name.
 */
package com.lorreno.lcsdk;

public class LCSDK_StatusCode {
    /**
     * Returned when a start call is accepted; for the asynchronous talk paths this only means the
     * request was launched, and the real outcome arrives later through the listener.
     */
    public static final String TURE_CALL_FUNC = "0";
    /**
     * Returned when AudioTalker.startTalk does not give 1 or a handle key is empty; also passed to
     * onTalkResult for failed NetSDK logins.
     */
    public static final String ERROR_PARAM_INVALID = "-1";
    /**
     * Returned before any talker is built when a required argument or the listener is null.
     */
    public static final String ERROR_PARAM_NULL = "-2";
    
    /* 网络接口状态码 */
    public static class NETSDKCode{
        /**
         * Same string values as TURE_CALL_FUNC and ERROR_PARAM_INVALID, so compare them in the
         * context of the NetSDK protocol only.
         */
        public static final String NETSDK_SUCCESS = "0";
        public static final String NETSDK_ERROR = "-1";
    }
    
    /* 登录状态码 */
    public static class LoginState{
        // 未登录
        public static final int LOGIN_INIT = 1;
        // P2P准备中
        public static final int LOGIN_PREP2P = 2;
        //登录中
        public static final int LOGIN_PRELOGIN = 3;
    }
    
    /**
     * Integer login failures: 100 is the P2P connection failure, and 201 to 213 are rejections
     * reported during login.
     */
    public static class LOGINError{
        
        /**
         * 返回码
         * P2P无法连接，请尝试重新登录或检查网络链接
         */
        public static final int LOGIN_ERROR_P2P_FAILED           = 100 ;
        
        /**
         * 返回码
         * 密钥错误
         */
        public static final int LOGIN_ERROR_KEY_MISMATCH         = 201 ;
        
        /**
         * 返回码
         * 用户不存在
         */
        public static final int LOGIN_ERROR_USER_NOTEXIST        = 202 ;
        
        /**
         * 返回码
         * 登陆超时
         */
        public static final int LOGIN_ERROR_TIMEOUT              = 203 ;
        
        /**
         *  返回码
         * 已经登陆
         */
        public static final int LOGIN_ERROR_LOGIN_REPEAT         = 204 ;
        
        /**
         * 返回码
         * 用户被锁定
         */
        public static final int LOGIN_ERROR_USER_LOCKED          = 205 ;
        
        /**
         * 返回码
         * 用户被列入了黑名单
         */
        public static final int LOGIN_ERROR_USER_BLACKLIST       = 206 ;
        
        /**
         * 返回码
         * 系统忙 服务器内部错误引起
         */
        public static final int LOGIN_ERROR_SYSTEM_BUSY          = 207 ;
        
        /**
         * 返回码
         * 连接子设备时超时
         */
        public static final int LOGIN_ERROR_SUBCONNECT_FAILED    = 208 ;
        
        /**
         * 返回码
         *连接主设备时超时
         */
        public static final int LOGIN_ERROR_MAINCONNECT_FAILED   = 209 ;
        
        /**
         * 返回码
         * 超出最大的用户连接 不再支持新用户登录
         */
        public static final int LOGIN_ERROR_OVER_MAX_CONNECT         = 210 ;
        
        /**
         * 返回码
         * 只支持三种协议
         */
        public static final int LOGIN_ERROR_ONLY_SUPPORT_THREE_PROTOCOL = 211 ;
        
        /**
         * 返回码
         * USB KEY 没有找到
         */
        public static final int LOGIN_ERROR_NO_USB_KEY           = 212 ;
        
        /**
         * 返回码
         * IP被限制登录
         */
        public static final int LOGIN_ERROR_IP_UNAUTHORIZED      = 213 ;
        
    }
    
    /**
     * Device online state, where 0 is online and any other listed value is offline or unknown.
     */
    public static class LOGINStatus{
        public static final int DEVICE_STATE_ON_LINE = 0;
        public static final int DEVICE_STATE_OFF_LINE = 1;
        public static final int DEVICE_STATE_UNKNOWN = 2;
    }
    
    /**
     * REST_NEED_REINIT shares "-2" with ERROR_PARAM_NULL, so the protocol that reported it decides
     * which meaning applies.
     */
    public static class RESTCode{
        public static final String REST_ERROR = "-1";
        public static final String REST_NEED_REINIT = "-2";
    }
    
    /*dahua HTTP状态码*/
    public static class DHHTTPCode{
         /* user_case */
        public static final String    STATE_DHHTTP_OK                    = "1000";
        /**
         * User-case codes go up in steps of 1000, from 1000 for OK to 5000 for a play failure,
         * with "-1" kept for component errors.
         */
        public static final String    STATE_DHHTTP_PLAY_FILE_OVER        = "2000";
        public static final String    STATE_DHHTTP_PLAY_READY            = "3000";
        public static final String    STATE_DHHTTP_PAUSE_READY           = "4000";
        public static final String    STATE_DHHTTP_PLAY_FAIL             = "5000";
        public static final String    STATE_DHHTTP_COMPONENT_ERROR       = "-1";
        
        /* interface_case */
        public static final String    STATE_DHHTTP_BAD_REQUEST           = "400000";
        /**
         * The leading three digits match the standard HTTP status the name refers to, for example
         * 401000 for UNAUTHORIZED, and the last three digits separate the variants of 503.
         */
        public static final String    STATE_DHHTTP_UNAUTHORIZED          = "401000";
        public static final String    STATE_DHHTTP_FORBIDDEN             = "403000";
        public static final String    STATE_DHHTTP_NOTFOUND              = "404000";
        public static final String    STATE_DHHTTP_REQ_TIMEOUT           = "408000";
        public static final String    STATE_DHHTTP_SERVER_ERROR          = "500000";
        public static final String    STATE_DHHTTP_GATEWAY_TIMEOUT       = "504000";
        public static final String    STATE_DHHTTP_SERVER_UNVALILABLE    = "503000";
        public static final String    STATE_DHHTTP_FLOWLIMIT             = "503006";
        public static final String    STATE_DHHTTP_P2P_MAXCONNECT        = "503007";
        public static final String    STATE_DEVICE_CHECK_FAILED          = "503008";
        public static final String    STATE_HTTPDH_DEVICE_BUSY_LINE      = "503009";
        
        /* HTTP SDK扩展状态码 */
        public static final String    STATE_DHHTTP_CLIENT_ERROR          = "1000000";
        /**
         * Listed with the extension codes but shares the 503 prefix with the interface codes, so
         * grouping codes by prefix would not match the grouping used here.
         */
        public static final String    STATE_HTTPDH_SERVICE_DISCONNECT    = "503001";
        public static final String    STATE_DHHTTP_KEY_ERROR             = "1000005";
    }
    
    /**
     * Values are grouped by category, not sorted: 0 to 6 are user cases, 7 to 12 device status, 99
     * the service interface, and 100 and up informational notices.
     */
    public static class RTSPCode{

        /* user_case */
        public static final String    STATE_PACKET_FRAME_ERROR           = "0";
        public static final String    STATE_RTSP_TEARDOWN_ERROR          = "1";
        public static final String    STATE_RTSP_DESCRIBE_READY          = "2";
        public static final String    STATE_RTSP_AUTHORIZATION_FAIL      = "3";
        public static final String    STATE_RTSP_PLAY_READY              = "4";
        public static final String    STATE_RTSP_FILE_PLAY_OVER          = "5";
        public static final String    STATE_RTSP_PAUSE_READY             = "6";

        /* user_info_base_code */
        public static final String    STATE_RTSP_USER_INFO_BASE_START    = "100";
        /**
         * Informational codes are numbered upward from the base value of 100 defined just above.
         */
        public static final String    RESULT_STREAM_LIMIT_NOTIFY         = "101";//码流流量超限
        public static final String    RESULT_CONCURRENT_LIMIT_NOTIFY     = "102";//并发流超过控制

        /* dev_status */
        public static final String    STATE_RTSP_KEY_MISMATCH            = "7";
        public static final String    STATE_RTSP_LIVE_PAUSE_ENABLE       = "8";
        public static final String    STATE_RTSP_LIVE_PAUSE_DISABLE      = "9";
        public static final String    STATE_RTSP_LIVE_PLAY_OVER          = "12";
        public static final String    STATE_RTSP_TALK_BUSY_LINE          = "10";
        public static final String    STATE_RTSP_TALK_CHECK_FAILED       = "11";

        /* rtsp_interface */
        public static final String    STATE_RTSP_SERVICE_UNAVAILABLE     = "99";

        /* sdk_ext */
        public static final String    STATE_RTSP_COMPONENT_ERROR        = "-1";
    }
    
    /**
     * Ordinals follow the declaration order, main stream 0 then sub streams 1 to 3, so reordering
     * changes any value that is derived from the ordinal.
     */
    public enum STREAMMODE {
        STREAM_MAIN ,
        STREAM_SUB1 ,
        STREAM_SUB2 ,
        STREAM_SUB3 ,
    }
    
    public static class LOCALFILECode{
        
        /**
         * The only local-file code; it shares "-1" with the other protocols' error codes.
         */
        public static final String FILE_ERROR = "-1";
        
    }
    
    public static class HLSCode{
        
        /**
         * Codes 0 to 7 are download, seek, abort and resume outcomes; 8 to 10 and 12 are not
         * defined in this set.
         */
        public static final String HLS_DOWNLOAD_FAILD = "0";
        public static final String HLS_DOWNLOAD_BEGIN = "1";
        public static final String HLS_DOWNLOAD_END = "2";
        public static final String HLS_SEEK_SUCCESS = "3";
        public static final String HLS_SEEK_FAILD = "4";
        public static final String HLS_ABORT_DONE = "5";
        public static final String HLS_RESUME_DONE = "6";
        public static final String HLS_DOWNLOAD_TIMEOUT = "7";
        public static final String HLS_PASSWORD_ERROR = "11";
        public static final String HLS_EXTRACT_FAILED = "13";
    }
    
    public static class ConvertCode{
        
        /**
         * Conversion errors are numbered from 1 to 14 with no gaps; 0 is not among them.
         */
        public static final int CONVERT_ERROR_INVALIDHANDLE = 1; //Invalid handle
        public static final int CONVERT_ERROR_NOSUPPORT = 2; //not support
        public static final int CONVERT_ERROR_THREAD = 3; //thread running error
        public static final int CONVERT_ERROR_PARAM = 4; //parameters error
        public static final int CONVERT_ERROR_FILEOPEN = 5; //file open error
        public static final int CONVERT_ERROR_FILEREAD = 6; //file read error
        public static final int CONVERT_ERROR_FILEWRITE = 7; //file write error
        public static final int CONVERT_ERROR_FORMAT = 8; //format error
        public static final int CONVERT_ERROR_BUFFEROVERFLOW = 9; //Buffer overflow
        public static final int CONVERT_ERROR_SYSOUTOFMEM = 10; //not enough memory for this operation
        public static final int CONVERT_ERROR_NOIDRFRAME = 11; //No I frame
        public static final int CONVERT_ERROR_NOOUTPUT = 12; //No output
        public static final int CONVERT_ERROR_ORDER = 13; //Operation order error
        public static final int CONVERT_ERROR_ENCRYPTKEY = 14; //Encrypt key error
        
    }
    
    public static class RecordType{
        
        /**
         * Container format choice: 0 selects DAV and 1 selects MP4.
         */
        public static final int RECORD_DAV = 0;
        public static final int RECORD_MP4 = 1;
        
    }
    
    public static class Server{
        
        /**
         * 0 covers every server type; 1 and 2 select one type each.
         */
        public static final int SERVER_TYPE_ALL = 0;
        public static final int SERVER_TYPE_P2P = 1;
        public static final int SERVER_TYPE_PSS = 2;
        
    }
    
    public static class HLSType{
        
        /**
         * The value 2 is skipped in this numbering.
         */
        public static final int HLS_DHHLS = 0;
        public static final int HLS_HLS = 1;
        public static final int HLS_LIVE = 3;
        public static final int HLS_EASY4IP = 4;
        public static final int HLS_SAAS = 5;
        
    }
    
    public static class HTTPType{
    
        /**
         * Transport scheme selector: 0 for plain HTTP, 1 for HTTPS.
         */
        public static final int HTTP = 0;
        public static final int HTTPS = 1;
    
    }
    
    public static class Protocol{
        
        /**
         * These values are the second argument to onTalkResult in LCSDK_Talk; failures from its
         * URL handler are reported with 99, the REST value.
         */
        public static final int RESULT_PROTO_TYPE_RTSP = 0;     //RTSP
        public static final int RESULT_PROTO_TYPE_HLS = 1;      //HLS
        public static final int RESULT_PROTO_TYPE_FILE = 2;      //LOCAl_FILE
        public static final int RESULT_PROTO_TYPE_NETSDK = 3;   //NETSDK
        public static final int RESULT_PROTO_TYPE_SIP = 4;    //SIP
        public static final int RESULT_PROTO_TYPE_DHHTTP = 5;    //DHHTTP
        public static final int RESULT_PROTO_TYPE_REST = 99;    //REST
    }
    
    /*  用于外部调用，状态码、对应参数、回调值 */
   public static class SlicePrefixST{
       /**
        * Two selectors with the values 1 and 2.
        */
       public static final int HOST_DOMAIN = 1;
       public static final int URL_SUBSTRING = 2;
   }
    
   /**
    * Ids 1000 to 1009 follow the steps of a start: launch, P2P port lookup, MTS URL lookup, first
    * frame, play success and stop. LCSDK_Talk treats any Message.what of at least 1000 as a log
    * event and searches values() for the matching id; an id with no match produces an empty name.
    */
   public enum LogEventStatus {
       Start(1000,"COMStart"),                //启动播放
       getP2PPortBegin(1001,"COMGetP2PPortBegin"),
       getP2PPortOK(1002,"COMGetP2PPortOK"),
       getP2PPortFail(1003,"COMGetP2PPortFail"),
       
       getMTSUrlBegin(1004,"COMGetMTSUrlBegin"),
       getMTSUrlOK(1005,"COMGetMTSUrlOK"),
       getMTSUrlFail(1006,"COMGetMTSUrlFail"),
       
       getFirstFrame(1007,"COMFirstStream"),
       PlaySuccess(1008,"COMPlayOK"),
       Stop(1009,"COMStop");
       
       
       /**
        * The defaults are always overwritten, because every constant is created through the
        * two-argument constructor.
        */
       private int value = 0;
       private String msg = "";
       private LogEventStatus(int value, String msg) {
           this.value = value;
           this.msg = msg;
       }
       public int getValue() {
           return value;
       }
       public String getMsg() {
           return msg;
       }
   }
}
