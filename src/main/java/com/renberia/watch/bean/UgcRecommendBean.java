/*
 * Holds one recommendation section: its total, type name and type code, and the works in it as
 * DataDTO entries. DataDTO carries each work's id, name, intro, preface, banner image, author,
 * apply time and labels, plus counters for favorites, praise, hot, comments and flowers. The class
 * only stores values through getters and setters.
 */
package com.renberia.watch.bean;

import java.util.List;

public class UgcRecommendBean {

    /**
     * total : 7
     * typeName : 分享
     * type : 1
     */

    private Integer total;
    /**
     * total and type are boxed Integers, so both are null when absent. total is stored separately
     * from data, and nothing compares it with data.size().
     */
    private String typeName;
    private Integer type;
    private List<DataDTO> data;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * The counters mix types. praiseNum is a primitive int that defaults to 0, while favoriteNum,
     * hotNum, curUserPraise and totalComment are Integers that read null when unset, so unbox
     * those only after a null check.
     */
    public static class DataDTO {

        private Integer favoriteNum;
        private int praiseNum;
        private String intro;
        private String id;
        /**
         * applyTime is a boxed Long that is null when absent, and this class does not fix its
         * unit.
         */
        private Long applyTime;
        private String authorname;
        private String bannerImgUrl;
        private Integer hotNum;
        /**
         * curUserPraise is an Integer rather than a boolean, so the current user's praise state is
         * read as a number.
         */
        private Integer curUserPraise;
        private Integer totalComment;
        private String workname;
        private String preface;
        /**
         * flowerNum is typed Object, so its runtime type must be checked before it is cast or used
         * as a number.
         */
        private Object flowerNum;
        private List<String> labels;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Integer getTotalComment() {
            return totalComment;
        }

        public void setTotalComment(Integer totalComment) {
            this.totalComment = totalComment;
        }

        public Object getFlowerNum() {
            return flowerNum;
        }

        public void setFlowerNum(Object flowerNum) {
            this.flowerNum = flowerNum;
        }

        public String getPreface() {
            return preface;
        }

        public void setPreface(String preface) {
            this.preface = preface;
        }

        public String getWorkname() {
            return workname;
        }

        public void setWorkname(String workname) {
            this.workname = workname;
        }

        public String getBannerImgUrl() {
            return bannerImgUrl;
        }

        public void setBannerImgUrl(String bannerImgUrl) {
            this.bannerImgUrl = bannerImgUrl;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public Integer getCurUserPraise() {
            return curUserPraise;
        }

        public void setCurUserPraise(Integer curUserPraise) {
            this.curUserPraise = curUserPraise;
        }

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public Integer getFavoriteNum() {
            return favoriteNum;
        }

        public void setFavoriteNum(Integer favoriteNum) {
            this.favoriteNum = favoriteNum;
        }

        public Integer getHotNum() {
            return hotNum;
        }

        public void setHotNum(Integer hotNum) {
            this.hotNum = hotNum;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getAuthorname() {
            return authorname;
        }

        public void setAuthorname(String authorname) {
            this.authorname = authorname;
        }

        public Long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(Long applyTime) {
            this.applyTime = applyTime;
        }

    }
}
