/*
 * Read-only data for one article row, as carried in ArticleListResponse.getList(). It has no
 * setters or constructor, so its fields are filled reflectively, and a renamed field stops
 * matching its incoming key.
 */
package cn.mivavio.fcb.model;

import java.util.List;

/**
 * 文章
 */
public class ArticleModel {
    private String artId;
    private String artTitle;
    /**
     * Several image addresses per article rather than one; stays null if not filled.
     */
    private List<String> imageUrl;
    private String shareImage;
    private String shareText;
    /**
     * This and profit and profitNum are kept as Strings, not numbers, so any arithmetic needs
     * parsing first.
     */
    private String shareProfit;
    private String shareTarget;
    /**
     * artId and ctxData have the same names and types as the fields of ShareContentRequest.
     */
    private String ctxData;
    private int artClassify;
    private int artstatus;
    private boolean showShareDate;
    private String shareDate;
    private String canClick;
    private String profit;
    private String profitNum;

    public String getArtId() {
        return artId;
    }

    public String getArtTitle() {
        return artTitle;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareProfit() {
        return shareProfit;
    }

    public String getShareTarget() {
        return shareTarget;
    }

    public String getCtxData() {
        return ctxData;
    }

    public int getArtClassify() {
        return artClassify;
    }

    public int getArtstatus() {
        return artstatus;
    }

    public boolean isShowShareDate() {
        return showShareDate;
    }

    public String getShareDate() {
        return shareDate;
    }

    public String getCanClick() {
        return canClick;
    }

    public String getProfit() {
        return profit;
    }

    public String getProfitNum() {
        return profitNum;
    }
}
