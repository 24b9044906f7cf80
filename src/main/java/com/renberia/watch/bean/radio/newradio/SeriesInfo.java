/*
 * Holds one series' metadata, the viewer's like and favorite state, and the like and favorite
 * counts. The metadata covers name, description, author, client, channels, platform, class, tags,
 * keywords, cover, the ids of its works, update time and operator. Every field has a plain getter
 * and setter except webGalSeriesType, which has only a getter. The like and favorite flags are
 * stored apart from their counts, so setting a flag never changes a count. toString prints all
 * nineteen fields.
 */
package com.renberia.watch.bean.radio.newradio;

import java.io.Serializable;
import java.util.List;

public class SeriesInfo implements Serializable {
    private String id;
    private String seriesName;
    private String seriesDesc;
    private String seriesAuthor;
    private String seriesClient;
    /**
     * The list setters store the given list reference and the getters return it, so the series and
     * the caller share one list. A later change on either side shows on both.
     */
    private List<String> seriesChannels;
    private String seriesPlatform;
    private String seriesClassId;
    private List<String> seriesTagIds;
    private String seriesKeywords;
    private String seriesCover;
    private List<String> workIds;
    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    private String updateTimestamp;
    private String operator;
    /**
     * Has a getter but no setter, and no method in this class assigns it.
     */
    private String webGalSeriesType;
    /**
     * Both flags default to false and are independent of likeCount and favoriteCount below.
     */
    private boolean like;
    private boolean favorite;

    private int likeCount;
    private int favoriteCount;

    public String getWebGalSeriesType() {
        return webGalSeriesType;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Stores only the flag and leaves likeCount unchanged. A like toggle that should also move the
     * count needs a separate setLikeCount call.
     */
    public void setLike(boolean like) {
        this.like = like;
    }
    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Accepts any int, including negative ones; nothing keeps it in line with the like flag.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    // Getter and Setter for 'favorite'
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Like setLike, this stores only the flag, and favoriteCount has to be updated on its own
     * through setFavoriteCount.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        this.seriesDesc = seriesDesc;
    }

    public String getSeriesAuthor() {
        return seriesAuthor;
    }

    public void setSeriesAuthor(String seriesAuthor) {
        this.seriesAuthor = seriesAuthor;
    }

    public String getSeriesClient() {
        return seriesClient;
    }

    public void setSeriesClient(String seriesClient) {
        this.seriesClient = seriesClient;
    }

    public List<String> getSeriesChannels() {
        return seriesChannels;
    }

    public void setSeriesChannels(List<String> seriesChannels) {
        this.seriesChannels = seriesChannels;
    }

    public String getSeriesPlatform() {
        return seriesPlatform;
    }

    public void setSeriesPlatform(String seriesPlatform) {
        this.seriesPlatform = seriesPlatform;
    }

    public String getSeriesClassId() {
        return seriesClassId;
    }

    public void setSeriesClassId(String seriesClassId) {
        this.seriesClassId = seriesClassId;
    }

    public List<String> getSeriesTagIds() {
        return seriesTagIds;
    }

    public void setSeriesTagIds(List<String> seriesTagIds) {
        this.seriesTagIds = seriesTagIds;
    }

    public String getSeriesKeywords() {
        return seriesKeywords;
    }

    public void setSeriesKeywords(String seriesKeywords) {
        this.seriesKeywords = seriesKeywords;
    }

    public String getSeriesCover() {
        return seriesCover;
    }

    public void setSeriesCover(String seriesCover) {
        this.seriesCover = seriesCover;
    }

    public List<String> getWorkIds() {
        return workIds;
    }

    public void setWorkIds(List<String> workIds) {
        this.workIds = workIds;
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

    @Override
    public String toString() {
        // String fields appear inside single quotes, while lists, booleans and ints are printed
        // bare. A null string therefore shows as 'null' in quotes, and a null list shows as null
        // without quotes.
        return "SeriesInfo{" +
                "id='" + id + '\'' +
                ", seriesName='" + seriesName + '\'' +
                ", seriesDesc='" + seriesDesc + '\'' +
                ", seriesAuthor='" + seriesAuthor + '\'' +
                ", seriesClient='" + seriesClient + '\'' +
                ", seriesChannels=" + seriesChannels +
                ", seriesPlatform='" + seriesPlatform + '\'' +
                ", seriesClassId='" + seriesClassId + '\'' +
                ", seriesTagIds=" + seriesTagIds +
                ", seriesKeywords='" + seriesKeywords + '\'' +
                ", seriesCover='" + seriesCover + '\'' +
                ", workIds=" + workIds +
                ", updateTimestamp='" + updateTimestamp + '\'' +
                ", operator='" + operator + '\'' +
                ", webGalSeriesType='" + webGalSeriesType + '\'' +
                ", like=" + like +
                ", favorite=" + favorite +
                ", likeCount=" + likeCount +
                ", favoriteCount=" + favoriteCount +
                '}';
    }
}
