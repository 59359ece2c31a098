/*
 * Task pop-up list reusing MineInfoResponse.ActiveBean, so both responses share one item shape.
 */
package cn.mivavio.fcb.net.response;

import java.util.List;

/**
 * 任务弹框
 */
public class TaskUserPopResponse extends BaseResponse {
    private List<MineInfoResponse.ActiveBean> active;

    public List<MineInfoResponse.ActiveBean> getActive() {
        return active;
    }
}
