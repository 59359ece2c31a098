/*
 * One entry of ZfTopFunctionResponse's scene list: a scene type, a title and a show flag kept as
 * an int.
 */
package cn.mivavio.fcb.model;

/**
 * 转发页顶部功能
 */
public class ZfTopFunctionModel {
    private String sceneType;
    private int show;
    private String title;

    public String getSceneType() {
        return sceneType;
    }

    public int getShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }
}
