/*
 * Holds the bullet comment setting as a list of DanmuWhitelistDTO entries. The same type serves
 * both for bullets a user may send and for bullets shown on a work. Each entry carries its content
 * as a MessageChainDTO of typed nodes, along with who may send it, its image and work, and the
 * merged counts and like state.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Bullet comment setting: the emoji bullets a user may send.
 */
public class BulletBean {
    private List<DanmuWhitelistDTO> danmuWhitelist;

    public List<DanmuWhitelistDTO> getDanmuWhitelist() {
        return danmuWhitelist;
    }

    public void setDanmuWhitelist(List<DanmuWhitelistDTO> danmuWhitelist) {
        this.danmuWhitelist = danmuWhitelist;
    }

    /**
     * One bullet as offered or shown. Bullets shown in a work are merged by image: num counts them,
     * danmuIdList holds their ids and likeCount adds up their likes.
     */
    public static class DanmuWhitelistDTO {
        private MessageChainDTO messageChain;
        /**
         * "NORMAL" when every user may send it.
         */
        private String needVipType;
        private String imageUrl;
        private String workName;
        /**
         * With merging by image, three bullets that share one image and have 2, 0 and 1 likes give
         * num 3, three ids in danmuIdList and likeCount 3. These values are stored as set, so
         * nothing here keeps num equal to the list size.
         */
        private int num;
        private List<String> danmuIdList;
        /**
         * asAuthor and liked default to false until their setters run.
         */
        private boolean asAuthor;
        private boolean liked;
        private int likeCount;

        public MessageChainDTO getMessageChain() {
            return messageChain;
        }

        public void setMessageChain(MessageChainDTO messageChain) {
            this.messageChain = messageChain;
        }

        /**
         * Compared as text: a null value, the default before setNeedVipType runs, is not "NORMAL".
         */
        public String getNeedVipType() {
            return needVipType;
        }

        public void setNeedVipType(String needVipType) {
            this.needVipType = needVipType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<String> getDanmuIdList() {
            return danmuIdList;
        }

        public void setDanmuIdList(List<String> danmuIdList) {
            this.danmuIdList = danmuIdList;
        }

        public boolean isAsAuthor() {
            return asAuthor;
        }

        public void setAsAuthor(boolean asAuthor) {
            this.asAuthor = asAuthor;
        }

        public boolean isLiked() {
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

        /**
         * The bullet content as sent to the server (contentMessageChain).
         */
        public static class MessageChainDTO {
            /**
             * The image url sits in the last node, at index size minus 1. A list of three nodes
             * holds it at index 2, and an empty or null list holds none.
             */
            private List<NodesDTO> nodes;

            public List<NodesDTO> getNodes() {
                return nodes;
            }

            public void setNodes(List<NodesDTO> nodes) {
                this.nodes = nodes;
            }

            public static class NodesDTO {
                /**
                 * Labels what kind of node this is; nothing here limits its values.
                 */
                private String type;
                /**
                 * The last node's value is the image url of the bullet.
                 */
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
    }
}
