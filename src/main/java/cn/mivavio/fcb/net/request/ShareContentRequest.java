/*
 * Asks for an article's share content by its artId and ctxData, the same pair ArticleModel holds.
 */
package cn.mivavio.fcb.net.request;

/**
 * 文章的分享内容
 */
public class ShareContentRequest extends BaseRequestData {
    private String artId;
    private String ctxData;

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setCtxData(String ctxData) {
        this.ctxData = ctxData;
    }
}
