package com.renberia.watch.bean;

/**
 * vip相关数据
 */
public class VipBean {
    /**
     * 	sVIP(int64, string): 剩余SVIP天数
     * <p>
     * storyVip(int64, string): 剩余互动故事创作权限天数
     * <p>
     * broadcastVip(int64, string): 剩余语音人设创作权限天数
     * <p>
     * characterVip(int64, string): 剩余人设创作权限天数
     * vipStatus :vip开通情况
     * 0 白银会员2 倍书卷 1 黄金会员4 倍书卷
     * 2 铂金会员5 倍书卷 3 钻石会员6 倍书卷
     */

    private long broadcastVip;
    /**
     * The day counts are long, matching the int64 noted above.
     */
    private long storyVip;
    private long sVip;
    private long characterVip;
    /**
     * vipStatus is a String even though its listed values are 0 to 3, so compare it with strings
     * such as "2", not ints.
     */
    private String vipStatus;

    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    public long getsVip() {
        return sVip;
    }

    public void setsVip(long sVip) {
        this.sVip = sVip;
    }

    public long getStoryVip() {
        return storyVip;
    }

    public void setStoryVip(long storyVip) {
        this.storyVip = storyVip;
    }

    public long getBroadcastVip() {
        return broadcastVip;
    }

    public void setBroadcastVip(long broadcastVip) {
        this.broadcastVip = broadcastVip;
    }

    public long getCharacterVip() {
        return characterVip;
    }

    public void setCharacterVip(long characterVip) {
        this.characterVip = characterVip;
    }
}
