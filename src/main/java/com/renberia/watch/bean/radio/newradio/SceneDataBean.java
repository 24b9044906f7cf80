/*
 * Models a scripted scene. A Scene holds an ordered list of Sentences, each tagged with a
 * CommandType and carrying its content, key/value Args, assets and sub-scene names; the Scene also
 * has its own asset and sub-scene lists. RoleInfo describes a character by name, picture and GIF.
 * Asset, Sentence, Scene and Arg have only getters and no constructors with arguments, so callers
 * can read their values but not change them through their methods.
 */
package com.renberia.watch.bean.radio.newradio;

import java.io.Serializable;
import java.util.List;

public class SceneDataBean implements Serializable {
    /**
     * Declaration order fixes each constant's ordinal(). Inserting a constant shifts the ordinal
     * of every constant after it, for example callBackend's.
     */
    public enum CommandType {
        none,
        say,
        changeBg,
        changeFigure,
        bgm,
        video,
        pixi,
        pixiInit,
        intro,
        miniAvatar,
        changeScene,
        choose,
        end,
        setComplexAnimation,
        setFilter,
        label,
        jumpLabel,
        chooseLabel,
        setVar,
        callScene,
        iif,
        showVars,
        unlockCg,
        unlockBgm,
        filmMode,
        setTextbox,
        setAnimation,
        playEffect,
        setTempAnimation,
        comment,
        setTransform,
        setTransition,
        chooseFrontendLogic,
        callBackend
    }

    /**
     * lineNumber is a primitive int, so it reads 0 when never set, which cannot be told apart from
     * a real 0.
     */
    public static class Asset {
        private String name;
        private String type;
        private String url;
        private int lineNumber; // 行号

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        @Override
        public String toString() {
            return "Asset{" +
                    "name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", lineNumber=" + lineNumber +
                    '}';
        }
    }

    public static class Sentence {
        private String sourceCodeTextId;
        /**
         * Both the enum form and the raw text of the command are stored, and nothing in this class
         * derives one from the other.
         */
        private CommandType command;
        private String commandRaw;
        private String content;
        /**
         * The getters return these lists as stored, so a caller that changes a returned list
         * changes the sentence itself. Any of them can be null if it was never set.
         */
        private List<Arg> args;
        private List<Asset> sentenceAssets;
        private List<String> subScene;

        public String getSourceCodeTextId() {
            return sourceCodeTextId;
        }

        public CommandType getCommand() {
            return command;
        }

        public String getCommandRaw() {
            return commandRaw;
        }

        public String getContent() {
            return content;
        }

        public List<Arg> getArgs() {
            return args;
        }

        public List<Asset> getSentenceAssets() {
            return sentenceAssets;
        }

        public List<String> getSubScene() {
            return subScene;
        }
    }

    /**
     * assetsList is held apart from each Sentence's sentenceAssets, and neither list is built from
     * the other here.
     */
    public static class Scene {
        private String sceneId;
        private String sceneName;
        private String sceneUrl;
        private List<Sentence> sentenceList;
        private List<Asset> assetsList;
        private List<String> subSceneList;

        public String getSceneId() {
            return sceneId;
        }

        public String getSceneName() {
            return sceneName;
        }

        public String getSceneUrl() {
            return sceneUrl;
        }

        public List<Sentence> getSentenceList() {
            return sentenceList;
        }

        public List<Asset> getAssetsList() {
            return assetsList;
        }

        public List<String> getSubSceneList() {
            return subSceneList;
        }
    }

    /**
     * Unlike the other nested types, this one has setters, so its fields can be changed after
     * creation.
     */
    public static class RoleInfo {
        private String role_gif;
        private String role_name;
        private String role_picture;

        // Getters and Setters
        public String getRole_gif() {
            return role_gif;
        }

        public void setRole_gif(String role_gif) {
            this.role_gif = role_gif;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public String getRole_picture() {
            return role_picture;
        }

        public void setRole_picture(String role_picture) {
            this.role_picture = role_picture;
        }
    }

    public static class ParsedCommand {
        private CommandType type;
        private List<Arg> additionalArgs;

    }

    // 场景栈中的条目，暂无字段
    public static class SceneEntry {
    }

    /**
     * value is typed Object, so a reader has to check its runtime type before casting. A cast to
     * the wrong type fails with ClassCastException.
     */
    public static class Arg {
        private String key;
        private Object value;

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    private List<SceneEntry> sceneStack;
    private Scene currentScene;

    private int currentSentenceId;

}
