/*
 * Holds one page of the user's tarot cards: two counts and the list of card entries on this page.
 * Each CardsDTO gives a card's id, role, picture, profile text, stars, owned quantity and kind,
 * and for the user's own role it links a RolesBean.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * A page of the user's tarot cards.
 */
public class CardListBean {
    /**
     * total and totalQuantities are two separate counts stored as given; nothing here derives
     * either one from the cards list.
     */
    private int total;
    private int totalQuantities;
    private List<CardsDTO> cards;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalQuantities() {
        return totalQuantities;
    }

    public void setTotalQuantities(int totalQuantities) {
        this.totalQuantities = totalQuantities;
    }

    public List<CardsDTO> getCards() {
        return cards;
    }

    public void setCards(List<CardsDTO> cards) {
        this.cards = cards;
    }

    public static class CardsDTO {
        private String id;
        private String roleId;
        private String picUrl;
        private String profile;
        /**
         * A plain int, 0 until set; no range is enforced here.
         */
        private int starLevel;
        /**
         * How many of this card the user owns.
         */
        private int quantity;
        /**
         * 1 for the card of the user's own role (roles is then set).
         */
        private int personType;
        private boolean newRecord;
        /**
         * Null until setRoles runs; per the personType comment it is filled for personType 1, so
         * other entries can return null here.
         */
        private RolesBean roles;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        /**
         * Owned copies of this card, for example 3 when the user holds three of it; it stays 0 if
         * never set.
         */
        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getPersonType() {
            return personType;
        }

        public void setPersonType(int personType) {
            this.personType = personType;
        }

        public boolean isNewRecord() {
            return newRecord;
        }

        public void setNewRecord(boolean newRecord) {
            this.newRecord = newRecord;
        }

        public RolesBean getRoles() {
            return roles;
        }

        public void setRoles(RolesBean roles) {
            this.roles = roles;
        }
    }
}
