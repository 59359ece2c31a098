/*
 * Carries the link that UploadFragment.submit reads, trimmed, from its input.
 */
package cn.mivavio.fcb.net.request;

/**
 * 上传文章链接
 */
public class UploadArticleRequest extends BaseRequestData {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
