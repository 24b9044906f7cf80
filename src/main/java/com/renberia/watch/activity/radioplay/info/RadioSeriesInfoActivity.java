/*
 * Shows the detail screen for one radio-play series. It reads a RadioPlayParameter from the
 * launching intent and shows its title, cover and intro at once, then asks RadioViewModel for the
 * series info, work list and tag list, and fills the views as the LiveData observers fire. The
 * loaded cover is redrawn as a blurred bitmap for the background. Like and favorite taps change
 * mSeriesInfo and the counts right away, send the request, and the matching observer flips the
 * change back if the request fails. The fetched works are kept in mWorkInfoList and handed to
 * RadioStoryPlayManger before the play list or the story player opens.
 */
package com.renberia.watch.activity.radioplay.info;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.BlurUtils;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.galwork.RadioStoryActivity;
import com.renberia.watch.activity.radioplay.play.story.RadioStoryPlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.TagInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.wight.ImageViewZoomAnima;
import com.renberia.watch.wight.TextViewAnima;

import java.util.ArrayList;
import java.util.List;

public class RadioSeriesInfoActivity extends BaseActivity {

    private static final String TAG = "RadioWorksInfoActivity";

    @AutoFindViewId(id = R.id.ivList)
    private View ivList;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.ivWorksImg)
    private ImageFilterView ivWorksImg;
    @AutoFindViewId(id = R.id.ivLike)
    private ImageViewZoomAnima ivLike;
    @AutoFindViewId(id = R.id.ivShare)
    private ImageViewZoomAnima ivShare;
    @AutoFindViewId(id = R.id.ivFavorite)
    private ImageViewZoomAnima ivFavorite;
    @AutoFindViewId(id = R.id.tvNext)
    private TextViewAnima tvNext;
    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;
    @AutoFindViewId(id = R.id.tvIntroduction)
    private TextView tvIntroduction;
    @AutoFindViewId(id = R.id.tvFavoriteCount)
    private TextView tvFavoriteCount;
    @AutoFindViewId(id = R.id.tvLikeCount)
    private TextView tvLikeCount;
    @AutoFindViewId(id = R.id.ivBackground)
    private ImageView ivBackground;
    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.tvAuthor)
    private TextView tvAuthor;
    @AutoFindViewId(id = R.id.tvTime)
    private TextView tvTime;
    @AutoFindViewId(id = R.id.vRoot)
    private ConstraintLayout vRoot;

    /**
     * Read from the intent extra "radioPlayParameter". Its id keys the series, work-list and
     * favorite requests and the stored "played" flag. If it is null, initData does nothing beyond
     * the fade-in.
     */
    RadioPlayParameter mRadioPlayParameter;
    private RadioViewModel mRadioViewModel;
    /**
     * Null until the first successful series fetch, and replaced on every later fetch. The like
     * and favorite taps return early while it is null.
     */
    private SeriesInfo mSeriesInfo;

    /**
     * Local favorite state. It is seeded from mSeriesInfo.isFavorite() on each series fetch,
     * flipped on a tap and flipped back if the favorite request fails.
     */
    Boolean isCollect = false;
    /**
     * The same list instance is cleared and refilled rather than reassigned. It is passed to
     * setPLayList after each successful load and again before the list or player screen opens.
     */
    List<WorkInfo> mWorkInfoList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_works_series_radio;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Pauses any queued text-to-speech playback so it does not keep talking over this screen.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        initView();
        initData();
        initEvent();
        // The requests fire in initData before the observers are registered. This works because
        // LiveData hands its latest value to an observer once that observer is registered and the
        // activity is active.
        initObserver();
    }


    private void initData() {
        AnimationUtils.fadeIn(vRoot);
        // The extra key must match the one the caller puts in. The list screen opened from ivList
        // is given the same key.
        mRadioPlayParameter = (RadioPlayParameter) getIntent().getExtras().getSerializable("radioPlayParameter");
        if (mRadioPlayParameter != null) {
            // Sets the player manager to the role_play data type before any play list is handed to
            // it.
            RadioStoryPlayManger.getInstance().init(RadioPlayMangerV2.DataType.role_play);

            mRadioViewModel.getTagList();

            //判断是否玩过
            if (SPUtils.getInstance().getBoolean("playRadio" + mRadioPlayParameter.getId(), false)) {
                tvNext.setText("继续体验");
            } else {
                tvNext.setText("开始体验");
            }

            mRadioViewModel.getSeriesInfo(mRadioPlayParameter.getId());
            //获取作品列表
            mRadioViewModel.getWorkList(mRadioPlayParameter.getId());
            tvWorkName.setText(mRadioPlayParameter.getWorkName());
            // Returning false from onResourceReady lets Glide still set the drawable into
            // ivWorksImg. blurPoster is posted so it runs after that, once the view can be drawn
            // with the image. Returning true from onLoadFailed marks the failure as handled by
            // this listener.
            Glide.with(this)
                    .load(mRadioPlayParameter.getImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil.i(TAG, "图片加载完成");
                            ivWorksImg.post(() -> blurPoster());
                            return false;
                        }
                    })
                    .into(ivWorksImg);

            tvIntroduction.setText(mRadioPlayParameter.getIntro());

            //是否推荐
            if (mRadioPlayParameter.isRecommend()) {
                tvNext.setVisibility(View.GONE);

                if (mRadioPlayParameter.getRecommendationBean() != null) {
                    tvNext.setText("立即体验");
                } else {
                    tvNext.setText("继续体验");
                }
            } else {
                tvNext.setVisibility(View.VISIBLE);
            }
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }

    }

    /**
     * 模糊海报作为背景
     */
    private void blurPoster() {
        // The view is drawn here on the main thread; blurring runs off it, and only the final
        // setImageBitmap is posted back, since views may only be changed on the main thread.
        Bitmap viewBmp = BlurUtils.drawBitmap(ivWorksImg, 1.0f);
        // The blur runs on a pooled background thread so the main thread does not wait for it; the
        // start time is only used for the log.
        ThreadUtils.getCachedPool().execute(() -> {
            long start = System.currentTimeMillis();
            // Blurs with radius 25.0f. The result reaches ivBackground through a post on
            // ivWorksImg, so the view is changed on the main thread.
            Bitmap blurDrawable = BlurUtils.blur(getContext(), viewBmp, 25.0f);
            ivWorksImg.post(() -> ivBackground.setImageBitmap(blurDrawable));
            LogUtil.i(TAG, "模糊时长:" + (System.currentTimeMillis() - start));
        });
    }

    private void initEvent() {
        // Refreshes the play list, then opens the list screen with the series and the parameter.
        // mSeriesInfo is passed as it stands, so it is null if no series fetch has succeeded yet.
        ivList.setOnClickListener(v -> {
            RadioStoryPlayManger.getInstance().setPLayList(mWorkInfoList);

            ActivityUtils.startActivity(BundleUtil.newBuilder()
                            .putSerializable("series", mSeriesInfo)
                            .putSerializable("radioPlayParameter", mRadioPlayParameter)
                            .build(),
                    StoryRadioPlayListActivity.class);
        });
        ivBack.setOnClickListener(v -> onBackPressed());
        tvNext.setOnClickListener(v -> {
            startToPlay(false);
        });
        // The state is changed before the request goes out, and the count follows the new state.
        // For example, 10 likes while unliked becomes liked with 11. The request carries the new
        // state, and the praise observer reverts it on an error.
        ivLike.setOnClickListener(v -> {
            if (mSeriesInfo == null)
                return;

            mSeriesInfo.setLike(!mSeriesInfo.isLike());
            mSeriesInfo.setLikeCount(mSeriesInfo.isLike() ? mSeriesInfo.getLikeCount() + 1 : mSeriesInfo.getLikeCount() - 1);
            mRadioViewModel.praiseBroadcastCollection(mSeriesInfo.getId(), "Series", mSeriesInfo.isLike());
            setPraiseState();
        });
        // The count changes before the request is sent, and the request uses the parameter's id
        // rather than mSeriesInfo's. Favoriting from 5 while not favorited gives 6 and sends true.
        ivFavorite.setOnClickListener(v -> {
            if (mSeriesInfo == null)
                return;

            isCollect = !isCollect;

            mSeriesInfo.setFavoriteCount(isCollect ? mSeriesInfo.getFavoriteCount() + 1 : mSeriesInfo.getFavoriteCount() - 1);
            setCollectState();
            mRadioViewModel.favoriteBroadcastCollection(mRadioPlayParameter.getId(), "Series", isCollect);
        });

    }

    /**
     * The argument is sent as "isRestart"; the tvNext tap passes false. The manager is released
     * before the play list is set, so the player starts from this list. finish() takes this screen
     * off the back stack.
     */
    private void startToPlay(boolean b) {
        RadioStoryPlayManger.getInstance().release();
        RadioStoryPlayManger.getInstance().setPLayList(mWorkInfoList);

        ActivityUtils.startActivity(BundleUtil.newBuilder()
                        .putBoolean("isRestart", b)
                        .putSerializable("series", mSeriesInfo)
                        .build(),
                RadioStoryActivity.class);


        finish();
    }


    private void initObserver() {
        // On success with non-null data the list is replaced and pushed to the manager. Null data
        // keeps the previous list, and an error is only logged.
        mRadioViewModel.workListData.observe(this, new Observer<StateData<List<WorkInfo>>>() {
            @Override
            public void onChanged(StateData<List<WorkInfo>> listStateData) {
                if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    List<WorkInfo> data = listStateData.getData();
                    if (data != null) {
                        LogUtil.i(TAG, " workListData:" + data.size());
                        mWorkInfoList.clear();
                        mWorkInfoList.addAll(data);
                        RadioStoryPlayManger.getInstance().setPLayList(mWorkInfoList);
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    LogUtil.i(TAG, " workListData error:" + listStateData.getError());
                }

            }
        });

        // On success the message is chosen from the state the tap just set, and the series is
        // fetched again to pick up the server's counts. On an error the like is flipped back and
        // the count recomputed: a failed like at 11 goes back to unliked at 10. The message is
        // then chosen from the restored state, so a restored like means the unlike failed.
        mRadioViewModel.praiseBroadcastLiveData.observe(this, stringStateData -> {
            if (stringStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (mSeriesInfo.isLike()) {
                    App.showToast("点赞成功");
                } else {
                    App.showToast("取消点赞成功");
                }
                mRadioViewModel.getSeriesInfo(mRadioPlayParameter.getId());
            } else if (stringStateData.getStatus() == StateData.DataStatus.ERROR) {
                mSeriesInfo.setLike(!mSeriesInfo.isLike());
                mSeriesInfo.setLikeCount(mSeriesInfo.isLike() ? mSeriesInfo.getLikeCount() + 1 : mSeriesInfo.getLikeCount() - 1);
                if (mSeriesInfo.isLike()) {
                    App.showToast("取消点赞失败:" + stringStateData.getError());
                } else {
                    App.showToast("点赞失败:" + stringStateData.getError());
                }
                setPraiseState();
            }
        });

        // Each success replaces mSeriesInfo and refreshes author, date, description, favorite and
        // like views. A success with null data changes nothing.
        mRadioViewModel.seriesInfoLiveData.observe(this, new Observer<StateData<SeriesInfo>>() {

            @Override
            public void onChanged(StateData<SeriesInfo> seriesInfoStateData) {
                if (seriesInfoStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    LogUtil.i(TAG, " userListening:" + seriesInfoStateData.getData());
                    mSeriesInfo = seriesInfoStateData.getData();
                    if (mSeriesInfo != null) {

                        // Re-seeding here overwrites any local favorite toggle with the server's
                        // value.
                        isCollect = mSeriesInfo.isFavorite();
                        tvAuthor.setText("作者 " + mSeriesInfo.getSeriesAuthor());

                        // The update timestamp comes as a string, is parsed with Long.parseLong
                        // and is formatted as year-month-day.
                        tvTime.setText("发布时间：" + DateUtils.timestampString(Long.parseLong(mSeriesInfo.getUpdateTimestamp()), "yyyy-MM-dd"));

                        tvIntroduction.setText(mSeriesInfo.getSeriesDesc());

                        setCollectState();
                        setPraiseState();
                        // Only a null or empty label list triggers the second tag request. The
                        // matching below falls back to series tag ids in the same cases.
                        if (mRadioPlayParameter.getLabels() == null
                                || mRadioPlayParameter.getLabels().size() == 0) {
                            // When the parameter carries no labels, the tag list is fetched again
                            // now that mSeriesInfo exists. The tag matching can then use the
                            // series tag ids.
                            mRadioViewModel.getTagList();
                        }
                    }
                } else if (seriesInfoStateData.getStatus() == StateData.DataStatus.ERROR) {
                    LogUtil.i(TAG, " userListening error:" + seriesInfoStateData.getError());
                }
            }

        });

        mRadioViewModel.favoriteBroadcastLiveData.observe(this, stringStateData -> {
            if (stringStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (isCollect) {
                    App.showToast("收藏成功");
                } else {
                    App.showToast("取消收藏成功");
                }
            } else if (stringStateData.getStatus() == StateData.DataStatus.ERROR) {
                isCollect = !isCollect;

                mSeriesInfo.setFavoriteCount(isCollect ? mSeriesInfo.getFavoriteCount() + 1 : mSeriesInfo.getFavoriteCount() - 1);
                setCollectState();
                if (isCollect) {
                    App.showToast("取消收藏失败:" + stringStateData.getError());
                } else {
                    App.showToast("收藏失败:" + stringStateData.getError());
                }
            }
        });

        // LOADING is ignored. On success each tag is matched against the labels; an error shows
        // the error text as a toast. Any exception thrown during the matching is caught and
        // printed, so setLabel is then skipped.
        mRadioViewModel.tagInfoData.observe(this, new Observer<StateData<List<TagInfo>>>() {
            @Override
            public void onChanged(StateData<List<TagInfo>> listStateData) {
                if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                } else {
                    if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                        List<TagInfo> data = listStateData.getData();
                        try {
                            if (data != null) {

                                List<String> list1 = new ArrayList<>();

                                List<String> labels = mRadioPlayParameter.getLabels();

                                // Series tag ids stand in only when the parameter's labels are
                                // null or empty and the series is already known. If labels are
                                // still null, no tag matches and the label list comes out empty.
                                if ((labels == null || labels.isEmpty()) && mSeriesInfo != null) {
                                    labels = mSeriesInfo.getSeriesTagIds();
                                }

                                for (int i = 0; i < data.size(); i++) {
                                    TagInfo tagInfo = data.get(i);
                                    if (labels != null) {
                                        // A tag matches directly when its id is one of the labels.
                                        // Otherwise it matches when any label appears in its
                                        // workIds. For example, labels ["w1"] and a tag with id
                                        // "t1" and workIds ["w1","w2"] matches on the second path.
                                        if (labels.contains(tagInfo.getId())) {
                                            list1.add(tagInfo.getTagName());
                                        } else {
                                            // A tag name is added once if any label is found in
                                            // its workIds.
                                            for (int j = 0; j < labels.size(); j++) {
                                                String id = labels.get(j);
                                                if (tagInfo.getWorkIds() != null) {
                                                    //标签有下属作品
                                                    if (tagInfo.getWorkIds().contains(id)) {
                                                        //这个标签包含本故事
                                                        list1.add(tagInfo.getTagName());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Called even when no tag matched, in which case the label list
                                // shows no items.
                                setLabel(list1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                        App.showToast(listStateData.getError());
                    }
                }
            }
        });
    }

    /**
     * The icon follows isCollect, while the count is read from mSeriesInfo, so the two can differ
     * only if isCollect was changed without a matching count update.
     */
    private void setCollectState() {
        if (isCollect) {
            ivFavorite.setImageResource(R.mipmap.icon_favourite);
        } else {
            ivFavorite.setImageResource(R.mipmap.icon_un_favourite);
        }
        tvFavoriteCount.setText(String.valueOf(mSeriesInfo.getFavoriteCount()));
    }

    /**
     * Does nothing while no series has been fetched. Otherwise the icon and count both come from
     * mSeriesInfo.
     */
    private void setPraiseState() {
        if (mSeriesInfo == null)
            return;


        if (mSeriesInfo.isLike()) {
            ivLike.setImageResource(R.mipmap.icon_like);

        } else {
            ivLike.setImageResource(R.mipmap.icon_un_like);
        }
        tvLikeCount.setText(String.valueOf(mSeriesInfo.getLikeCount()));
    }


    /**
     * Each call builds a new wrapping row layout manager and a new adapter for vRecycler,
     * replacing whatever labels were shown before.
     */
    private void setLabel(List<String> tagInfoList) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);

        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);

        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);

        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);

        vRecycler.setLayoutManager(flexboxLayoutManager);

        CommonAdapter<String> adapter = new CommonAdapter<String>(tagInfoList) {
            @Override
            protected Object getItemView(int i) {
                // Every label uses the same item layout, whatever the position.
                return R.layout.item_workinfo_label;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, String data, int position) {
                TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
                tvLabel.setText(data);
            }
        };
        vRecycler.setAdapter(adapter);

    }

    private void initView() {
    }


}
