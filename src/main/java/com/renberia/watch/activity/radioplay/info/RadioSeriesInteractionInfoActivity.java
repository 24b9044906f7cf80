/*
 * Shows one radio series: a poster with a blurred copy behind it, author, publish time,
 * description, like and favorite counters, tag chips and a grid of the series' works. Creation
 * reads a RadioPlayParameter from the intent, fills the header from it and asks the view model for
 * tags, series info and the work list; LiveData observers fill in the rest as results arrive. Like
 * and favorite taps change mData and the icons at once, send the request, and undo the change if
 * the result is ERROR. The click handlers and observers share mData and isCollect, so taps do
 * nothing until series info has arrived. Tapping a work opens GalWorkActivity with that work.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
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
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.activity.radioplay.old.NewRadioPlayActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.TagInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.wight.ImageViewZoomAnima;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音广播互动信息页
 */
public class RadioSeriesInteractionInfoActivity extends BaseActivity {

    private static final String TAG = "RadioWorksInfoActivity";

    /**
     * Each annotated field carries the id of the view it stands for.
     */
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.ivWorksImg)
    private ImageFilterView ivWorksImg;

    @AutoFindViewId(id = R.id.ivBackground)
    private ImageView ivBackground;

    @AutoFindViewId(id = R.id.tvAuthor)
    private TextView tvAuthor;

    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;

    @AutoFindViewId(id = R.id.tvTime)
    private TextView tvTime;

    @AutoFindViewId(id = R.id.tvLikeCount)
    private TextView tvLikeCount;

    @AutoFindViewId(id = R.id.tvFavoriteCount)
    private TextView tvFavoriteCount;

    @AutoFindViewId(id = R.id.tvIntroduction)
    private TextView tvIntroduction;


    @AutoFindViewId(id = R.id.ivLike)
    private ImageViewZoomAnima ivLike;

    @AutoFindViewId(id = R.id.ivFavorite)
    private ImageViewZoomAnima ivFavorite;

    @AutoFindViewId(id = R.id.vRoot)
    private ConstraintLayout vRoot;

    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;

    @AutoFindViewId(id = R.id.vRecyclerWork)
    private RecyclerView vRecyclerWork;

    /**
     * Favorite state of the series. It is reset from mData on each successful series info, flipped
     * on tap before the request is sent, and flipped back on an ERROR result.
     */
    Boolean isCollect = false;

    private RadioViewModel mRadioViewModel;
    /**
     * Comes from the intent extras. Its id keys every series request, and its labels drive the tag
     * matching.
     */
    RadioPlayParameter mRadioPlayParameter;
    private InteractionAdapter mInteractionAdapter;
    /**
     * Null until the first successful series info. The like and favorite handlers return early
     * while it is null.
     */
    private SeriesInfo mData;


    /**
     * The view model must exist before initData, because initData starts the requests. The
     * observers are attached afterwards; LiveData hands an observer the latest value once the
     * activity is active.
     */
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Pauses any queued text-to-speech playback while this screen is shown.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView() {
        mInteractionAdapter = new InteractionAdapter();
        // The works grid has 3 columns when the pad resource flag is true and 2 otherwise.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            vRecyclerWork.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            vRecyclerWork.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        vRecyclerWork.setAdapter(mInteractionAdapter);
    }

    /**
     * If the intent carries no parameter, nothing is requested and the screen keeps its empty
     * layout.
     */
    private void initData() {
        AnimationUtils.fadeIn(vRoot);
        mRadioPlayParameter = (RadioPlayParameter) getIntent().getExtras().getSerializable("radioPlayParameter");
        if (mRadioPlayParameter != null) {
            // First tag request. It may arrive before mData does, so matching can only use the
            // passed labels at that point.
            mRadioViewModel.getTagList();
            SPUtils.getInstance().getBoolean("playRadio" + mRadioPlayParameter.getId(), false);
            mRadioViewModel.getSeriesInfo(mRadioPlayParameter.getId());//获取作品信息
            mRadioViewModel.getWorkList(mRadioPlayParameter.getId());//获取作品列表信息
            // Fills the header right away from the passed parameter; author, time and description
            // wait for series info.
            tvWorkName.setText(mRadioPlayParameter.getWorkName());
            // The listener only affects the blurred background; the poster itself is loaded into
            // ivWorksImg.
            Glide.with(this).load(mRadioPlayParameter.getImage()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning true means Glide treats the failure as handled, so the target's
                    // own failure handling is skipped and no blur is made.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    LogUtil.i(TAG, "图片加载完成");
                    // Posting defers the blur until after the current message. By then Glide has
                    // set the drawable, so the copied bitmap contains the poster.
                    ivWorksImg.post(() -> blurPoster());
                    // Returning false lets Glide put the drawable into ivWorksImg as usual.
                    return false;
                }
            }).into(ivWorksImg);
            // Placeholder text; the series description replaces it when series info succeeds.
            tvIntroduction.setText(mRadioPlayParameter.getIntro());
        }
    }


    /**
     * 模糊海报
     */
    private void blurPoster() {
        // The view is copied here on the main thread; blurring runs on a pool thread. Only the
        // final setImageBitmap is posted back, because views may be touched only on the main thread.
        Bitmap drawBitmap = BlurUtils.drawBitmap(ivWorksImg, 1f);
        ThreadUtils.getCachedPool().execute(() -> {
            long timeMillis = System.currentTimeMillis();
            Bitmap blur = BlurUtils.blur(getContext(), drawBitmap, 25F);
            ivWorksImg.post(() -> {
                ivBackground.setImageBitmap(blur);
            });
            // Logs the blur time in milliseconds; it does not include the main-thread copy made
            // before the pool task.
            LogUtil.i(TAG, "模糊时长:" + (System.currentTimeMillis() - timeMillis));
        });
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> onBackPressed());

        ivLike.setOnClickListener(v -> {
            if (mData == null) return;
            // Optimistic update. For example, isLike false with 10 likes becomes true with 11, and
            // the request carries true.
            mData.setLike(!mData.isLike());
            mData.setLikeCount(mData.getLikeCount() + (mData.isLike() ? 1 : -1));//设置点赞数量
            mRadioViewModel.praiseBroadcastCollection(mData.getId(), "Series",mData.isLike());
            setPraiseState();
        });
        ivFavorite.setOnClickListener(v -> {
            if (mData == null) return;
            // Same pattern for favorites. With isCollect false and 4 favorites, a tap gives true
            // and 5, and the icon changes before the server answers.
            isCollect = !isCollect;
            mData.setFavoriteCount(mData.getFavoriteCount() + (isCollect ? 1 : -1));
            setCollectState();
            // The favorite request is keyed by the parameter id, while the like request uses
            // mData's id.
            mRadioViewModel.favoriteBroadcastCollection(mRadioPlayParameter.getId(), "Series", isCollect);
        });
    }

    private void startToPlay(boolean isRestart) {
        Bundle bundle = BundleUtil.newBuilder()
                .putBoolean("isRestart", isRestart)
                .putSerializable("radioPlayParameter", mRadioPlayParameter)
                .build();
        ActivityUtils.startActivity(bundle, NewRadioPlayActivity.class);
        finish();
    }

    /**
     * Every observer ignores LOADING except the tag observer, which has an empty branch for it.
     */
    private void initObserver() {
        mRadioViewModel.workListData.observe(this, new Observer<StateData<List<WorkInfo>>>() {
            @Override
            public void onChanged(StateData<List<WorkInfo>> listStateData) {
                if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    List<WorkInfo> workListData = listStateData.getData();
                    if (workListData != null) {
                        LogUtil.i(TAG, " workListData:" + workListData.size());
                        // Replaces the grid contents with the fetched works. A null list leaves
                        // the previous items.
                        mInteractionAdapter.setItemList(workListData);
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    LogUtil.i(TAG, " workListData error:" + listStateData.getError());
                }
            }
        });
        mRadioViewModel.favoriteBroadcastLiveData.observe(this, (listStateData) -> {
            if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                // isCollect still holds the requested state here, so it picks the matching success
                // message.
                if (isCollect) {//收藏条目
                    App.showToast("收藏成功");
                } else {
                    App.showToast("取消收藏成功");
                }
            } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                // Undoes the tap. If true then 5 failed, the flip gives false and the count goes
                // back to 4.
                isCollect = !isCollect;
                mData.setFavoriteCount(isCollect ? mData.getFavoriteCount() + 1 : mData.getFavoriteCount() - 1);
                setCollectState();
                // After the undo, true means the failed request was an unfavorite, which is why
                // this branch reports an unfavorite failure.
                if (isCollect) {//收藏
                    App.showToast("取消收藏失败:" + listStateData.getError());
                } else {
                    App.showToast("收藏失败:" + listStateData.getError());
                }
            }
        });
        mRadioViewModel.praiseBroadcastLiveData.observe(this, (listStateData) -> {
            if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                // mData still holds the optimistically set like state, which picks the message.
                if (mData.isLike()) {
                    App.showToast("点赞成功");
                } else {
                    App.showToast("取消点赞成功");
                }
                // Re-reads the series on success, so mData and the counters are replaced with the
                // server's values.
                mRadioViewModel.getSeriesInfo(mRadioPlayParameter.getId());
            } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                // Undoes the tap the same way. If true with 11 failed, it becomes false with 10,
                // and the message below describes the request that failed.
                mData.setLike(!mData.isLike());
                mData.setLikeCount(mData.getLikeCount() + (mData.isLike() ? 1 : -1));//设置点赞数量
                if (mData.isLike()) {
                    App.showToast("取消点赞失败:" + listStateData.getError());
                } else {
                    App.showToast("点赞失败:" + listStateData.getError());
                }
                setPraiseState();
            }
        });

        mRadioViewModel.seriesInfoLiveData.observe(this, new Observer<StateData<SeriesInfo>>() {
            @Override
            public void onChanged(StateData<SeriesInfo> listStateData) {
                if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    LogUtil.i(TAG, " userListening:" + listStateData.getData());
                    // mData is replaced on each success and may become null if the data is null,
                    // which makes later taps no-ops.
                    mData = listStateData.getData();
                    if (mData != null) {
                        // Brings the local favorite flag in line with the server before the icons
                        // are redrawn.
                        isCollect = mData.isFavorite();
                        tvAuthor.setText("作者 " + mData.getSeriesAuthor());
                        // The update timestamp comes as a string; it is parsed as a long and shown
                        // as a date in yyyy-MM-dd form.
                        tvTime.setText("发布时间：" + DateUtils.timestampString(Long.parseLong(mData.getUpdateTimestamp()), "yyyy-MM-dd"));
                        tvIntroduction.setText(mData.getSeriesDesc());
                        setCollectState();//设置收藏状态
                        setPraiseState();//设置点赞状态
                        //如果标签为空  重新获取一次
                        List<String> labels = mRadioPlayParameter.getLabels();
                        // A second tag request, so the tag observer runs again now that mData can
                        // supply the series tag ids.
                        if (labels == null || labels.size() == 0) {
                            mRadioViewModel.getTagList();
                        }
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    LogUtil.i(TAG, " userListening error:" + listStateData.getError());
                }
            }
        });
        // Builds the chip texts by matching the full tag list against the label list, then shows
        // them.
        mRadioViewModel.tagInfoData.observe(this, new Observer<StateData<List<TagInfo>>>() {
            @Override
            public void onChanged(StateData<List<TagInfo>> listStateData) {
                if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                    //加载中
                } else if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    List<TagInfo> mlist = listStateData.getData();
                    if (mlist == null) return;
                    try {
                        List<String> alllabel = new ArrayList<>();
                        //如果没有传递标签ID  就 通过seriesInfoData去重新获取
                        List<String> labels = mRadioPlayParameter.getLabels();
                        // The fallback applies when no label list was passed or the list is empty.
                        if ((labels == null || labels.isEmpty()) && mData != null) {
                            labels = mData.getSeriesTagIds();
                        }
                        // Example: labels ["7"]. A tag with id "7" adds its name. A tag with id
                        // "3" and workIds ["7","9"] adds its name once. A tag matching neither is
                        // skipped.
                        for (int i = 0; i < mlist.size(); i++) {
                            TagInfo tagInfo = mlist.get(i);
                            // A tag matches when its id is among the labels, or when a label
                            // appears in its workIds. In the second case the name is added once.
                            if (labels != null) {
                                if (labels.contains(tagInfo.getId())) {
                                    alllabel.add(tagInfo.getTagName());
                                } else {
                                    for (int j = 0; j < labels.size(); j++) {
                                        String label = labels.get(j);
                                        List<String> workIds = tagInfo.getWorkIds();
                                        if (workIds != null && workIds.contains(label)) {
                                            alllabel.add(tagInfo.getTagName());
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Runs even when nothing matched, which clears the chips to an empty list.
                        setLabel(alllabel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    // The error text is shown to the user as it comes.
                    App.showToast(listStateData.getError());
                }
            }
        });

    }

    /**
     * Redraws the favorite icon from isCollect and the count from mData, so both must be in their
     * final state before the call.
     */
    private void setCollectState() {
        if (isCollect) {
            ivFavorite.setImageResource(R.mipmap.icon_favourite);
        } else {
            ivFavorite.setImageResource(R.mipmap.icon_un_favourite);
        }
        tvFavoriteCount.setText(String.valueOf(mData.getFavoriteCount()));
    }

    /**
     * Redraws the like icon and count from mData; it is a no-op while mData is null.
     */
    private void setPraiseState() {
        if (mData == null) return;
        if (mData.isLike()) {
            ivLike.setImageResource(R.mipmap.icon_like);
        } else {
            ivLike.setImageResource(R.mipmap.icon_un_like);
        }
        tvLikeCount.setText(String.valueOf(mData.getLikeCount()));
    }


    /**
     * Chips flow left to right in rows that wrap, and items in a row are stretched to the same
     * height.
     */
    private void setLabel(List<String> labels) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        vRecycler.setLayoutManager(flexboxLayoutManager);
        // A new adapter and layout manager are set on each call, so repeated tag results replace
        // the old chips.
        vRecycler.setAdapter(new CommonAdapter<String>(labels) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_workinfo_label;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, String s, int position) {
                ((TextView) holder.getView(R.id.tvLabel)).setText(s);
            }
        });
    }

    /**
     * Grid of the series' works; its items come from the work list observer.
     */
    private class InteractionAdapter extends CommonAdapter<WorkInfo> {
        @Override
        public Object getItemView(int viewType) {
            return R.layout.test_item;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, WorkInfo item, int position) {
            holderContent(holder, item, position);
        }

        private void holderContent(CommonViewHolder holder, WorkInfo item, int position) {
            holder.getTextView(R.id.tvWorksName).setText(item.getWorkName());
            ImageView ivWorksImg = (ImageView) holder.getView(R.id.ivWorksImg);
            ImageLoader.loadImage(getContext(), item.getWorkCover(), ivWorksImg);
            // Each bound row captures its own WorkInfo and passes it to GalWorkActivity as a
            // parcelable under the key workInfo.
            holder.itemView.setOnClickListener(v -> {
                Bundle bundle = BundleUtil.newBuilder()
                        .putParcelable("workInfo", item)
                        .build();
                ActivityUtils.startActivity(bundle, GalWorkActivity.class);
            });
        }
    }

    /**
     * Layout resource for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_works_series_interaction_radio;
    }
}
