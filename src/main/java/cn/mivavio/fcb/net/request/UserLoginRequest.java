/*
 * Login body that adds device and network descriptors, all as Strings, to the common fields; each
 * has a setter only. Any setter left uncalled leaves its field null, and Gson drops it from the
 * posted JSON.
 */
package cn.mivavio.fcb.net.request;

/**
 * 用户登录: 设备信息
 */
public class UserLoginRequest extends BaseRequestData {
    /**
     * Names are lower-case run-together keys; renaming a field changes the key sent.
     */
    private String sysver;
    private String imei;
    private String mac;
    private String androidid;
    private String networktype;
    private String operator;
    private String mobilemode;
    private String mobilebrand;
    private String sim;

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setMobilemode(String mobilemode) {
        this.mobilemode = mobilemode;
    }

    public void setMobilebrand(String mobilebrand) {
        this.mobilebrand = mobilebrand;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }
}
