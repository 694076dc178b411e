/*
 * Parses a loosely formatted key:value scan string into the shared ScanResult fields by first
 * turning it into valid JSON and then reading each field under several letter-case spellings of
 * its key. Any parse error is caught and leaves every field as an empty string.
 */
package com.mm.android.deviceaddmodule.scanresult;

import com.mm.android.mobilecommon.utils.LogUtils;

import org.json.JSONObject;

public class JsonScanResult extends ScanResult {
    private static final String[] SN_KEYS = {"SN","sN","Sn","sn"};
    private static final String[] DT_KEYS = {"DT","dT","Dt","dt"};
    private static final String[] RD_KEYS = {"RD","rD","Rd","rd"};
    private static final String[] RC_KEYS = {"RC","rC","Rc","rc"};
    private static final String[] NC_KEYS = {"NC","nC","Nc","nc"};
    private static final String[] SC_KEYS = {"SC","sC","Sc","sc"};
    private static final String[] IMEI_KEYS = {"IMEI","imei"};

    public JsonScanResult(String result) {
        super(result);
        String sn = "";
        String dt = "";
        String rd = "";
        String rc = "";
        String nc = "";
        String sc = "";
        String imeiCode = "";
        // Full-width colons become ASCII colons so they act as separators in the quoting pass
        // below.
        String data = result.replace('：', ':');
        if (data.indexOf("{") < 0) {
            data = "{" + data;
        }

        if (data.indexOf("}") < 0) {
            data += "}";
        }
        // Quote every key and value so loose "key:value,key:value" text parses as JSON
        StringBuffer realDate = new StringBuffer();
        // Example: "SN:ABC,DT:X" is wrapped to "{SN:ABC,DT:X}" and comes out as
        // {"SN":"ABC","DT":"X"}, because '{' gets a quote after it, '}' a quote before it, and
        // each ':', ',' or ';' a quote on both sides.
        for (int i = 0; i < data.length(); i++) {
            char array[] = data.toCharArray();
            char now = array[i];
            if (now == '{') {
                realDate.append(now);
                realDate.append("\"");
            } else if (now == ':' || now == ',' || now == ';') {
                realDate.append("\"");
                realDate.append(now);
                realDate.append("\"");
            } else if (now == '}') {
                realDate.append("\"");
                realDate.append(now);
            } else {
                realDate.append(now);
            }
        }
        try {
            JSONObject object = new JSONObject(realDate.toString());
            sn             = optFirstString(object, SN_KEYS, "");
            dt             = optFirstString(object, DT_KEYS, "");
            rd             = optFirstString(object, RD_KEYS, "");
            rc             = optFirstString(object, RC_KEYS, "");
            nc             = optFirstString(object, NC_KEYS, "");
            sc             = optFirstString(object, SC_KEYS, "");
            imeiCode       = optFirstString(object, IMEI_KEYS, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The setters run even after a failed parse, so a bad string still yields an object whose
        // fields are all "".
        setSn(sn);
        setRegCode(rc);
        setMode(dt);
        setNc(nc);
        setSc(sc);
        setImeiCode(imeiCode);
        LogUtils.log("28140", toString());

    }

    /**
     * Returns the value of the first key in array order that the object contains, so "SN" wins
     * over "sn" when both are present; defaultValue is returned when none of the keys is present.
     */
    private String optFirstString(JSONObject jsonObject, String[] keys, String defaultValue) {
        for (String key : keys) {
            if (jsonObject.has(key)){
                return jsonObject.optString(key, defaultValue);
            }
        }
        return defaultValue;
    }
}
