/*
 * Data for the personal center page, read-only after parsing. Apart from the user identity fields
 * and newUserWelfare, most values come in pairs: a label ending in Des and its value, both
 * Strings. Page addresses follow, then three nested shapes: banners, a left and a right panel, and
 * a list of activities. ActiveBean is also the element type of TaskUserPopResponse, so a change to
 * it affects both responses.
 */
package cn.mivavio.fcb.net.response;

import java.util.List;

/**
 * 个人中心信息
 */
public class MineInfoResponse extends BaseResponse {
    /**
     * userPhone, userCode and userIcon describe the user; teacherCode is a separate code String.
     */
    private String userPhone;
    private String userCode;
    private String userIcon;
    private String teacherCode;
    /**
     * The only int among the top-level scalars; every other scalar here is a String.
     */
    private int newUserWelfare;
    /**
     * Each label and value pair is kept as text, so amounts such as balance are not numbers here.
     */
    private String todayRewardDes;
    private String todayReward;
    private String balanceDes;
    private String balance;
    private String withdrawTotalDes;
    private String withdrawTotal;
    private String studentsAllDes;
    private String studentsAll;
    private String studentsCountDes;
    private String studentsCount;
    private String secondStudentsCountDes;
    private String secondStudentsCount;
    /**
     * Addresses of further pages; this class only holds them and opens nothing.
     */
    private String signPageUrl;
    private String withDrawPageUrl;
    private String withDrawHistoryPageUrl;
    private String studentsUrl;
    private String rewardPageUrl;
    /**
     * Lists and nested objects stay null unless filled, so callers check before iterating.
     */
    private List<BannerBean> banner;
    /**
     * leftAct and rightAct share one shape, ActBean.
     */
    private ActBean leftAct;
    private ActBean rightAct;
    private List<ActiveBean> active;

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getTeacherCode() {
        return teacherCode;
    }

    public int getNewUserWelfare() {
        return newUserWelfare;
    }

    public String getTodayRewardDes() {
        return todayRewardDes;
    }

    public String getTodayReward() {
        return todayReward;
    }

    public String getBalanceDes() {
        return balanceDes;
    }

    public String getBalance() {
        return balance;
    }

    public String getWithdrawTotalDes() {
        return withdrawTotalDes;
    }

    public String getWithdrawTotal() {
        return withdrawTotal;
    }

    public String getStudentsAllDes() {
        return studentsAllDes;
    }

    public String getStudentsAll() {
        return studentsAll;
    }

    public String getStudentsCountDes() {
        return studentsCountDes;
    }

    public String getStudentsCount() {
        return studentsCount;
    }

    public String getSecondStudentsCountDes() {
        return secondStudentsCountDes;
    }

    public String getSecondStudentsCount() {
        return secondStudentsCount;
    }

    public String getSignPageUrl() {
        return signPageUrl;
    }

    public String getWithDrawPageUrl() {
        return withDrawPageUrl;
    }

    public String getWithDrawHistoryPageUrl() {
        return withDrawHistoryPageUrl;
    }

    public String getStudentsUrl() {
        return studentsUrl;
    }

    public String getRewardPageUrl() {
        return rewardPageUrl;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public ActBean getLeftAct() {
        return leftAct;
    }

    public ActBean getRightAct() {
        return rightAct;
    }

    public List<ActiveBean> getActive() {
        return active;
    }


    /**
     * 活动(列表项与任务弹框共用)
     */
    public static class ActiveBean {
        /**
         * Name, description and the address to open; openType is a String whose values this class
         * does not restrict.
         */
        private String activeName;
        private String activeDes;
        private String openType;
        private String url;

        public String getActiveName() {
            return activeName;
        }

        public String getActiveDes() {
            return activeDes;
        }

        public String getOpenType() {
            return openType;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class BannerBean {
        /**
         * A banner image with a type and the address it opens.
         */
        private String image;
        private String type;
        private String openurl;

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public String getOpenurl() {
            return openurl;
        }
    }

    /**
     * 左右两侧的活动面板
     */
    public static class ActBean {
        /**
         * Text, reward and unit stay separate Strings, as do type and optType.
         */
        private String des;
        private String reward;
        private String type;
        private String unit;
        private String optType;

        public String getDes() {
            return des;
        }

        public String getReward() {
            return reward;
        }

        public String getType() {
            return type;
        }

        public String getUnit() {
            return unit;
        }

        public String getOptType() {
            return optType;
        }
    }
}
