/*
 * Serializable data holder for one series record: identity, naming and description, authorship and
 * client/platform targeting, classification by class id, tag ids and keywords, a cover, the ids of
 * the works it contains, and an update timestamp with operator. Every member is a plain field with
 * a getter and setter. Nothing is validated or converted, so nulls and any string format pass
 * through unchanged.
 */
package com.renberia.watch.bean.radio.recommend;

import java.io.Serializable;
import java.util.List;

public class Series implements Serializable {
    private String id;
    private String seriesName;
    /**
     * Exposed through getSeriesType/setSeriesType rather than accessors named after the field, so
     * tools that map by field name see webGalSeriesType while bean-property tools see seriesType.
     */
    private String webGalSeriesType;
    private String seriesDesc;
    private String seriesAuthor;
    private String seriesClient;
    /**
     * The list getters and setters hand over the list reference itself, so a caller that changes a
     * returned list also changes this bean's contents.
     */
    private List<String> seriesChannels;
    private String seriesPlatform;
    private String seriesClassId;
    private List<String> seriesTagIds;
    private String seriesKeywords;
    private String seriesCover;
    private List<String> workIds;
    /**
     * Kept as a String; no parsing or format check happens here.
     */
    private String updateTimestamp;
    private String operator;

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

    public String getSeriesType() {
        return webGalSeriesType;
    }

    public void setSeriesType(String seriesType) {
        this.webGalSeriesType = seriesType;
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
}
