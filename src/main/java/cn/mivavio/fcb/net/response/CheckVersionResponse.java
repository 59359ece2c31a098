/*
 * Version-check result: whether an update is needed, the new version's text and download address,
 * plus the addresses of the privacy, agreement and about pages. Every field except isupdate is a
 * String, and getters expose them unchanged.
 */
package cn.mivavio.fcb.net.response;

/**
 * 版本检查
 */
public class CheckVersionResponse extends BaseResponse {
    private String aes;
    private String privacyurl;
    private String agreementurl;
    private String aboutUsUrl;
    //是否需要更新 1:是
    private int isupdate;
    /**
     * A String, so it is not directly comparable as a number.
     */
    private String version;
    private String description;
    private String updateurl;

    public String getAes() {
        return aes;
    }

    public String getPrivacyurl() {
        return privacyurl;
    }

    public String getAgreementurl() {
        return agreementurl;
    }

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdateurl() {
        return updateurl;
    }
}
