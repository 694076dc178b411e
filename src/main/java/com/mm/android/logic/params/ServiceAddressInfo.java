/*
 * Holds sixteen service address strings, one per named service, each with its own getter and
 * setter and no validation, so every field is null until it is set. setAll_Addr writes one value
 * into all sixteen fields at once. toString prints each field as name='value' and shows unset
 * fields as null. No method reads one field to set another, so callers that need different
 * addresses must set them one by one after any call to setAll_Addr.
 */
package com.mm.android.logic.params;

/**
  * 描 述：服务地址
  */

public class ServiceAddressInfo {
    /**
     * Each accessor name is the field name as written with get or set in front, for example
     * getUAD_Addr and setUAD_Addr for UAD_Addr.
     */
    private String UAD_Addr;
    private String VQS_Addr;
    private String FAQ_Addr;
    private String CFS_Addr;
    private String CS_Addr;
    private String AS_Addr;
    private String ShareWeb_Addr;
    private String ViewWeb_Addr;
    private String USV_Addr;
    private String MSSLB_Addr;
    private String MTSLB_Addr;
    private String HTTPS_DUS_Addr;
    private String DUS_Addr;
    private String EPNS_Addr;
    private String IFTTT_Addr;
    private String SAAS_Addr;

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    public void setUAD_Addr(String UAD_Addr) {
        this.UAD_Addr = UAD_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String VQS_Addr) {
        this.VQS_Addr = VQS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String FAQ_Addr) {
        this.FAQ_Addr = FAQ_Addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String CFS_Addr) {
        this.CFS_Addr = CFS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String CS_Addr) {
        this.CS_Addr = CS_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String AS_Addr) {
        this.AS_Addr = AS_Addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    /**
     * Unlike most setters here, the parameter name starts in lower case, so it does not shadow the
     * field and the assignment needs no this. prefix; it still writes ViewWeb_Addr.
     */
    public void setViewWeb_Addr(String viewWeb_Addr) {
        ViewWeb_Addr = viewWeb_Addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    /**
     * Same pattern as setViewWeb_Addr: the lower-case parameter name lets the plain assignment
     * reach the ShareWeb_Addr field.
     */
    public void setShareWeb_Addr(String shareWeb_Addr) {
        ShareWeb_Addr = shareWeb_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String USV_Addr) {
        this.USV_Addr = USV_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String MSSLB_Addr) {
        this.MSSLB_Addr = MSSLB_Addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String MTSLB_Addr) {
        this.MTSLB_Addr = MTSLB_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String DUS_Addr) {
        this.DUS_Addr = DUS_Addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public void setHTTPS_DUS_Addr(String HTTPS_DUS_Addr) {
        this.HTTPS_DUS_Addr = HTTPS_DUS_Addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String EPNS_Addr) {
        this.EPNS_Addr = EPNS_Addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String IFTTT_Addr) {
        this.IFTTT_Addr = IFTTT_Addr;
    }

    public String getSAAS_Addr() {
        return SAAS_Addr;
    }

    public void setSAAS_Addr(String SAAS_Addr) {
        this.SAAS_Addr = SAAS_Addr;
    }

    /**
     * Overwrites all sixteen fields, including any set earlier one by one. Call it before the
     * individual setters when only some addresses differ. A null argument clears every field.
     */
    public void setAll_Addr(String address) {
        this.SAAS_Addr = address;
        this.IFTTT_Addr = address;
        this.EPNS_Addr = address;
        this.DUS_Addr = address;
        this.HTTPS_DUS_Addr = address;
        this.MTSLB_Addr = address;
        this.MSSLB_Addr = address;
        this.USV_Addr = address;
        this.ViewWeb_Addr = address;
        this.ShareWeb_Addr = address;
        this.AS_Addr = address;
        this.CS_Addr = address;
        this.CFS_Addr = address;
        this.FAQ_Addr = address;
        this.VQS_Addr = address;
        this.UAD_Addr = address;
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes. A null field prints as 'null', which is the same
        // text as the string "null".
        return "ServiceAddressInfo{" +
                "UAD_Addr='" + UAD_Addr + '\'' +
                ", VQS_Addr='" + VQS_Addr + '\'' +
                ", FAQ_Addr='" + FAQ_Addr + '\'' +
                ", CFS_Addr='" + CFS_Addr + '\'' +
                ", CS_Addr='" + CS_Addr + '\'' +
                ", AS_Addr='" + AS_Addr + '\'' +
                ", ShareWeb_Addr='" + ShareWeb_Addr + '\'' +
                ", ViewWeb_Addr='" + ViewWeb_Addr + '\'' +
                ", USV_Addr='" + USV_Addr + '\'' +
                ", MSSLB_Addr='" + MSSLB_Addr + '\'' +
                ", MTSLB_Addr='" + MTSLB_Addr + '\'' +
                ", HTTPS_DUS_Addr='" + HTTPS_DUS_Addr + '\'' +
                ", DUS_Addr='" + DUS_Addr + '\'' +
                ", EPNS_Addr='" + EPNS_Addr + '\'' +
                ", IFTTT_Addr='" + IFTTT_Addr + '\'' +
                ", SAAS_Addr='" + SAAS_Addr + '\'' +
                '}';
    }
}
