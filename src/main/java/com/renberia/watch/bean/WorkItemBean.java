/*
 * Carries one bookshelf entry: display text and an image, two ending counts, a modification time,
 * and two booleans that only the list screen uses. Every member is a plain getter or setter with
 * no checks. Nothing keeps unlockEnding at or below totalEnding, and the strings may be null.
 */
package com.renberia.watch.bean;

/**
 * A work on the bookshelf (favourites or history). check and manager are list states of the
 * screen, not sent by the server.
 */
public class WorkItemBean {
    private String workName;
    private String image;
    private String intro;
    private int totalEnding;
    private int unlockEnding;
    /**
     * The unit of gmtModified is not fixed by this class, and the field reads 0 when never set.
     */
    private long gmtModified;
    /**
     * Both booleans start as false on each new instance, so a freshly built entry is unchecked and
     * not in manage state until a setter changes it.
     */
    private boolean check;
    private boolean manager;

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getTotalEnding() {
        return totalEnding;
    }

    public void setTotalEnding(int totalEnding) {
        this.totalEnding = totalEnding;
    }

    public int getUnlockEnding() {
        return unlockEnding;
    }

    public void setUnlockEnding(int unlockEnding) {
        this.unlockEnding = unlockEnding;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
