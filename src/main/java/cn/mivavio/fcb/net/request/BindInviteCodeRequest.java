/*
 * Adds the entered invite code to the common session fields.
 */
package cn.mivavio.fcb.net.request;

/**
 * 填写师傅的邀请码
 */
public class BindInviteCodeRequest extends BaseRequestData {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
