/*
 * Shows a grid of exploration tiles loaded from the server and opens a different screen or popup
 * depending on the type code of the tapped tile. initData fetches the list once at creation, and
 * updateView builds the grid on the UI thread. Each resume calls queryUserMsgNew, which shows or
 * hides the badge on the achievement tile. The two paths share only vTaskMessage: item binding
 * sets it and the message query reads it.
 */
package com.renberia.watch.activity.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.MyDailyTasksActivity;
import com.renberia.watch.activity.ranking.RankingCenterActivity;
import com.renberia.watch.activity.signIn.SignInActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.ExploreBean;
import com.renberia.watch.bean.ExploreMsgBean;
import com.renberia.watch.popup.QrCodeFriendPopup;

import java.util.List;

/**
 * 发现 列表 Activity
 */
public class ExploreActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Badge view of the tile whose type equals ACHIEVEMENT. It is null until that tile has been
     * bound, and if several tiles carry that type the last one bound wins.
     */
    private View vTaskMessage;

    /**
     * 开始阅读
     */
    private final String READ = "100";
    /**
     * 签到
     */
    private final String SIGN = "200";
    /**
     * 我的成就
     */
    private final String ACHIEVEMENT = "300";
    /**
     * 拉新
     */
    private final String INVITE = "400";
    /**
     * 小喇叭校园
     */
    private final String SCHOOL = "500";
    /**
     * 诵看说-每日诵读
     */
    private final String READ_NEW = "18";

    /**
     * Sets the fixed title, makes back close the screen, then starts the list fetch; the grid
     * stays empty until the response arrives.
     */
    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("趣味探索");
        ivBack.setOnClickListener(v -> finish());
        initData();
    }

    /**
     * onError has an empty body, so a failed request leaves the grid empty with no message.
     */
    private void initData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryExploration(new APICallback<List<ExploreBean>>() {
            @Override
            public void onSuccess(List<ExploreBean> exploreBeans) {
                // Posting to the root view runs updateView on the UI thread, whichever thread
                // delivers the callback.
                getRootView().post(() -> updateView(exploreBeans));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    private void updateView(List<ExploreBean> exploreBeans) {
        // Turning off motion event splitting stops two fingers from tapping two tiles at the same
        // time.
        recyclerView.setMotionEventSplittingEnabled(false);
        GridLayoutManager linearLayoutManager;
        // One column when the isPadVersion resource is true, two otherwise; for example, 5 items
        // in 2 columns take 3 rows.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            linearLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        } else {
            linearLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter wraps the list passed in each time updateView runs.
        recyclerView.setAdapter(new CommonAdapter<ExploreBean>(exploreBeans) {
            @Override
            protected Object getItemView(int position) {
                return R.layout.item_explore;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder viewHolder, ExploreBean bean, int position) {
                View vParent = viewHolder.getView(R.id.vParent);
                ImageView ivImage = (ImageView) viewHolder.getView(R.id.ivImage);
                TextView tvPoint = viewHolder.getTextView(R.id.vPoint);
                ImageLoader.loadImage(ivImage.getContext(), bean.getNewPicUrl1(), ivImage);

                // Keeps the achievement tile's badge so queryUserMsgNew can toggle it later.
                if (ACHIEVEMENT.equals(bean.getNewType())) {
                    vTaskMessage = tvPoint;
                }

                vParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newType = bean.getNewType();
                        // A switch on a String calls hashCode, so newType must be non-null; types
                        // with no case here, such as SCHOOL and READ_NEW, do nothing when tapped.
                        switch (newType) {
                            case READ:
                                //开始阅读
                                ActivityUtils.startActivity(RankingCenterActivity.class);
                                break;
                            case SIGN:
                                //签到
                                ActivityUtils.startActivity(SignInActivity.class);
                                break;
                            case ACHIEVEMENT:
                                //我的成就
                                ActivityUtils.startActivity(MyDailyTasksActivity.class);
                                break;
                            case INVITE:
                                //拉新
                                new QrCodeFriendPopup(ActivityUtils.getTopActivity());
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for new-task status: a count above 0 shows the badge and 0 or less hides it.
     * A null response or a null badge leaves the view unchanged.
     */
    private void queryUserMsgNew() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryExploreMsg(new APICallback<ExploreMsgBean>() {
            @Override
            public void onSuccess(ExploreMsgBean exploreMsgBean) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (exploreMsgBean != null) {
                            if (exploreMsgBean.getNewTask() > 0) {
                                if (vTaskMessage != null) {
                                    vTaskMessage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (vTaskMessage != null) {
                                    vTaskMessage.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Runs on every resume, so coming back from a launched screen refreshes the badge. On the
     * first start the response can arrive before any tile is bound, and the badge then stays
     * unchanged until the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryUserMsgNew();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_explore;
    }
}
