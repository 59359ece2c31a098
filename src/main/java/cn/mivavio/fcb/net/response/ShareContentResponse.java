/*
 * What to share for one article, returned for ShareContentRequest: title, description, target
 * address and image, plus a separate miniProgramId and miniPath pair. All values are Strings,
 * read-only after parsing.
 */
package cn.mivavio.fcb.net.response;

/**
 * 文章的分享内容
 */
public class ShareContentResponse extends BaseResponse {
    private String title;
    private String desc;
    private String url;
    private String image;
    private String miniProgramId;
    private String miniPath;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniPath() {
        return miniPath;
    }
}
