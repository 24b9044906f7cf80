/*
 * Holds one recommended work for display: its name, id, image, numeric type, like count and
 * whether the current user liked it, plus an optional banner and a types grouping string.
 * WorkImgDTO and WorkAttrDTO carry the nested image and attribute data. The WorkType interface
 * gathers the type codes both as strings and as ints, and its enum mirrors the codes from 0 to 6.
 * The class only stores values through getters and setters; nothing here links or checks fields
 * against each other.
 */
package com.renberia.watch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐作品bean
 */
public class RecommendationBean implements Serializable {
    /**
     * Java serialization of this bean also writes banner when it is non-null, so banner's type
     * must be serializable for that to succeed.
     */
    private HomeConfigBean.BannerDTO banner;

    public HomeConfigBean.BannerDTO getBanner() {
        return banner;
    }

    public void setBanner(HomeConfigBean.BannerDTO banner) {
        this.banner = banner;
    }

    /**
     * workType分类,一般只是用于workType=0的作品列表分类使用，
     * 其他的代表给定他的模块的名称
     */
    private String types;
    /**
     * workName : 作品名称
     * workId : 作品id
     * workImg  作品图片url
     * workType : 作品类型
     * "1、互动故事 2、甜甜圈小说 3、卡牌故事 4、卡牌人设 5、人设故事
     * <p>
     * 6、群像故事
     */
    private String workName;
    private String workId;
    private WorkImgDTO workImg;
    /**
     * A plain int, so an unset value reads as 0, which equals WorkType.MIXED_INT; compare it with
     * the *_INT constants below, for example 3 matches CARD_STORY_INT.
     */
    private int workType;
    private int workLikeCount;
    private boolean workUserLiked;
    private WorkAttrDTO workAttr;
    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public WorkImgDTO getWorkImg() {
        return workImg;
    }

    public void setWorkImg(WorkImgDTO workImg) {
        this.workImg = workImg;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getWorkLikeCount() {
        return workLikeCount;
    }

    public void setWorkLikeCount(int workLikeCount) {
        this.workLikeCount = workLikeCount;
    }

    public boolean getWorkUserLiked() {
        return workUserLiked;
    }

    public void setWorkUserLiked(boolean workUserLiked) {
        this.workUserLiked = workUserLiked;
    }

    public WorkAttrDTO getWorkAttr() {
        return workAttr;
    }

    public void setWorkAttr(WorkAttrDTO workAttr) {
        this.workAttr = workAttr;
    }

    /**
     * Puts the image one level down. setDefaultImg returns this, so a caller can build one in a
     * single expression as new WorkImgDTO().setDefaultImg(url).
     */
    public static class WorkImgDTO implements Serializable{
        /**
         * defaultImg : 作品图片
         */
        private String defaultImg;

        public String getDefaultImg() {
            return defaultImg;
        }

        public WorkImgDTO setDefaultImg(String defaultImg) {
            this.defaultImg = defaultImg;
            return this;
        }
    }

    /**
     * Descriptive attributes of a work. episode and updateEpisode are independent ints that read 0
     * when unset, and every other field here is null until set.
     */
    public static class WorkAttrDTO implements Serializable {
            /**
             * intro : 小镇主角贝尔穿越之旅开始～          moreInfo
             * episode : 0           总集数
             * updateEpisode : 0    更新至第集数
             */
        /**
         * 作品系列id,判断该作品是某一系列的作品,没有为""
         */
        private String seriesId;
        /**
         * 追番 type=4 标签为更新状态
         */
        private String tipUrl;

        public String getSeriesId() {
            return seriesId;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public String getTipUrl() {
            return tipUrl;
        }

        public void setTipUrl(String tipUrl) {
            this.tipUrl = tipUrl;
        }

        /**
         * profile : 我是贝尔探险队长，虽然我处在混乱不明的状态里，但是我可以创造最终结局~
         */
        private String profile;

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        /**
         * labels : ["标签"]
         */
        private List<String> labels;

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        /**
         * 动态追番
         */
        private int updateEpisode;

        public int getUpdateEpisode() {
            return updateEpisode;
        }

        public void setUpdateEpisode(int updateEpisode) {
            this.updateEpisode = updateEpisode;
        }

        private String intro;
        private int episode;
        private String welcome;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getEpisode() {
            return episode;
        }

        public void setEpisode(int episode) {
            this.episode = episode;
        }

        public String getWelcome() {
            return welcome;
        }

        public void setWelcome(String welcome) {
            this.welcome = welcome;
        }
    }

    /**
     * 作品类型
     */
    public interface WorkType {
        /**
         * The hot and new codes are negative (-4, -5) and the banner code is 100. All three fall
         * outside the 0 to 6 range the enum below covers, so those cases exist only as these
         * constants.
         */
        String MIXED = "";
        String HOT_STORY = "-4";
        String NEW_STORY = "-5";
        String BANNER_STRING = "100";
        int NEW_STORY_INT = -5;
        int HOT_STORY_INT = -4;
        int MIXED_INT = 0;
        //互动故事
        String INTERACTIVE_STORY = "1";
        //甜甜圈故事
        String USER_STORY = "2";
        //卡牌故事
        String CARD_STORY = "3";
        //卡牌人设
        String BROADCAST = "4";
        //人设故事
        String CHARACTER = "5";
        //群像故事
        String CARD_ROLE_STORY = "6";


        /**
         * Int twins of the string codes above with the same digits, for example CARD_STORY "3" and
         * CARD_STORY_INT 3, so Integer.parseInt of any code from "1" to "6" gives its int code.
         */
        int INTERACTIVE_STORY_INT = 1;
        //甜甜圈故事
        int USER_STORY_INT = 2;
        //卡牌故事
        int CARD_STORY_INT = 3;
        //卡牌人设
        int BROADCAST_INT = 4;
        //人设故事
        int CHARACTER_INT = 5;
        //群像故事
        int CARD_ROLE_STORY_INT = 6;
        int BANNER_INT = 100;

        /**
         * Because the enum implements WorkType, it inherits every constant above. Its own
         * constants hide the same-named String fields, so WorkTypeEnum.CARD_STORY is the enum
         * value while WorkType.CARD_STORY stays "3".
         */
        enum WorkTypeEnum implements WorkType {
            //混合
            MIXED(0),
            //互动故事
            INTERACTIVE_STORY(1),
            //甜甜圈故事
            USER_STORY(2),
            //卡牌故事
            CARD_STORY(3),
            //卡牌人设
            BROADCAST(4),
            //人设故事
            CHARACTER(5),
            //群像故事
            CARD_ROLE_STORY(6);

            /**
             * Each constant's code is fixed in its declaration, so getValue keeps giving, for
             * example, 4 for BROADCAST even if the list is reordered, unlike ordinal().
             */
            private final int value;

            public int getValue() {
                return value;
            }

            WorkTypeEnum(int value) {
                this.value = value;
            }
        }
    }
}
