/*
 * Serializable holder for card-draw settings: ids and display strings, a list of card pools, and
 * separate detail objects for a single draw and a ten draw. Each detail object has button text,
 * rule text, two probability lists, a power value and a value type. All fields are references or
 * boxed numbers, so anything absent stays null rather than 0. The two detail types mirror each
 * other, except that the ten-draw firstProbability holds Integer values while the single-draw one
 * holds Double values.
 */
package com.renberia.watch.bean;

import java.io.Serializable;
import java.util.List;

public class CardTakeInfoBean implements Serializable {

    private String id;

    private String appChannel;

    private String profileBtnText;

    private String cardTookAudioUrl;

    /**
     * Kept as one string; nothing here splits it, so its separator and item format are fixed by
     * whoever writes and reads it.
     */
    private String csvCards;

    /**
     * May be null when the key is absent, which differs from an empty list; code that iterates it
     * needs a null check.
     */
    private List<CardPoolsDTO> cardPools;

    private SingleTakeDetailDTO singleTakeDetail;

    private TenTakeDetailDTO tenTakeDetail;
    //单聊config
    private String chatSetting;

    /**
     * Boxed, so a missing value is null, and unboxing it into an int throws NullPointerException.
     */
    private Integer read;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getProfileBtnText() {
        return profileBtnText;
    }

    public void setProfileBtnText(String profileBtnText) {
        this.profileBtnText = profileBtnText;
    }

    public String getCardTookAudioUrl() {
        return cardTookAudioUrl;
    }

    public void setCardTookAudioUrl(String cardTookAudioUrl) {
        this.cardTookAudioUrl = cardTookAudioUrl;
    }

    public String getCsvCards() {
        return csvCards;
    }

    public void setCsvCards(String csvCards) {
        this.csvCards = csvCards;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen through this bean.
     */
    public List<CardPoolsDTO> getCardPools() {
        return cardPools;
    }

    /**
     * Keeps the passed list reference as it is, without copying it.
     */
    public void setCardPools(List<CardPoolsDTO> cardPools) {
        this.cardPools = cardPools;
    }

    public SingleTakeDetailDTO getSingleTakeDetail() {
        return singleTakeDetail;
    }

    public void setSingleTakeDetail(SingleTakeDetailDTO singleTakeDetail) {
        this.singleTakeDetail = singleTakeDetail;
    }

    public TenTakeDetailDTO getTenTakeDetail() {
        return tenTakeDetail;
    }

    public void setTenTakeDetail(TenTakeDetailDTO tenTakeDetail) {
        this.tenTakeDetail = tenTakeDetail;
    }

    public String getChatSetting() {
        return chatSetting;
    }

    public void setChatSetting(String chatSetting) {
        this.chatSetting = chatSetting;
    }

    public Integer getRead() {
        return read;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    /**
     * One card pool entry. It implements Serializable, like the enclosing bean.
     */
    public static class CardPoolsDTO implements Serializable {
        /**
         * A boxed Integer, while the outer id is a String; compare pool ids with equals, because
         * == on Integer values outside the cached range -128 to 127 compares references.
         */
        private Integer id;

        private String simpleName;

        private String chineseName;

        private String simplePicUrl;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getSimpleName() {
            return simpleName;
        }

        public void setSimpleName(String simpleName) {
            this.simpleName = simpleName;
        }

        public String getChineseName() {
            return chineseName;
        }

        public void setChineseName(String chineseName) {
            this.chineseName = chineseName;
        }

        public String getSimplePicUrl() {
            return simplePicUrl;
        }

        public void setSimplePicUrl(String simplePicUrl) {
            this.simplePicUrl = simplePicUrl;
        }
    }

    /**
     * Single-draw settings; the two probability lists are stored as given, with no check of their
     * length, order or sum.
     */
    public static class SingleTakeDetailDTO implements Serializable {
        private String btnText;

        private String rule;

        private List<Double> firstProbability;

        private List<Double> normalProbability;
        /**
         * May be null, like every boxed field here; valueType beside it is plain text that no
         * method in this class reads.
         */
        private Integer powerValue;

        private String valueType;

        public Integer getPowerValue() {
            return powerValue;
        }

        public void setPowerValue(Integer powerValue) {
            this.powerValue = powerValue;
        }

        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public List<Double> getFirstProbability() {
            return firstProbability;
        }

        public void setFirstProbability(List<Double> firstProbability) {
            this.firstProbability = firstProbability;
        }

        public List<Double> getNormalProbability() {
            return normalProbability;
        }

        public void setNormalProbability(List<Double> normalProbability) {
            this.normalProbability = normalProbability;
        }

        public String getValueType() {
            return valueType;
        }

        public void setValueType(String valueType) {
            this.valueType = valueType;
        }
    }

    /**
     * Has the same field names as SingleTakeDetailDTO but is a separate type, so code handling
     * both kinds of draw must read each one on its own.
     */
    public static class TenTakeDetailDTO implements Serializable {
        private String btnText;

        private String rule;

        /**
         * Holds Integer elements, unlike the List<Double> of the same name in SingleTakeDetailDTO,
         * so code that compares or combines the two must convert, for example with doubleValue().
         */
        private List<Integer> firstProbability;

        private List<Double> normalProbability;
        private Integer powerValue;
        private String valueType;

        public Integer getPowerValue() {
            return powerValue;
        }

        public void setPowerValue(Integer powerValue) {
            this.powerValue = powerValue;
        }

        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public List<Integer> getFirstProbability() {
            return firstProbability;
        }

        public void setFirstProbability(List<Integer> firstProbability) {
            this.firstProbability = firstProbability;
        }

        public List<Double> getNormalProbability() {
            return normalProbability;
        }

        public void setNormalProbability(List<Double> normalProbability) {
            this.normalProbability = normalProbability;
        }

        public String getValueType() {
            return valueType;
        }

        public void setValueType(String valueType) {
            this.valueType = valueType;
        }
    }
}
