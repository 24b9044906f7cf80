/*
 * Bundles five free-form string arguments with plain accessors and a toString for display; none
 * are validated or defaulted.
 */
package com.renberia.watch.bean;

public class OptionsBean {
    private String timeArg;        //时间
    private String spaceArg;       //空间
    private String plotTagArg;     //情节
    private String styleArg;     //画风
    private String extraArg;      //附加参数

    public String getStyleArg() {
        return styleArg;
    }

    public void setStyleArg(String styleArg) {
        this.styleArg = styleArg;
    }

    public String getExtraArg() {
        return extraArg;
    }

    public void setExtraArg(String extraArg) {
        this.extraArg = extraArg;
    }

    public String getTimeArg() {
        return timeArg;
    }

    public void setTimeArg(String timeArg) {
        this.timeArg = timeArg;
    }

    public String getSpaceArg() {
        return spaceArg;
    }

    public void setSpaceArg(String spaceArg) {
        this.spaceArg = spaceArg;
    }

    public String getPlotTagArg() {
        return plotTagArg;
    }

    public void setPlotTagArg(String plotTagArg) {
        this.plotTagArg = plotTagArg;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field concatenates as the text null.
        // With timeArg "day" and the rest unset, this gives OptionsBean{timeArg='day',
        // spaceArg='null', plotTagArg='null', styleArg='null', extraArg='null'}, so null and the
        // literal string "null" print alike.
        return "OptionsBean{" +
                "timeArg='" + timeArg + '\'' +
                ", spaceArg='" + spaceArg + '\'' +
                ", plotTagArg='" + plotTagArg + '\'' +
                ", styleArg='" + styleArg + '\'' +
                ", extraArg='" + extraArg + '\'' +
                '}';
    }
}
