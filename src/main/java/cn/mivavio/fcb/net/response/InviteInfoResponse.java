/*
 * Read by ShouTuFragment: inviteCode goes into a label, and inviteUrl into a 480 by 480 QR bitmap.
 */
package cn.mivavio.fcb.net.response;

/**
 * 收徒信息: 邀请码和邀请链接
 */
public class InviteInfoResponse extends BaseResponse {
    private String inviteCode;
    private String inviteUrl;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }
}
