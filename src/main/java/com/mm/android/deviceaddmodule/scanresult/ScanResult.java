/*
 * Holds the fields decoded from a scanned device code, namely serial number, model (mode),
 * registration code, nc, sc and IMEI. Subclasses fill the fields through the setters from their
 * own constructors. All fields start as empty strings, so an unparsed field reads as "" rather
 * than null.
 */
package com.mm.android.deviceaddmodule.scanresult;

public class ScanResult {
    private String sn = "";
    private String mode = "";
    private String regCode = "";
    private String rcCode = "";
    private String nc = "";
    private String sc = "";
    private String imeiCode = "";

    public ScanResult() {
    }

    /**
     * Ignores result; parsing is left to the subclass constructors, which call the setters after
     * this returns.
     */
    public ScanResult(String result) {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getImeiCode() {
        return imeiCode;
    }

    public void setImeiCode(String imeiCode) {
        this.imeiCode = imeiCode;
    }

    @Override
    public String toString() {
        return "ScanResult{" +
                "sn='" + sn + '\'' +
                ", mode='" + mode + '\'' +
                ", regcode='" + regCode + '\'' +
                ", nc='" + nc + '\'' +
                ", sc='" + sc + '\'' +
                ", imeiCode='" + imeiCode + '\'' +
                '}';
    }
}
