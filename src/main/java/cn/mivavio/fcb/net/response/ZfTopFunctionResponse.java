/*
 * Top functions for the forward page, as a list of ZfTopFunctionModel entries, possibly null.
 */
package cn.mivavio.fcb.net.response;

import java.util.List;

import cn.mivavio.fcb.model.ZfTopFunctionModel;

/**
 * 转发页顶部功能
 */
public class ZfTopFunctionResponse extends BaseResponse {
    private List<ZfTopFunctionModel> sceneList;

    public List<ZfTopFunctionModel> getSceneList() {
        return sceneList;
    }
}
