/*
 * Holds a work's bullet comments as a list of DisplayedContentDTO, each pairing a DanmuDTO with an
 * ExtraDTO. A DanmuDTO carries an id and its text as a list of ContentNodesDTO type and value
 * pairs, so one comment's text may be split across several typed nodes. ExtraDTO holds per-comment
 * flags, the like count and a needVipType string. All types are mutable holders, and lists come
 * back as stored.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Bullet comments shown in a work.
 */
public class WorkBulletBean {
    private String workName;
    private List<DisplayedContentDTO> displayedContent;

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public List<DisplayedContentDTO> getDisplayedContent() {
        return displayedContent;
    }

    public void setDisplayedContent(List<DisplayedContentDTO> displayedContent) {
        this.displayedContent = displayedContent;
    }

    public static class DisplayedContentDTO {
        /**
         * Either part may be null when it was never set, so readers must check both danmu and
         * extra before using them.
         */
        private DanmuDTO danmu;
        private ExtraDTO extra;

        public DanmuDTO getDanmu() {
            return danmu;
        }

        public void setDanmu(DanmuDTO danmu) {
            this.danmu = danmu;
        }

        public ExtraDTO getExtra() {
            return extra;
        }

        public void setExtra(ExtraDTO extra) {
            this.extra = extra;
        }

        public static class DanmuDTO {
            private String id;
            /**
             * Nodes keep the order of the list that was set.
             */
            private List<ContentNodesDTO> contentNodes;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public List<ContentNodesDTO> getContentNodes() {
                return contentNodes;
            }

            public void setContentNodes(List<ContentNodesDTO> contentNodes) {
                this.contentNodes = contentNodes;
            }

            public static class ContentNodesDTO {
                /**
                 * A free string; nothing here limits which node types appear.
                 */
                private String type;
                private String value;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        public static class ExtraDTO {
            private boolean asAuthor;
            private boolean liked;
            /**
             * An int stored as given; it is 0 when unset.
             */
            private int likeCount;
            /**
             * A string that is null when unset; nothing here interprets its value.
             */
            private String needVipType;

            /**
             * Booleans in this class use get-prefixed getters, getAsAuthor and getLiked. Each
             * returns false when its flag was never set.
             */
            public boolean getAsAuthor() {
                return asAuthor;
            }

            public void setAsAuthor(boolean asAuthor) {
                this.asAuthor = asAuthor;
            }

            public boolean getLiked() {
                return liked;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public String getNeedVipType() {
                return needVipType;
            }

            public void setNeedVipType(String needVipType) {
                this.needVipType = needVipType;
            }
        }
    }
}
