/*
 * Looks up a story's progress for a plot number and detects when that plot is an ending. The
 * work's progress table is fetched through WatchAPI and cached, so later showProcess calls reuse
 * it. When the matching row reports 100, the helper marks the ending, uploads it, keeps the
 * returned ending data and only then calls the caller's callback. showEnding later hands out that
 * stored ending data once, and only when it is a new record.
 */
package com.renberia.watch.activity.chat.progress;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.wight.ProgressView;

import java.util.List;

/**
 * 进度条帮助类
 * 获取进度，处理进度条显示
 */
public class ProgressHelper implements DefaultLifecycleObserver {
    private final LifecycleOwner mLifecycleOwner;
    private final View vDialogProgress;
    private final TextView tvProgress;
    private final ProgressView vProgress;
    /**
     * Last progress taken from a matching table row; written by a runnable posted to the dialog
     * view.
     */
    private int progress;
    private final String workName;// 作品名称
    /**
     * Stays null until a fetch succeeds, so a failed fetch is simply retried on the next
     * showProcess.
     */
    private ProgressTableBean mProgressTableBean;
    /**
     * Result of the ending upload; null if the upload failed, and cleared once showEnding hands
     * out a new record.
     */
    private WorkEndingBean mWorkEndingBean;
    private String mPlotNum;

    /**
     * 是否已到达结局
     */
    private boolean isEnding;

    public boolean isEnding() {
        return isEnding;
    }

    public void setEnding(boolean ending) {
        isEnding = ending;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ProgressHelper(LifecycleOwner mLifecycleOwner, View vDialogProgress,
                          ProgressView vProgress, TextView tvProgress, String workName){
        this.mLifecycleOwner = mLifecycleOwner;
        mLifecycleOwner.getLifecycle().addObserver(this);
        this.vDialogProgress = vDialogProgress;
        this.vProgress = vProgress;
        this.tvProgress = tvProgress;
        this.workName = workName;
        // Gray and purple circle drawables become the track and the fill of the progress view.
        vProgress.setBackground(R.drawable.circle_gray_45);
        vProgress.setProgressBackground(R.drawable.circle_purple_45);
    }

    /**
     * Stores the value that getProgress later returns.
     */
    private void updateDialogProgress(View vProgress,int progress){
        this.progress = progress;
    }

    public void showProcess(String plotNum){
        showProcess(plotNum,null);
    }

    /**
     * The consumer is called only when the plot is an ending and the upload has finished; for
     * other plots, or when the table fetch fails, it is never called.
     */
    public void showProcess(String plotNum,Consumer<Boolean> consumer){
        if (mProgressTableBean != null){
            setData(mProgressTableBean.getRows(),plotNum,consumer);
        }else {
            updateWorkProcessTable(workName,new Consumer<ProgressTableBean>() {
                @Override
                public void accept(ProgressTableBean progressTableBean) {
                    // A failed fetch arrives as null: nothing is cached and the consumer is not
                    // called.
                    if (progressTableBean == null){
                        return;
                    }
                    mProgressTableBean = progressTableBean;
                    setData(mProgressTableBean.getRows(),plotNum,consumer);
                }
            });
        }

    }

    private void setData( List<ProgressTableBean.RowsDTO> list,String plotNum,Consumer<Boolean> consumer){
        // Without a table or plot number there is nothing to match, so the call has no effect.
        if (list == null || list.isEmpty() || TextUtils.isEmpty(plotNum)){
            return;
        }
        // Linear scan: only the first row whose plot number equals plotNum is used, then the
        // method returns.
        for (int i = 0;i<list.size();i++){
            ProgressTableBean.RowsDTO rowsDTO = list.get(i);
            if (plotNum.equals(rowsDTO.getPlotNum())){
                Integer process = rowsDTO.getProcess();
                // The stored progress changes on the dialog view's thread; for example, a row with
                // process 40 makes getProgress return 40 once the post has run.
                vDialogProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDialogProgress(vDialogProgress,process);
                    }
                });

                // 100 marks an ending row. isEnding is set before the upload, so it stays true
                // even if the upload fails, in which case the consumer still gets true but
                // mWorkEndingBean is null.
                if (process == 100){
                    isEnding = true;
                    // 结局
                    mPlotNum = plotNum;
                    uploadWorkEnding(workName,plotNum,new Consumer<WorkEndingBean>() {
                        @Override
                        public void accept(WorkEndingBean workEndingBean) {
                            mWorkEndingBean = workEndingBean;
                            if (consumer != null){
                                consumer.accept(true);
                            }
                        }
                    });
                }
                return;
            }

        }
    }

    private void uploadWorkEnding(String project,String plotNum,Consumer<WorkEndingBean> consumer){
        // Both outcomes reach the consumer: the data on success, null on error, so callers must
        // handle null.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).uploadWorkEnding(project, plotNum, new APICallback<WorkEndingBean>() {
            @Override
            public void onSuccess(WorkEndingBean data) {
                if (consumer != null){
                    consumer.accept(data);
                }
            }

            @Override
            public void onError(ErrorInfo p0) {
                if (consumer != null){
                    consumer.accept(null);
                }
            }
        });
    }

    /**
     * 获取结局数据，仅在新纪录时返回一次
     */
    public void showEnding(Consumer<WorkEndingBean> consumer){
        if (mWorkEndingBean != null){
            if (consumer != null){
                if (mWorkEndingBean.isNewRecord()){
                    consumer.accept(mWorkEndingBean);
                    mWorkEndingBean = null;
                }else {
                    consumer.accept(null);
                }
            }
        }else if (consumer != null){
            consumer.accept(null);
        }
    }

    /**
     * Each call makes a fresh request; only showProcess caches the result.
     */
    public void updateWorkProcessTable(String projectName,Consumer<ProgressTableBean> consumer){
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryWorkProcessTable(projectName, new APICallback<ProgressTableBean>() {
            @Override
            public void onSuccess(ProgressTableBean data) {
                if (consumer != null){
                    consumer.accept(data);
                }
            }

            @Override
            public void onError(ErrorInfo p0) {
                if (consumer != null){
                    consumer.accept(null);
                }
            }
        });
    }

}
