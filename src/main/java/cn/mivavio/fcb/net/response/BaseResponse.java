package cn.mivavio.fcb.net.response;

/**
 * 所有接口返回的公共部分: ret_code 为 "1" 表示成功, msg 为服务器的提示
 */
public class BaseResponse {
    protected String ret_code;
    protected String msg;

    public String getRet_code() {
        return ret_code;
    }

    public String getMsg() {
        return msg;
    }
}
