/*
 * Shared response for every article list endpoint; getList() returns the rows as parsed, possibly
 * null.
 */
package cn.mivavio.fcb.net.response;

import java.util.List;

import cn.mivavio.fcb.model.ArticleModel;

/**
 * 文章列表(频道, 热帖, 分享, 收藏, 我的上传)
 */
public class ArticleListResponse extends BaseResponse {
    private List<ArticleModel> list;

    public List<ArticleModel> getList() {
        return list;
    }
}
