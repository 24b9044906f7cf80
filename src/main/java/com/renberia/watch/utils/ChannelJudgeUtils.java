/*
 * Decides whether the app runs in a given distribution channel by checking whether the channel id
 * reported by QiWuService contains a keyword.
 */
package com.renberia.watch.utils;

import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.LogUtils;

/**
 * @describe 渠道判断工具类
 */
public class ChannelJudgeUtils {
    /**
     * 是否huawei儿童表
     */
    public static boolean isHuaweiChildChannel() {
        return channelJudge("HuaweiChildWatch");
    }

    /**
     * 渠道判断
     *
     * @param channelIdKeyWords 渠道名关键字
     */
    public static boolean channelJudge(String channelIdKeyWords) {
        String channelId = QiWuService.getInstance().getChannelId();
        LogUtils.i("channelId = " + channelId + "，channelIdKeyWords = " + channelIdKeyWords);
        // This is a case-sensitive substring match, so any channel id that contains the keyword
        // counts.
        return channelId.contains(channelIdKeyWords);
    }


}
