/*
 * Channel list body: adds a channel's typeid and classic, matching ArticleTypeResponse.TypesBean,
 * to the common fields.
 */
package cn.mivavio.fcb.net.request;

/**
 * 频道文章列表
 */
public class ArticleListRequest extends BaseRequestData {
    private int typeid;
    private String classic;

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public void setClassic(String classic) {
        this.classic = classic;
    }
}
