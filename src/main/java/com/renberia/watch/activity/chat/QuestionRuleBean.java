/*
 * Holds one question rule record as plain data. It is a top-level bean with five parts, each a
 * nested static class or a list of one, and every class has only fields with getters and setters.
 * Nothing is checked or computed: values go in through setters, or through any mapper that writes
 * the fields, and come back out unchanged. Every class implements Serializable, so the whole tree
 * can be passed as one object as long as each list it holds is a serializable implementation such
 * as ArrayList.
 */
package com.renberia.watch.activity.chat;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested class, so Java serialization derives one
 * from each class's shape; adding, removing or retyping a field changes it, and copies serialized
 * before the change then fail to load.
 */
public class QuestionRuleBean implements Serializable {

    /**
     * Null until set. The setter stores the caller's list reference, not a copy, so later changes
     * to that list are seen through the getter and the other way round.
     */
    private List<UnlockedSkillsDTO> unlockedSkills;
    /**
     * Like the three fields below it, this stays null until its setter runs, so a caller must
     * check it before reading a nested counter or value.
     */
    private LevelsTodayDTO levelsToday;
    private QuestionsCurrentDTO questionsCurrent;
    private FreeSkillCurrentDTO freeSkillCurrent;
    private SettingDTO setting;

    public List<UnlockedSkillsDTO> getUnlockedSkills() {
        return unlockedSkills;
    }

    public void setUnlockedSkills(List<UnlockedSkillsDTO> unlockedSkills) {
        this.unlockedSkills = unlockedSkills;
    }

    public LevelsTodayDTO getLevelsToday() {
        return levelsToday;
    }

    public void setLevelsToday(LevelsTodayDTO levelsToday) {
        this.levelsToday = levelsToday;
    }

    public QuestionsCurrentDTO getQuestionsCurrent() {
        return questionsCurrent;
    }

    public void setQuestionsCurrent(QuestionsCurrentDTO questionsCurrent) {
        this.questionsCurrent = questionsCurrent;
    }

    public FreeSkillCurrentDTO getFreeSkillCurrent() {
        return freeSkillCurrent;
    }

    public void setFreeSkillCurrent(FreeSkillCurrentDTO freeSkillCurrent) {
        this.freeSkillCurrent = freeSkillCurrent;
    }

    public SettingDTO getSetting() {
        return setting;
    }

    public void setSetting(SettingDTO setting) {
        this.setting = setting;
    }

    /**
     * Four int counters that read 0 when never set, so an absent value and a real zero look the
     * same. No rule here ties usedCount, successCount, failedCount and totalCount together; any
     * sum or bound between them is up to callers.
     */
    public static class LevelsTodayDTO implements Serializable {
        private int usedCount;
        private int successCount;
        private int failedCount;
        private int totalCount;

        public int getUsedCount() {
            return usedCount;
        }

        public void setUsedCount(int usedCount) {
            this.usedCount = usedCount;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public int getFailedCount() {
            return failedCount;
        }

        public void setFailedCount(int failedCount) {
            this.failedCount = failedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }

    /**
     * Has the same four counters as LevelsTodayDTO but is a separate type, so neither can stand in
     * for the other and copying between them goes field by field.
     */
    public static class QuestionsCurrentDTO implements Serializable {
        private int successCount;
        private int failedCount;
        private int totalCount;
        private int usedCount;

        public int getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public int getFailedCount() {
            return failedCount;
        }

        public void setFailedCount(int failedCount) {
            this.failedCount = failedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getUsedCount() {
            return usedCount;
        }

        public void setUsedCount(int usedCount) {
            this.usedCount = usedCount;
        }
    }

    /**
     * Its three string fields match those of SettingDTO.FreeSkillsDTO and UnlockedSkillsDTO, but
     * the three classes are unrelated types, so moving a skill from one to another means building
     * a new instance and copying each field.
     */
    public static class FreeSkillCurrentDTO implements Serializable {
        private String skillTypeId;
        private String controlId;
        private String skillImgUrl;

        public String getSkillTypeId() {
            return skillTypeId;
        }

        public void setSkillTypeId(String skillTypeId) {
            this.skillTypeId = skillTypeId;
        }

        public String getControlId() {
            return controlId;
        }

        public void setControlId(String controlId) {
            this.controlId = controlId;
        }

        public String getSkillImgUrl() {
            return skillImgUrl;
        }

        public void setSkillImgUrl(String skillImgUrl) {
            this.skillImgUrl = skillImgUrl;
        }
    }

    /**
     * Primitive settings read 0 or false, and strings read null, when never set; none of the
     * setters checks a range.
     */
    public static class SettingDTO implements Serializable {
        private String id;
        private String appChannel;
        private int totalQuestions;
        private int unlockQuestions;
        /**
         * maxLevelsToday and maxUnlockSkillsWeekly are only stored; nothing in this class compares
         * them with the counters in LevelsTodayDTO or with the size of unlockedSkills.
         */
        private int maxLevelsToday;
        private int maxUnlockSkillsWeekly;
        /**
         * Both times are plain longs with no unit or order check, so nothing here keeps start at
         * or before end; compare them only with values on the same scale.
         */
        private long activityStartTime;
        private long activityEndTime;
        private boolean dialogOpen;
        private int questionCountdown;
        /**
         * Null until set; setFreeSkills keeps the given list reference as it is.
         */
        private List<FreeSkillsDTO> freeSkills;
        private String activityDesc;
        private String successMsg;
        private String successAudioUrl;
        private String failedMsg;
        private String failedAudioUrl;


        /**
         * Returns the same field as getDialogOpen, so either accessor can be used, and
         * setDialogOpen changes both results.
         */
        public boolean isDialogOpen() {
            return dialogOpen;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public void setActivityDesc(String activityDesc) {
            this.activityDesc = activityDesc;
        }

        public String getSuccessMsg() {
            return successMsg;
        }

        public void setSuccessMsg(String successMsg) {
            this.successMsg = successMsg;
        }

        public String getSuccessAudioUrl() {
            return successAudioUrl;
        }

        public void setSuccessAudioUrl(String successAudioUrl) {
            this.successAudioUrl = successAudioUrl;
        }

        public String getFailedMsg() {
            return failedMsg;
        }

        public void setFailedMsg(String failedMsg) {
            this.failedMsg = failedMsg;
        }

        public String getFailedAudioUrl() {
            return failedAudioUrl;
        }

        public void setFailedAudioUrl(String failedAudioUrl) {
            this.failedAudioUrl = failedAudioUrl;
        }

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

        public int getTotalQuestions() {
            return totalQuestions;
        }

        public void setTotalQuestions(int totalQuestions) {
            this.totalQuestions = totalQuestions;
        }

        public int getUnlockQuestions() {
            return unlockQuestions;
        }

        public void setUnlockQuestions(int unlockQuestions) {
            this.unlockQuestions = unlockQuestions;
        }

        public int getMaxLevelsToday() {
            return maxLevelsToday;
        }

        public void setMaxLevelsToday(int maxLevelsToday) {
            this.maxLevelsToday = maxLevelsToday;
        }

        public int getMaxUnlockSkillsWeekly() {
            return maxUnlockSkillsWeekly;
        }

        public void setMaxUnlockSkillsWeekly(int maxUnlockSkillsWeekly) {
            this.maxUnlockSkillsWeekly = maxUnlockSkillsWeekly;
        }

        public long getActivityStartTime() {
            return activityStartTime;
        }

        public void setActivityStartTime(long activityStartTime) {
            this.activityStartTime = activityStartTime;
        }

        public long getActivityEndTime() {
            return activityEndTime;
        }

        public void setActivityEndTime(long activityEndTime) {
            this.activityEndTime = activityEndTime;
        }

        public boolean getDialogOpen() {
            return dialogOpen;
        }

        public void setDialogOpen(boolean dialogOpen) {
            this.dialogOpen = dialogOpen;
        }

        public int getQuestionCountdown() {
            return questionCountdown;
        }

        public void setQuestionCountdown(int questionCountdown) {
            this.questionCountdown = questionCountdown;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this setting.
         */
        public List<FreeSkillsDTO> getFreeSkills() {
            return freeSkills;
        }

        public void setFreeSkills(List<FreeSkillsDTO> freeSkills) {
            this.freeSkills = freeSkills;
        }

        /**
         * Static, so an instance needs no enclosing SettingDTO and is named
         * QuestionRuleBean.SettingDTO.FreeSkillsDTO from outside this file.
         */
        public static class FreeSkillsDTO implements Serializable {
            private String skillTypeId;
            private String controlId;
            private String skillImgUrl;

            public String getSkillTypeId() {
                return skillTypeId;
            }

            public void setSkillTypeId(String skillTypeId) {
                this.skillTypeId = skillTypeId;
            }

            public String getControlId() {
                return controlId;
            }

            public void setControlId(String controlId) {
                this.controlId = controlId;
            }

            public String getSkillImgUrl() {
                return skillImgUrl;
            }

            public void setSkillImgUrl(String skillImgUrl) {
                this.skillImgUrl = skillImgUrl;
            }
        }
    }

    /**
     * Element type of the outer unlockedSkills list; it is declared after its use, which Java
     * allows for nested members.
     */
    public static class UnlockedSkillsDTO implements Serializable {
        private String skillTypeId;
        private String controlId;
        private String skillImgUrl;

        public String getSkillTypeId() {
            return skillTypeId;
        }

        public void setSkillTypeId(String skillTypeId) {
            this.skillTypeId = skillTypeId;
        }

        public String getControlId() {
            return controlId;
        }

        public void setControlId(String controlId) {
            this.controlId = controlId;
        }

        public String getSkillImgUrl() {
            return skillImgUrl;
        }

        public void setSkillImgUrl(String skillImgUrl) {
            this.skillImgUrl = skillImgUrl;
        }
    }
}
