/*
 * Carries the new-user rule text in contents and an int isShowRule flag.
 */
package cn.mivavio.fcb.net.response;

/**
 * 新用户规则
 */
public class NewUserRulesResponse extends BaseResponse {
    private int isShowRule;
    private String contents;

    public int getIsShowRule() {
        return isShowRule;
    }

    public String getContents() {
        return contents;
    }
}
