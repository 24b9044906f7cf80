package com.renberia.watch.bean;

/**
 * A role of a UGC story as the user sets it up; sent as is when the story is created.
 */
public class RoleBean {
    private String name;
    private String gender;
    private String job;
    private String character;
    /**
     * Relation to the lead role; only supporting roles have it.
     */
    private String relation_main;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getRelation_main() {
        return relation_main;
    }

    public void setRelation_main(String relation_main) {
        this.relation_main = relation_main;
    }
}
