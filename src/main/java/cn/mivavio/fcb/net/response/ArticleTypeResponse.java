/*
 * Channel configuration used by ZhuanFaViewModel, which parses it from SharedPreferences as JSON
 * and writes it back there. Unlike most responses it has setters, so the view model can reset
 * displayindex after checking it against the channel count.
 */
package cn.mivavio.fcb.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * 文章频道配置
 */
public class ArticleTypeResponse extends BaseResponse {
    private List<TypesBean> types;
    private String version;
    //默认显示的频道下标
    private int displayindex;

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDisplayindex() {
        return displayindex;
    }

    public void setDisplayindex(int displayindex) {
        this.displayindex = displayindex;
    }

    /**
     * Serializable, so a channel can travel in a Bundle or Intent extra; read-only once filled.
     */
    public static class TypesBean implements Serializable {
        private int typeid;
        private String typename;
        private String classic;

        public int getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }

        public String getClassic() {
            return classic;
        }
    }
}
