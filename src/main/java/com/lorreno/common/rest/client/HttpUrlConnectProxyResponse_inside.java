/*
 * Holds the result of one native proxy request: the status code and message as text, the body, the
 * raw header block, and values picked out of that block (server date and session id), plus SSL and
 * total cost figures. HttpUrlConnectProxy_inside hands a fresh instance to its native request
 * call, and requestOnceEx in HsviewClient_inside then reads it through the getters.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;

public class HttpUrlConnectProxyResponse_inside {
    private String resp_content = "";
    /**
     * Kept as text and converted only in getRespCode.
     */
    private String resp_code = "";
    private String resp_header = "";
    private String resp_msg = "";
    private String m_strSession = "";
    /**
     * Stays "" when no date header is found, so getDate returns "" rather than null.
     */
    private String m_strDate = "";
    private int m_iSslCost = 0;
    private int m_iApiCost = 0;

    private static final String  TAG = "lcsdk_HttpUrlConnectProxyResponse_inside";
    /**
     * setRespContent
     * @param content String
     */
    public void setRespContent(String content) {
        resp_content = content;
    }

    public void setRespCode(String code) {
        resp_code = code;
    }

    /**
     * Finds values by plain substring search. Header names must appear in exactly this lowercase
     * form, followed by ": ". Only the first occurrence of each is read. x-hs-date is used only
     * when x-pcs-date is absent or yields an empty value.
     */
    public void setRespHeader(String rspHeader) {
        int headerItmeBegin = 0;
        int headerItmeEnd = 0;
        Logger.d(TAG," rspHeader : " + rspHeader);
        resp_header = rspHeader;
        if (resp_header.contains("x-pcs-date: ")){
            headerItmeBegin = resp_header.indexOf("x-pcs-date: ") + ("x-pcs-date: ").length();
            // The value runs up to the next CRLF. If none follows, indexOf gives -1 and substring
            // throws. For example, "x-pcs-date: 123\r\n" yields "123".
            headerItmeEnd = resp_header.indexOf("\r\n",headerItmeBegin);
            m_strDate = resp_header.substring(headerItmeBegin, headerItmeEnd);
        }
        if (m_strDate.length() <= 0 && resp_header.contains("x-hs-date: ")){
            headerItmeBegin = resp_header.indexOf("x-hs-date: ") + ("x-hs-date: ").length();
            headerItmeEnd = resp_header.indexOf("\r\n",headerItmeBegin);
            m_strDate = resp_header.substring(headerItmeBegin, headerItmeEnd);
        }
        if (resp_header.contains("x-pcs-session-id: ")){
            headerItmeBegin = resp_header.indexOf("x-pcs-session-id: ") + ("x-pcs-session-id: ").length();
            headerItmeEnd = resp_header.indexOf("\r\n",headerItmeBegin);
            m_strSession = resp_header.substring(headerItmeBegin, headerItmeEnd);
        }
    }


    public void setRespMsg(String msg) {
        resp_msg = msg;
    }

    public void setSslCost(int sslCost) {
        m_iSslCost = sslCost;
    }

    public void setApiCost(int apiCost) {
        m_iApiCost = apiCost;
    }

    public int getSslCost() {
        return m_iSslCost;
    }

    public int getApiCost() {
        return m_iApiCost;
    }

    /**
     * Throws NumberFormatException when the code is empty or not numeric, including the initial
     * "".
     */
    public int getRespCode() {
        return Integer.parseInt(resp_code);
    }

    public String getRespMsg() {
        return resp_msg;
    }

    /**
     * 获取消息内容
     * @return result
     */
    public String getBody(){
        return resp_content;
    }

    public String getSessionId(){
        return m_strSession;
    }

    public String getDate(){
        return m_strDate;
    }

    @Override
    public String toString() {
        return "HttpUrlConnectProxyResponse_inside{" +
                "resp_content='" + resp_content + '\'' +
                ", resp_code='" + resp_code + '\'' +
                ", resp_header='" + resp_header + '\'' +
                ", resp_msg='" + resp_msg + '\'' +
                ", m_strSession='" + m_strSession + '\'' +
                ", m_strDate='" + m_strDate + '\'' +
                ", m_iSslCost=" + m_iSslCost +
                ", m_iApiCost=" + m_iApiCost +
                '}';
    }
}
