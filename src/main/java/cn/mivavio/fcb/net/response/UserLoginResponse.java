/*
 * Login result: the session token and uid, a jump flag with its address, a packageName value, and
 * guide settings for the article list. All are read-only after parsing.
 */
package cn.mivavio.fcb.net.response;

/**
 * 用户登录
 */
public class UserLoginResponse extends BaseResponse {
    /**
     * BaseRequestData sends a token and uid taken from UserSession with every later request.
     */
    private String token;
    private String uid;
    //是否跳转到jumpurl 1:是
    private int jump;
    private String jumpurl;
    //加密的共享app包名
    private String packageName;
    private ShareGuideItem shareGuideItem;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public int getJump() {
        return jump;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public String getPackageName() {
        return packageName;
    }

    public ShareGuideItem getShareGuideItem() {
        return shareGuideItem;
    }

    /**
     * 文章列表用户指引
     */
    public static class ShareGuideItem {
        /**
         * isShowGuide is an int flag; the mask pictures and userCenterPop are Strings.
         */
        private int isShowGuide;
        private String maskTopPic;
        private String maskBottomPic;
        private String userCenterPop;

        public int getIsShowGuide() {
            return isShowGuide;
        }

        public String getMaskTopPic() {
            return maskTopPic;
        }

        public String getMaskBottomPic() {
            return maskBottomPic;
        }

        public String getUserCenterPop() {
            return userCenterPop;
        }
    }
}
