/*
 * Holds the user's class choice as flat mutable fields. createClass tells a reader which of the
 * two field groups to use. Nothing here clears the unused group or checks that the chosen one is
 * filled.
 */
package com.renberia.watch.bean;

/**
 * The class a user picked: to join (classId) or to create (schoolId, grade, classNo).
 */
public class UserClassBean {
    private String schoolId;
    private String classId;
    private String grade;
    private String classNo;
    /**
     * False by default, so a freshly made bean reads as a choice to join.
     */
    private boolean createClass;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public boolean isCreateClass() {
        return createClass;
    }

    public void setCreateClass(boolean createClass) {
        this.createClass = createClass;
    }
}
