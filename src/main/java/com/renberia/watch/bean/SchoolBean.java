/*
 * Holds the school page data: a ranked list of top shares, a headline string, whether the user has
 * joined a school and that school's details, date-grouped school shares, the user's own shares and
 * a like notification flag. SchoolSharesDTO pairs a date with the SharesDTO entries for it.
 * SharesDTO describes one shared item with its source, creator and like state. SourceDataDTO lists
 * fields of a shared source, whose kinds follow the sourceType codes noted above it. Every class
 * here only stores values through getters and setters.
 */
package com.renberia.watch.bean;

import java.util.List;

public class SchoolBean {

    /**
     * 学校分享排行榜
     */
    private List<SchoolSharesDTO.SharesDTO> topShares;

    /**
     * topShares is a flat list of SharesDTO entries. schoolShares and myShares instead hold
     * SchoolSharesDTO groups, each with a date and its own shares list.
     */
    public List<SchoolSharesDTO.SharesDTO> getTopShares() {
        return topShares;
    }

    public void setTopShares(List<SchoolSharesDTO.SharesDTO> topShares) {
        this.topShares = topShares;
    }
    /**
     * 学校好友动态上面的一句话
     */
    private String topTitle;

    /**
     * The accessors are named topTitleShare but read and write the topTitle field, so a rename has
     * to account for both names.
     */
    public String getTopTitleShare() {
        return topTitle;
    }

    public void setTopTitleShare(String topTitle) {
        this.topTitle = topTitle;
    }
    /**
     * hasJoinSchool has two getters, isHasJoinSchool and getHasJoinSchool, and both return this
     * field.
     */
    private boolean hasJoinSchool;

    /**
     * joinedSchoolInfo is set apart from hasJoinSchool and nothing here ties the two, so it may be
     * null even when the flag is true.
     */
    private JoinedSchoolInfoDTO joinedSchoolInfo;
    private List<SchoolSharesDTO> schoolShares;
    /**
     * 我的点赞通知
     */
    private boolean likeNotification;

    public boolean isHasJoinSchool() {
        return hasJoinSchool;
    }

    public boolean isLikeNotification() {
        return likeNotification;
    }

    public void setLikeNotification(boolean likeNotification) {
        this.likeNotification = likeNotification;
    }

    public boolean getHasJoinSchool() {
        return hasJoinSchool;
    }

    public void setHasJoinSchool(boolean hasJoinSchool) {
        this.hasJoinSchool = hasJoinSchool;
    }

    public JoinedSchoolInfoDTO getJoinedSchoolInfo() {
        return joinedSchoolInfo;
    }

    public void setJoinedSchoolInfo(JoinedSchoolInfoDTO joinedSchoolInfo) {
        this.joinedSchoolInfo = joinedSchoolInfo;
    }

    public List<SchoolSharesDTO> getSchoolShares() {
        return schoolShares;
    }

    public void setSchoolShares(List<SchoolSharesDTO> schoolShares) {
        this.schoolShares = schoolShares;
    }

    //我的分享
    private List<SchoolSharesDTO> myShares;

    public List<SchoolSharesDTO> getMyShares() {
        return myShares;
    }

    public void setMyShares(List<SchoolSharesDTO> myShares) {
        this.myShares = myShares;
    }

    /**
     * Details of the joined school: an id, a name, a location string, an int type and the prName,
     * cityName and adName strings. All of them read null or 0 when unset.
     */
    public static class JoinedSchoolInfoDTO {
        private String id;
        private String name;
        private String location;
        private int type;
        private String prName;
        private String cityName;
        private String adName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPrName() {
            return prName;
        }

        public void setPrName(String prName) {
            this.prName = prName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }
    }

    /**
     * One dated group of shares. This class does not fix the unit of the long date. shares is null
     * until set, so check it before iterating.
     */
    public static class SchoolSharesDTO {

        private long date;
        private List<SharesDTO> shares;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public List<SharesDTO> getShares() {
            return shares;
        }

        public void setShares(List<SharesDTO> shares) {
            this.shares = shares;
        }

        /**
         * One shared item. It records the source it points to (sourceId, sourceType, sourceTitle,
         * sourcePic and the raw sourceData string), the creator (userId, creatorNickname,
         * vipType), createTime, and its like state.
         */
        public static class SharesDTO {

            private int vipType;
            private String sourceId;
            private int sourceType;
            /**
             * sourceData is kept as a String, and this class does not parse it.
             */
            private String sourceData;
            /**
             * like is the item's liked flag, read through isLike, and likeTotal is the count. Both
             * have plain setters, so changing one does not update the other.
             */
            private boolean like;
            private String sourceTitle;
            private String creatorNickname;
            private String userId;
            private long createTime;
            private String tipUrl;
            private int likeTotal;
            private String id;
            private String sourcePic;

            public boolean isLike() {
                return like;
            }

            public void setLike(boolean like) {
                this.like = like;
            }

            public int getVipType() {
                return vipType;
            }

            public void setVipType(int vipType) {
                this.vipType = vipType;
            }

            public int getLikeTotal() {
                return likeTotal;
            }

            public void setLikeTotal(int likeTotal) {
                this.likeTotal = likeTotal;
            }

            public String getTipUrl() {
                return tipUrl;
            }

            public void setTipUrl(String tipUrl) {
                this.tipUrl = tipUrl;
            }

            public String getCreatorNickname() {
                return creatorNickname;
            }

            public void setCreatorNickname(String creatorNickname) {
                this.creatorNickname = creatorNickname;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public int getSourceType() {
                return sourceType;
            }

            public void setSourceType(int sourceType) {
                this.sourceType = sourceType;
            }

            public String getSourceId() {
                return sourceId;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }

            public String getSourceTitle() {
                return sourceTitle;
            }

            public void setSourceTitle(String sourceTitle) {
                this.sourceTitle = sourceTitle;
            }

            public String getSourcePic() {
                return sourcePic;
            }

            public void setSourcePic(String sourcePic) {
                this.sourcePic = sourcePic;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getSourceData() {
                return sourceData;
            }

            public void setSourceData(String sourceData) {
                this.sourceData = sourceData;
            }
        }
    }

    /**
     * sourceType=1 图片
     * sourceType=2 音乐
     * sourceType=3 作品
     * sourceType=5 角色
     * sourceType=6 UGC
     * sourceType=4 语音角色
     */
    public static class SourceDataDTO {

        /**
         * This field, like every other field in this class, is an object type and stays null until
         * set.
         */
        private String aipioneerUsername;
        /**
         * hot is a boxed Integer, so it is null when absent, and unboxing it into an int then
         * throws NullPointerException.
         */
        private Integer hot;
        /**
         * string / boolean
         */
        private Object free;
        private String tip;
        /**
         * The labels list is stored and returned as the same object, without a copy.
         */
        private List<String> labels;
        private String intro;
        private String authorname;
        private String tipUrl;
        //图片URL，
        private String image;
        private String workname;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getAipioneerUsername() {
            return aipioneerUsername;
        }

        public void setAipioneerUsername(String aipioneerUsername) {
            this.aipioneerUsername = aipioneerUsername;
        }

        public Integer getHot() {
            return hot;
        }

        public void setHot(Integer hot) {
            this.hot = hot;
        }

        /**
         * Returns free as an Object because, per the field comment, it may be a String or a
         * Boolean. Callers must test with instanceof before casting, since a cast to the wrong one
         * throws ClassCastException.
         */
        public Object getFree() {
            return free;
        }

        public void setFree(Object free) {
            this.free = free;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getTipUrl() {
            return tipUrl;
        }

        public void setTipUrl(String tipUrl) {
            this.tipUrl = tipUrl;
        }

        public String getWorkname() {
            return workname;
        }

        public void setWorkname(String workname) {
            this.workname = workname;
        }

        public String getAuthorname() {
            return authorname;
        }

        public void setAuthorname(String authorname) {
            this.authorname = authorname;
        }
    }
}
