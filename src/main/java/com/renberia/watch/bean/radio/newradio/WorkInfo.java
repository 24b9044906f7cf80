/*
 * Carries one work's metadata, the viewer's like and favorite state and the two counts, and passes
 * them between Android components as a Parcelable. The only constructor is protected and takes a
 * Parcel. writeToParcel and that constructor must handle the same twenty fields in the same order
 * with matching calls. A new field has to be added at the same position in both.
 */
package com.renberia.watch.bean.radio.newradio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkInfo implements Parcelable {
    private String id;
    private String workName;
    /**
     * The field name differs from its accessors: getWorkType and setWorkType read and write it.
     */
    private String webGalWorkType;
    private String workDesc;
    private String workAuthor;
    private String workClient;
    /**
     * Written with writeStringList and read back with createStringArrayList, which builds a new
     * ArrayList instead of returning the original instance. The same holds for workTagIds.
     */
    private List<String> workChannels;
    private String workPlatform;
    private String workClassId;
    private List<String> workTagIds;
    private String workKeywords;
    private String workCover;
    private String resourceId;
    private String updateTimestamp;
    private String operator;
    private String workVipType;

    /**
     * Default to false. Their setters change only these flags and never likeCount or
     * favoriteCount.
     */
    private  boolean like;
    private  boolean favorite;

    private  int likeCount;
    private  int favoriteCount;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping two string reads
     * silently exchanges their values. A mismatch between a string read and an int read misaligns
     * every field after it.
     */
    protected WorkInfo(Parcel in) {
        id = in.readString();
        workName = in.readString();
        webGalWorkType = in.readString();
        workDesc = in.readString();
        workAuthor = in.readString();
        workClient = in.readString();
        workChannels = in.createStringArrayList();
        workPlatform = in.readString();
        workClassId = in.readString();
        workTagIds = in.createStringArrayList();
        workKeywords = in.readString();
        workCover = in.readString();
        resourceId = in.readString();
        updateTimestamp = in.readString();
        operator = in.readString();
        workVipType = in.readString();
        // Each flag was written as 1 or 0, so it becomes true only when the stored int is exactly
        // 1; any other value reads as false.
        like = in.readInt() == 1;
        favorite = in.readInt() == 1;
        likeCount = in.readInt();
        favoriteCount = in.readInt();
    }

    /**
     * Lets the framework rebuild a WorkInfo, or an array of them, from a Parcel. Android looks the
     * field up by the name CREATOR.
     */
    public static final Creator<WorkInfo> CREATOR = new Creator<WorkInfo>() {
        @Override
        public WorkInfo createFromParcel(Parcel in) {
            return new WorkInfo(in);
        }

        @Override
        public WorkInfo[] newArray(int size) {
            return new WorkInfo[size];
        }
    };

    public String getWorkVipType() {
        return workVipType;
    }

    public void setWorkVipType(String workVipType) {
        this.workVipType = workVipType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    /**
     * Returns the webGalWorkType string as stored; no conversion to an enum happens here.
     */
    public String getWorkType() {
        return webGalWorkType;
    }

    /**
     * Stores only the flag; favoriteCount is not adjusted. A favorite toggle that should move the
     * count needs setFavoriteCount as well.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isLike() {

        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setWorkType(String webGalWorkType) {
        this.webGalWorkType = webGalWorkType;
    }

    public String getWorkDesc() {
        return workDesc;
    }

    public void setWorkDesc(String workDesc) {
        this.workDesc = workDesc;
    }

    public String getWorkAuthor() {
        return workAuthor;
    }

    public void setWorkAuthor(String workAuthor) {
        this.workAuthor = workAuthor;
    }

    public String getWorkClient() {
        return workClient;
    }

    public void setWorkClient(String workClient) {
        this.workClient = workClient;
    }

    public List<String> getWorkChannels() {
        return workChannels;
    }

    public void setWorkChannels(List<String> workChannels) {
        this.workChannels = workChannels;
    }

    public String getWorkPlatform() {
        return workPlatform;
    }

    public void setWorkPlatform(String workPlatform) {
        this.workPlatform = workPlatform;
    }

    public String getWorkClassId() {
        return workClassId;
    }

    public void setWorkClassId(String workClassId) {
        this.workClassId = workClassId;
    }

    public List<String> getWorkTagIds() {
        return workTagIds;
    }

    public void setWorkTagIds(List<String> workTagIds) {
        this.workTagIds = workTagIds;
    }

    public String getWorkKeywords() {
        return workKeywords;
    }

    public void setWorkKeywords(String workKeywords) {
        this.workKeywords = workKeywords;
    }

    public String getWorkCover() {
        return workCover;
    }

    public void setWorkCover(String workCover) {
        this.workCover = workCover;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, string lists and ints are written, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(workName);
        dest.writeString(webGalWorkType);
        dest.writeString(workDesc);
        dest.writeString(workAuthor);
        dest.writeString(workClient);
        dest.writeStringList(workChannels);
        dest.writeString(workPlatform);
        dest.writeString(workClassId);
        dest.writeStringList(workTagIds);
        dest.writeString(workKeywords);
        dest.writeString(workCover);
        dest.writeString(resourceId);
        dest.writeString(updateTimestamp);
        dest.writeString(operator);
        dest.writeString(workVipType);
        // Booleans are written as 1 or 0 to match the == 1 checks in the Parcel constructor.
        // Changing the encoding on one side only would misread the flags.
        dest.writeInt(like ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(likeCount);
        dest.writeInt(favoriteCount);
    }

    public boolean isFavorite() {
        return favorite;
    }
}
