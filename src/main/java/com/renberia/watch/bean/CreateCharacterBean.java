/*
 * Plain holder for the options of a virtual friend, stored as a tree of nested lists. Each Config
 * holds Types, each Type holds Ages, each Age holds Images, and each Image holds Audios, so a
 * choice is made by walking down one level at a time. There is no lookup method: callers index or
 * scan each list themselves, and any level may be null or empty if it was never set. Two top-level
 * strings sit beside the tree.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Options for the virtual friend: gender -> style -> age -> look -> voice.
 */
public class CreateCharacterBean {
    /**
     * Top-level text kept beside the option tree; nothing here reads it.
     */
    private String bootstrapCreation;
    private String bootstrapDialogue;
    /**
     * Root of the tree, one entry per sex option; its order is whatever order it was given.
     */
    private List<Config> config;

    public String getBootstrapCreation() {
        return bootstrapCreation;
    }

    public void setBootstrapCreation(String bootstrapCreation) {
        this.bootstrapCreation = bootstrapCreation;
    }

    public String getBootstrapDialogue() {
        return bootstrapDialogue;
    }

    public void setBootstrapDialogue(String bootstrapDialogue) {
        this.bootstrapDialogue = bootstrapDialogue;
    }

    public List<Config> getConfig() {
        return config;
    }

    public void setConfig(List<Config> config) {
        this.config = config;
    }

    /**
     * One sex option with its picture and the styles under it.
     */
    public static class Config {
        private String sex;
        private String picUrl;
        private List<Type> type;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public List<Type> getType() {
            return type;
        }

        public void setType(List<Type> type) {
            this.type = type;
        }
    }

    /**
     * Style level; the name is kept as text and may repeat, because nothing checks uniqueness.
     */
    public static class Type {
        private String name;
        private String picUrl;
        private List<Age> age;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public List<Age> getAge() {
            return age;
        }

        public void setAge(List<Age> age) {
            this.age = age;
        }
    }

    /**
     * Age level; it has no picture of its own, only the looks under it.
     */
    public static class Age {
        private String name;
        private List<Image> image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Image> getImage() {
            return image;
        }

        public void setImage(List<Image> image) {
            this.image = image;
        }
    }

    /**
     * Look level with its picture and the voices it offers.
     */
    public static class Image {
        private String name;
        private String picUrl;
        private List<Audio> audio;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public List<Audio> getAudio() {
            return audio;
        }

        public void setAudio(List<Audio> audio) {
            this.audio = audio;
        }
    }

    /**
     * Leaf of the tree; it has no further list.
     */
    public static class Audio {
        private String label;
        /**
         * Voice setting passed on as an opaque String; nothing here checks it.
         */
        private String tts;
        /**
         * Sample of the voice.
         */
        private String audioUrl;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTts() {
            return tts;
        }

        public void setTts(String tts) {
            this.tts = tts;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }
    }
}
