/*
 * Carries one school's details in three parts: a SchoolInfoDTO with its id and region names, a
 * list of GradeInfosDTO for grade types and their classes, and a list of CreationClassesDTO
 * entries. The nesting runs grade type, then grade name, then class values as plain strings.
 * GradeInfosDTO reuses GuideSettingBean.AgeItemsDTO for stageValues, so this bean depends on that
 * class. All types are mutable holders whose list getters return the stored lists directly, and
 * unset lists stay null.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * A school: where it is, its grades and classes, and the classes already created.
 */
public class SchoolInfoBean {
    /**
     * Null until set; callers must check it before reading the region names.
     */
    private SchoolInfoDTO schoolInfo;
    private List<GradeInfosDTO> gradeInfos;
    private List<CreationClassesDTO> creationClasses;

    public SchoolInfoDTO getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfoDTO schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public List<GradeInfosDTO> getGradeInfos() {
        return gradeInfos;
    }

    public void setGradeInfos(List<GradeInfosDTO> gradeInfos) {
        this.gradeInfos = gradeInfos;
    }

    public List<CreationClassesDTO> getCreationClasses() {
        return creationClasses;
    }

    public void setCreationClasses(List<CreationClassesDTO> creationClasses) {
        this.creationClasses = creationClasses;
    }

    /**
     * Keeps the region as three separate strings, prName, cityName and adName. There is no joined
     * form, so callers concatenate them when they need one line.
     */
    public static class SchoolInfoDTO {
        private String id;
        private String prName;
        private String cityName;
        private String adName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
     * A grade type with its grades; the guide reuses it with stageValues.
     */
    public static class GradeInfosDTO {
        private String gradeType;
        private List<GradeValuesDTO> gradeValues;
        /**
         * One class serves two shapes: school data fills gradeValues, while the guide fills
         * stageValues. Nothing here requires both lists to be set.
         */
        private List<GuideSettingBean.AgeItemsDTO> stageValues;

        public String getGradeType() {
            return gradeType;
        }

        public void setGradeType(String gradeType) {
            this.gradeType = gradeType;
        }

        public List<GradeValuesDTO> getGradeValues() {
            return gradeValues;
        }

        public void setGradeValues(List<GradeValuesDTO> gradeValues) {
            this.gradeValues = gradeValues;
        }

        public List<GuideSettingBean.AgeItemsDTO> getStageValues() {
            return stageValues;
        }

        public void setStageValues(List<GuideSettingBean.AgeItemsDTO> stageValues) {
            this.stageValues = stageValues;
        }

        /**
         * Class values are bare strings, so a class is identified only by its text within its
         * grade. For example, classValues of "1" and "2" give that grade two classes.
         */
        public static class GradeValuesDTO {
            private String gradeName;
            private List<String> classValues;

            public String getGradeName() {
                return gradeName;
            }

            public void setGradeName(String gradeName) {
                this.gradeName = gradeName;
            }

            public List<String> getClassValues() {
                return classValues;
            }

            public void setClassValues(List<String> classValues) {
                this.classValues = classValues;
            }
        }
    }

    /**
     * Repeats the three region names of SchoolInfoDTO for each class, so an entry can be shown
     * without its parent school. Nothing keeps the two copies in sync.
     */
    public static class CreationClassesDTO {
        private String id;
        private String grade;
        /**
         * Held as a String, so a value such as "03" keeps its leading zero.
         */
        private String classNo;
        private String prName;
        private String cityName;
        private String adName;
        /**
         * An int that is 0 when unset, so a missing count reads the same as an empty class.
         */
        private int studentNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getClassNo() {
            return classNo;
        }

        public void setClassNo(String classNo) {
            this.classNo = classNo;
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

        public int getStudentNum() {
            return studentNum;
        }

        public void setStudentNum(int studentNum) {
            this.studentNum = studentNum;
        }
    }
}
