/*
 * Sends playback statistics for works to a remote service: play counts, progress, completion, the
 * ending reached and the choices made. Each report method first calls BaseTools.isFastDoubleClick
 * with a 500 ms window and returns early when it reports true. Otherwise it sends the matching
 * WatchAPI request through QiWuService, with the enum work type turned into a number by
 * getWorkType. The callbacks only log, except for completion. A successful completion report sets
 * a stored flag for its work id, which blocks repeat reports until clearData resets it.
 */
package com.renberia.watch.activity.radioplay.data;

import android.text.TextUtils;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.activity.radioplay.play.BaseTools;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.utils.log.LogUtil;

public class RadioDataUpdateManger {

    private static final String TAG = "RadioDataUpdateManger";

    /**
     * 上报播放量
     */
    public static void reportPlayQuantity(WorkDetailBean.WebGalWorkType workType, String seriesId,
                                          String seriesType, String workId) {
        // A play count with an empty or null work id is dropped before the click guard and before
        // any request.
        if (TextUtils.isEmpty(workId)) {
            return;
        }
        // When the guard reports a call too soon after the last, the report is skipped and nothing
        // is queued.
        if (BaseTools.isFastDoubleClick(500, "")) {
            return;
        }

        LogUtil.i(TAG, "播放量上报 workId:" + workId + "  type:" + workType + "  seriesId:" + seriesId + "  seriesType:" + seriesType);
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportPlayQuantity(getWorkType(workType), seriesId, seriesType, workId,
                new APICallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        LogUtil.i(TAG, "播放量上报 onSuccess");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Failures are only logged, so a failed play count is lost and never
                        // retried.
                        LogUtil.i(TAG, "播放量上报 error:" + errorInfo.getInfo());

                    }
                });
    }

    /**
     * 汇报播放进度
     *
     * @param workId   作品id
     * @param progress 播放进度
     */
    public static void reportPlayProgress(WorkDetailBean.WebGalWorkType workType, String seriesId, String seriesType, String workId, double progress) {
        // Logged before the guard, so the log also shows progress reports that the guard then
        // drops.
        LogUtil.i(TAG, "播放进度上报:" + workId + "  progress:" + progress);
        if (BaseTools.isFastDoubleClick(500, "")) {
            return;
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportPlayProgress(getWorkType(workType), seriesId, seriesType, workId, progress,
                new APICallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        LogUtil.i(TAG, "播放进度上报 onSuccess");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        LogUtil.i(TAG, "播放进度上报 error:" + errorInfo.getInfo());
                    }
                });
    }

    /**
     * 作品播放完成率上报
     */
    public static void reportCompletionRate(WorkDetailBean.WebGalWorkType workType, String seriesId, String seriesType, String workId) {
        LogUtil.i(TAG, "上报完成率:" + workId);
        if (BaseTools.isFastDoubleClick(500, "")) {
            return;
        }
        // The flag key is "reportCompletionRate" joined with the work id, so each work has its own
        // flag. It defaults to false, so a work that was never reported passes this check.
        if (SPUtils.getInstance().getBoolean("reportCompletionRate" + workId, false)) {
            return;
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportCompletionRate(getWorkType(workType), seriesId, seriesType, workId, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The flag is set only in onSuccess, so a failed report leaves it false and the
                // next call tries again.
                SPUtils.getInstance().put("reportCompletionRate" + workId, true);
                LogUtil.i(TAG, "播放完成率上报 onSuccess");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtil.i(TAG, "播放完成率上报 error:" + errorInfo.getInfo());
            }
        });
    }

    /**
     * 重置完成率上报标记
     */
    public static void clearData(String workId) {
        // Writing false has the same effect as having no entry, because the check reads false as
        // its default. The next reportCompletionRate call for this work will send again.
        SPUtils.getInstance().put("reportCompletionRate" + workId, false);
    }

    /**
     * 结局选项日志汇报
     *
     * @param workId   作品id
     * @param textId   选择的选项对应的id
     * @param workType 作品类型
     * @param seriesId 合集id
     */
    public static void reportEnding(WorkDetailBean.WebGalWorkType workType, String seriesId, String seriesType, String workId, String endingId, String textId) {
        if (BaseTools.isFastDoubleClick(500, "")) {
            return;
        }
        LogUtil.i(TAG, "结局选项上报接口方法:" + workId + "  textId:" + textId);
        // Here workId comes before seriesId and seriesType in the argument list, an order unlike
        // the other WatchAPI calls in this class.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportEnding(getWorkType(workType), workId, seriesId, seriesType, endingId, textId, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LogUtil.i(TAG, "结局选项上报接口方法 onSuccess");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtil.i(TAG, "结局选项上报接口方法 error:" + errorInfo.getInfo());

            }
        });
    }

    /**
     * 日志汇报
     *
     * @param workId  作品id
     * @param content 选项内容
     */
    public static void reportSelection(WorkDetailBean.WebGalWorkType workType, String seriesId, String seriesType, String workId, String content, String select) {
        if (BaseTools.isFastDoubleClick(500, "")) {
            return;
        }
        LogUtil.i(TAG, "结局选项上报接口方法:" + workId + "  select:" + select + "content:" + content);
        // The content and the select value are passed through unchanged after the shared type,
        // series and work arguments.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportSelection(getWorkType(workType), seriesId, seriesType, workId, content, select, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                LogUtil.i(TAG, "结局选项上报接口方法 onSuccess");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtil.i(TAG, "结局选项上报接口方法 error:" + errorInfo.getInfo());

            }
        });
    }

    /**
     * Returns the number the service expects for a work type: exam and interaction give 2, quiz
     * gives 3, and any other value gives 1. A null workType throws NullPointerException, because
     * Java switches on enums call ordinal().
     */
    public static int getWorkType(WorkDetailBean.WebGalWorkType workType) {
        switch (workType) {
            case TYPE_EXAM:
            case TYPE_INTERACTION:
                return 2;
            case TYPE_QUIZ:
                return 3;
            default:
                return 1;
        }
    }

}
