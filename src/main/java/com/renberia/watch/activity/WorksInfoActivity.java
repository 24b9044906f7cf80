/*
 * Shows the detail screen of one work, named by the "workName" intent extra. It runs two
 * independent requests: one for the work's info plus recommended works, and one for its like count
 * and liked state. Their results are drawn into the views once they succeed. The favorite (shelf)
 * and like buttons keep their current state as a Boolean view tag and flip it through server
 * calls. Those calls report back through a Consumer that receives void.class on success and null
 * on failure, always on the UI thread. The start button, a first-run guide step and each
 * recommended item lead on to chat screens.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.StoryInfoRecommendBean;
import com.renberia.watch.bean.WorkBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.helper.NewGuideHelper;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WorksInfoActivity extends BaseActivity {

    public static final String NEXT_WORK="nextWork";

    @AutoFindViewId(id = R.id.vRoot)
    private View vRoot;

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.ivWorksImg)
    private ImageView ivWorksImg;

    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;

    @AutoFindViewId(id = R.id.vRecommend)
    private View vRecommend;

    @AutoFindViewId(id = R.id.vRecyclerRecommend)
    private RecyclerView vRecyclerRecommend;

    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;

    @AutoFindViewId(id = R.id.tvTime)
    private TextView tvTime;

    @AutoFindViewId(id = R.id.tvAuthor)
    private TextView tvAuthor;

    @AutoFindViewId(id = R.id.tvIntroduction)
    private TextView tvIntroduction;

    @AutoFindViewId(id = R.id.tvLikeCount)
    private TextView tvLikeCount;

    @AutoFindViewId(id = R.id.ivLike)
    private ImageView ivLike;

    @AutoFindViewId(id = R.id.tvFavorite)
    private TextView tvFavorite;

    @AutoFindViewId(id = R.id.tvNext)
    private TextView tvNext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_works_info;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The "workName" extra is required; getExtras() is dereferenced with no check.
        String workName = getIntent().getExtras().getString("workName");

        tvNext.setText("开始体验");


        // Views stay in their layout state until the info request succeeds and setData runs.
        loadingData(workName);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorksInfoActivity.this.finish();
            }
        });


        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is read from the intent again at click time, so it is the same value
                // onSupportCreate used.
                String workName = getIntent().getExtras().getString("workName");

                ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName",workName).build(), ImmersiveExperienceChatActivity.class);
            }
        });
    }

    private void loadingData(String workName) {
        // Runs alongside the info request; either may finish first, and each fills only its own
        // views.
        queryWorkLikeCount(workName);
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryStoryInfoRecommend(workName, new DelayDialogCallbackHelper<StoryInfoRecommendBean>(this) {

                    @Override
                    public void onSuccess(StoryInfoRecommendBean storyInfoRecommendBean) {
                        super.onSuccess(storyInfoRecommendBean);

                        // Posted through vRoot so setData, which changes views, runs on the main
                        // thread.
                        vRoot.post(new Runnable() {
                            @Override
                            public void run() {
                               setData(storyInfoRecommendBean);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        // Failure only goes to the helper's own handling; no views are filled, so
                        // the page keeps its layout defaults.
                        super.onError(info);
                    }
                });
    }

    private void setData(StoryInfoRecommendBean bean) {
        // Assumes getWorkInfo() and its labels list are non-null; every later line uses storyInfo
        // directly.
        StoryInfoRecommendBean.WorkInfoDTO storyInfo = bean.getWorkInfo();
        AnimationUtils.fadeIn(vRoot);
        ImageLoader.loadImage(getContext(),storyInfo.getImage(),ivWorksImg);



        tvWorkName.setText(storyInfo.getWorkName());

        tvAuthor.setText("作者 " + storyInfo.getAuthorName());
        tvTime.setText("发布时间：" +
                DateUtils.timestampString(storyInfo.getApplyTime(), "yyyy-MM-dd"));

        tvIntroduction.setText(storyInfo.getIntro());


        List<String> list = new ArrayList<>();
        // At most five labels are shown: 8 labels show the first 5, and 3 labels show all 3.
        int min = Math.min(storyInfo.getLabels().size(), 5);
        for (int i = 0; i < min; i++) {
            list.add(storyInfo.getLabels().get(i));
        }
        // A one-span grid laid out horizontally gives a single row of labels that scrolls
        // sideways.
        vRecycler.setLayoutManager(
                new GridLayoutManager(App.getInstance(), 1, RecyclerView.HORIZONTAL, false));
        vRecycler.setAdapter(new CommonAdapter<String>(list) {
            @Override
            protected Object getItemView(int position) {
                return R.layout.item_workinfo_label;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, String item, int position) {
                TextView tvLabel = holder.getView(R.id.tvLabel);

                tvLabel.setText(item);
            }
        });


        // The tag holds the current shelf state, and the click handler below reads it to choose
        // between removing and adding.
        if (storyInfo.getFavorite()) {
            tvFavorite.setTag(true);
            tvFavorite.setText("移除书架");
        } else {
            tvFavorite.setTag(false);
            tvFavorite.setText("加入书架");
        }

        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled until the request's consumer runs, so a second tap cannot start a
                // second request. Both consumers re-enable it on success and on failure.
                tvFavorite.setEnabled(false);
                // A tag of true means the work is on the shelf now, so this tap removes it.
                if ((boolean) tvFavorite.getTag()) {

                    deleteFavouriteStory(storyInfo.getWorkName(), new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> unused) {
                            // A non-null value (void.class) means the request succeeded. On null,
                            // the tag and text stay as they were and only the button is
                            // re-enabled.
                            if (unused != null) {
                                tvFavorite.setTag(false);
                                tvFavorite.setText("加入书架");

                                tvFavorite.post(new Runnable() {
                                    @Override public void run() {
                                        Toast.makeText(WorksInfoActivity.this, "已移除书架", Toast.LENGTH_SHORT).
                                                show();
                                    }
                                });
                            }

                            tvFavorite.setEnabled(true);
                        }
                    });
                } else {

                    addFavouriteStory(storyInfo.getWorkName(), new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> unused) {
                            // Same success rule as the removal branch; the tag flips to true only
                            // when the add succeeded.
                            if (unused != null) {
                                tvFavorite.setTag(true);
                                tvFavorite.setText("移除书架");

                                tvFavorite.post(new Runnable() {
                                    @Override public void run() {
                                        Toast.makeText(WorksInfoActivity.this, "已加入书架", Toast.LENGTH_SHORT).
                                                show();
                                    }
                                });
                            }

                            tvFavorite.setEnabled(true);

                        }
                    });

                }
            }
        });

       // A stored value of 1 shows the guide over tvNext. Its callback writes 2, and this check
       // only matches 1, so the guide appears at most once until the value is set back to 1.
       int guide= SPUtils.getInstance().getInt("guideHome",0);
        if (guide == 1) {

            NewGuideHelper helper = new NewGuideHelper(ActivityUtils.getTopActivity(), tvNext);
            helper.showGuideCoverTwo(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    SPUtils.getInstance().put("guideHome", 2);
                    String workName = getIntent().getExtras().getString("workName");

                    // Finishing the guide opens the same chat screen that tvNext opens, using the
                    // same workName.
                    ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName",workName).build(), ImmersiveExperienceChatActivity.class);

                }
            });
        }


        // Recommendations are filled last, after the main info.
        setRecommendData(bean.getRecommendWorks());
    }

    private void setRecommendData(List<StoryInfoRecommendBean.RecommendWorksDTO> list) {
        // With null or an empty list, vRecommend is never made visible here and keeps its layout
        // visibility.
        if (list == null || list.isEmpty()) {
            return;
        }
        vRecommend.setVisibility(View.VISIBLE);
        vRecyclerRecommend.setLayoutManager(
                new GridLayoutManager(vRecyclerRecommend.getContext(), 1, RecyclerView.HORIZONTAL, false));
        vRecyclerRecommend.setAdapter(new CommonAdapter<StoryInfoRecommendBean.RecommendWorksDTO>(list) {
            @Override
            protected Object getItemView(int position) {
                return R.layout.item_workinfo_recommend;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder,
                                             StoryInfoRecommendBean.RecommendWorksDTO item,
                                             int position) {

                View itemRoot = holder.getView(R.id.vRoot);
                ImageView ivTips = holder.getView(R.id.ivTips);
                ImageView ivWorks = holder.getView(R.id.ivWorksImg);
                TextView tvWorks = holder.getView(R.id.tvWorksName);

                String tipUrl = item.getTipUrl();
                // TextUtils.isEmpty covers both null and "". Visibility is set on every bind, so a
                // recycled row never keeps the previous item's badge.
                if (TextUtils.isEmpty(tipUrl)) {
                    ivTips.setVisibility(View.GONE);
                } else {
                    ivTips.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(App.getInstance(),tipUrl, ivTips);
                }

                // The colour is passed along with the image for ivWorks; the badge load above gets
                // no colour.
                ImageLoader.loadImage(ivWorks.getContext(), item.getImage(),ContextCompat.getColor(ivWorks.getContext(),R.color.color9498FB), ivWorks);

                tvWorks.setText(item.getWorkName());

                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this screen first, then opens the chat for the tapped work by its
                        // name.
                        WorksInfoActivity.this.finish();
                        ActivityCallbackUtils.startChatActivity( item.getWorkName() );
                    }
                });
            }
        });
    }

    /**
     * Fetches the like count and whether the work is liked, then redraws tvLikeCount and ivLike.
     * It is called again after every successful like change, so the count shown always comes from
     * the server.
     */
    private void queryWorkLikeCount(String workName) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .checkWorkLike(workName, new APICallback<WorkBean>() {
                    @Override
                    public void onSuccess(WorkBean workBean) {
                        ivLike.post(new Runnable() {
                            @Override
                            public void run() {
                                // Concatenating with "" turns the number into text, for example 12
                                // becomes "12".
                                String likeCount = workBean.getNum() + "";
                                // The text change is passed as a callback, so the animator decides
                                // when the new count is written.
                                ViewCollapseExpandAnimator.updateTextWithAnimation(tvLikeCount,
                                        new Consumer<Class<Void>>() {
                                            @Override
                                            public void accept(Class<Void> unused) {
                                                tvLikeCount.setText(likeCount);
                                            }
                                        });

                                // isExists() decides the liked state; the tag stores it for the
                                // click handler below.
                                if (workBean.isExists()) {
                                    ivLike.setTag(true);
                                    ivLike.setImageResource(R.mipmap.icon_like);
                                } else {
                                    ivLike.setTag(false);
                                    ivLike.setImageResource(R.mipmap.icon_un_like);
                                }
                                // Set on each successful query; setOnClickListener replaces the
                                // previous listener, so repeated re-queries leave one handler.
                                ivLike.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Disabled while a like request is in flight; both
                                        // branches' consumers re-enable it whatever the outcome.
                                        ivLike.setEnabled(false);
                                        if ((boolean) ivLike.getTag()) {

                                            cancelWorkLike(workName, new Consumer<Class<Void>>() {
                                                @Override
                                                public void accept(Class<Void> unused) {
                                                    if (unused != null) {
                                                        ivLike.setTag(false);
                                                        ivLike.setImageResource(R.mipmap.icon_un_like);
                                                        // Re-queries so the count updates; the icon and tag
                                                        // are already set locally, so they change before the
                                                        // new count arrives.
                                                        queryWorkLikeCount(workName);

                                                        ivLike.post(new Runnable() {
                                                            @Override public void run() {
                                                                Toast.makeText(WorksInfoActivity.this, "已取消喜欢", Toast.LENGTH_SHORT).
                                                                        show();
                                                            }
                                                        });
                                                    }

                                                    ivLike.setEnabled(true);
                                                }
                                            });
                                        } else {
                                            addWorkLike(workName, new Consumer<Class<Void>>() {
                                                @Override
                                                public void accept(Class<Void> unused) {
                                                    // void.class means the add succeeded; on null, the
                                                    // icon and tag keep their old state.
                                                    if (unused != null) {
                                                        ivLike.setTag(true);
                                                        ivLike.setImageResource(R.mipmap.icon_like);

                                                        queryWorkLikeCount(workName);

                                                        ivLike.post(new Runnable() {
                                                            @Override public void run() {
                                                                Toast.makeText(WorksInfoActivity.this, "已添加喜欢", Toast.LENGTH_SHORT).
                                                                        show();
                                                            }
                                                        });
                                                    }

                                                    ivLike.setEnabled(true);

                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });

                    }

                    // Errors are ignored. The count and icon keep their previous state, and if the
                    // very first query fails, this class never attaches a click listener to
                    // ivLike.
                    @Override
                    public void onError(ErrorInfo info) {

                    }
                });
    }

    /**
     * Consumer contract shared by the four request wrappers below: void.class on success, null on
     * error. The consumer always runs on the UI thread through ThreadUtils, and a null consumer is
     * skipped. The WorkBean returned is not used.
     */
    private void cancelWorkLike(String workName, Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .cancelWorkLike(workName, new APICallback<WorkBean>() {
                    @Override
                    public void onSuccess(WorkBean workBean) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(null);
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Same contract as cancelWorkLike, but it calls the add endpoint; the returned WorkBean is
     * ignored.
     */
    private void addWorkLike(String workName, Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .addWorkLike(workName, new APICallback<WorkBean>() {
                    @Override
                    public void onSuccess(WorkBean workBean) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Calls QiWuService directly rather than through WatchAPI, with a DelayDialogCallbackHelper
     * tied to the current top activity. Results follow the same void.class / null consumer
     * contract as the like wrappers.
     */
    private void addFavouriteStory(String workName, Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().addFavouriteStory(workName,
                new DelayDialogCallbackHelper<Void>(ActivityUtils.getTopActivity()) {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The helper's own onSuccess runs before the consumer is scheduled.
                        super.onSuccess(aVoid);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        super.onError(info);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(null);
                                }
                            }
                        });

                        // Runs after the consumer has been posted. Code and message are joined
                        // with no separator: a code of 500 and info "busy" give "500busy".
                        App.showToast(info.getCode() + info.getInfo());
                    }
                });
    }

    /**
     * Mirrors addFavouriteStory against the delete endpoint: same helper, same consumer contract
     * and the same error toast.
     */
    private void deleteFavouriteStory(String workName, Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().deleteFavouriteStory(workName,
                new DelayDialogCallbackHelper<Void>(ActivityUtils.getTopActivity()) {
                    @Override
                    public void onSuccess(Void aVoid) {
                        super.onSuccess(aVoid);

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        // The helper's own onError runs before the consumer gets null.
                        super.onError(info);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(null);
                                }
                            }
                        });
                        App.showToast(info.getCode() + info.getInfo());
                    }
                });
    }
}
