package com.renberia.watch.bean.radio;

import java.io.Serializable;
import java.util.List;

/**
 * One work of a radio collection and how far the user listened; passed to fragments as a
 * Serializable argument.
 */
public class UserListeningRecord implements Serializable {
    private String id;
    private String collectionId;
    private String workId;
    private String workName;
    private List<WorkAudio> audios;
    /**
     * Segment of audios the user listened to last.
     */
    private int curSegment;
    /**
     * Play state: 3 while it plays, 2 once stopped, 1 when the user may not play it.
     */
    private int status;
    /**
     * 2 when only VIP users may listen.
     */
    private int vipType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public List<WorkAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<WorkAudio> audios) {
        this.audios = audios;
    }

    public int getCurSegment() {
        return curSegment;
    }

    public void setCurSegment(int curSegment) {
        this.curSegment = curSegment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
