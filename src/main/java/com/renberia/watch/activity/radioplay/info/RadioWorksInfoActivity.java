/*
 * Shows the detail screen for one radio work and lets the user like it, favorite it, or go on to
 * play it. The screen fills the name, cover and intro at once from the serialized parameter in the
 * intent extras. It then asks RadioViewModel for the full work and the tag list, and observers
 * fill in the author, date, counts and label chips when results arrive. Like and favorite clicks
 * change local state and counts first, send the request, and reverse the change if the observer
 * sees ERROR. The cover is loaded with Glide and a blurred copy becomes the background. Both play
 * buttons hand the loaded WorkInfo to GalWorkActivity and close this screen.
 */
package com.renberia.watch.activity.radioplay.info;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.newradio.TagInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.wight.ImageViewZoomAnima;
import com.renberia.watch.wight.TextViewAnima;

import java.util.ArrayList;
import java.util.List;

public class RadioWorksInfoActivity extends BaseActivity {
    private static final String TAG = "RadioWorksInfoActivity";

    @AutoFindViewId(id = R.id.ivBackground)
    private ImageView ivBackground;
    @AutoFindViewId(id = R.id.vRoot)
    private ConstraintLayout vRoot;
    @AutoFindViewId(id = R.id.ivWorksImg)
    private ImageFilterView ivWorksImg;
    @AutoFindViewId(id = R.id.tvIntroduction)
    private TextView tvIntroduction;
    @AutoFindViewId(id = R.id.tvAuthor)
    private TextView tvAuthor;
    @AutoFindViewId(id = R.id.tvLikeCount)
    private TextView tvLikeCount;
    @AutoFindViewId(id = R.id.ivLike)
    private ImageViewZoomAnima ivLike;
    @AutoFindViewId(id = R.id.tvNext)
    private TextViewAnima tvNext;
    @AutoFindViewId(id = R.id.ivReStart)
    private ImageViewZoomAnima ivReStart;
    @AutoFindViewId(id = R.id.ivFavorite)
    private ImageViewZoomAnima ivFavorite;
    @AutoFindViewId(id = R.id.ivShare)
    private View ivShare;
    @AutoFindViewId(id = R.id.tvTime)
    private TextView tvTime;
    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;
    @AutoFindViewId(id = R.id.tvFavoriteCount)
    private TextView tvFavoriteCount;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    /**
     * Favorite state is kept apart from mData. It is seeded from mData.isFavorite() on each
     * successful work load, flipped on click, and flipped back when the favorite request reports
     * ERROR.
     */
    Boolean isCollect = false;
    /**
     * Read from the intent extras in initData. Its id keys the work request and the favorite
     * request, and the work observer writes the loaded resourceId back into it.
     */
    RadioPlayParameter mRadioPlayParameter;
    private RadioViewModel mRadioViewModel;

    /**
     * Stays null until the first SUCCESS from workData, and the click handlers and the like and
     * favorite observers return early until then. Each successful reload replaces it, so the
     * server copy overwrites the local like and favorite edits.
     */
    private WorkInfo mData;


    @Override
    public int getLayoutId() {
        return R.layout.activity_works_info_radio;
    }

    private void initView() {
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Pauses whatever the queued TTS engine is playing before this screen builds its content.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
        // The ViewModel is scoped to this activity and must exist before initData, which issues
        // the first getTagList and getWork requests.
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        initView();
        // initData sends the requests before initObserver registers the observers that consume
        // their results.
        initData();
        initEvent();
        initObserver();
    }


    private void initData() {
        AnimationUtils.fadeIn(vRoot);

        Bundle extras = getIntent().getExtras();
        mRadioPlayParameter = (RadioPlayParameter) extras.getSerializable("radioPlayParameter");
        // Without the parameter the screen only fades in. No work or tag request is made.
        if (mRadioPlayParameter != null) {
             mRadioViewModel.getTagList();
            // The preference key is "playRadio" plus the work id, so id 42 reads "playRadio42". A
            // stored true gives the button the continue wording instead of the start wording.
            if (SPUtils.getInstance().getBoolean("playRadio"+mRadioPlayParameter.getId(),false)) {
                tvNext.setText("继续体验");
            }else {
                tvNext.setText("开始体验");
            }
            mRadioViewModel.getWork(mRadioPlayParameter.getId());
            tvWorkName.setText(mRadioPlayParameter.getWorkName());
            // onLoadFailed returns true, so Glide treats the failure as handled and leaves the
            // target alone. onResourceReady returns false, so Glide still sets the drawable into
            // ivWorksImg.
            Glide.with(this).load(mRadioPlayParameter.getImage()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    LogUtil.i(TAG, "图片加载完成");
                    // Glide sets the drawable into the view only after this listener returns
                    // false. Posting the blur lets the snapshot capture the new cover instead of
                    // the previous content.
                    ivWorksImg.post(()->{
                        blurPoster();
                    });
                    return false;
                }
            }).into(ivWorksImg);
            tvIntroduction.setText(mRadioPlayParameter.getIntro());
            // Recommended works hide the next button. The text chosen here replaces the
            // preference-based text set above.
            if (mRadioPlayParameter.isRecommend()) {
                tvNext.setVisibility(View.GONE);
                if (mRadioPlayParameter.getRecommendationBean()!=null){
                    tvNext.setText("立即体验");

                }else {
                    tvNext.setText("继续体验");
                }
            }else {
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
     * 模糊背景
     */
    private void blurPoster(){
        // The snapshot is taken on the UI thread and the blur runs on a pooled background thread.
        // Only the final setImageBitmap is posted back to the UI thread.
        Bitmap snapshot = BlurUtils.drawBitmap(ivWorksImg, 1);
        ThreadUtils.getCachedPool().execute(()-> {
            // The elapsed time covers only the blur and the post call, because the snapshot was
            // taken before the task was queued.
            long start = System.currentTimeMillis();
            // 先截图再进行模糊
            Bitmap bitmap = snapshot;
            // 执行模糊操作，模糊半径25
            bitmap = BlurUtils.blur(getContext(), bitmap, 25);
            Bitmap finalBitmap = bitmap;
            ivWorksImg.post(()-> {
                ivBackground.setImageBitmap(finalBitmap);
            });
            LogUtil.i(TAG, "模糊时长:" + (System.currentTimeMillis() - start));
        });
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> onBackPressed());
        // Both buttons go through startToPlay. Only the isRestart flag passed to the player
        // differs.
        ivReStart.setOnClickListener(v -> {
            startToPlay(true);
        });
        tvNext.setOnClickListener(v -> {
            startToPlay(false);
        });
        ivLike.setOnClickListener(v -> {
            if (mData == null) {
                return;
            }
            // Optimistic toggle: the count moves in the direction of the new state. For example,
            // unliked with 10 likes becomes liked with 11. The request carries the new state, and
            // the praise observer undoes this on ERROR.
            mData.setLike(!mData.isLike());
            mData.setLikeCount(mData.getLikeCount() +(mData.isLike() ? 1:-1));
            mRadioViewModel.praiseBroadcastCollection(mData.getId(), "Work", mData.isLike());
            setPraiseState();
        });
        ivFavorite.setOnClickListener(v -> {
            if (mData == null) {
                return;
            }
            // Same optimistic pattern as likes, but the request is keyed by the launch parameter's
            // id rather than mData's id.
            isCollect = !isCollect;
            mData.setFavoriteCount(mData.getFavoriteCount()+ (isCollect ? 1:-1));
            setCollectState();
            mRadioViewModel.favoriteBroadcastCollection(mRadioPlayParameter.getId(), "Work", isCollect);
        });
    }

    private void startToPlay(boolean isRestart) {
        // The parcel carries mData as it stands. finish then removes this screen from the back
        // stack behind the player.
        Bundle bundle = BundleUtil.newBuilder().putBoolean("isRestart", isRestart).putParcelable("workInfo",mData).build();
        ActivityUtils.startActivity(bundle, GalWorkActivity.class);

        finish();
    }

    private void initObserver() {
        mRadioViewModel.praiseBroadcastLiveData.observe(this, stateData -> {
            if (mData == null) {
                return;
            }
            // On success the toast text follows the state the user just chose, and the work is
            // fetched again so the counts come from the server.
            if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (mData.isLike()) {
                    App.showToast("点赞成功");
                } else {
                    App.showToast("取消点赞成功");
                }
                mRadioViewModel.getWork(mRadioPlayParameter.getId());
            } else if (stateData.getStatus() == StateData.DataStatus.ERROR) {
                // Rollback mirrors the click. A like that moved 10 to 11 returns to unliked with
                // 10. The restored state then picks the message: a restored like means an unlike
                // failed.
                mData.setLike(!mData.isLike());
                mData.setLikeCount(mData.getLikeCount() + (mData.isLike() ? 1:-1));
                if (mData.isLike()) {
                    App.showToast("取消点赞失败:" + stateData.getError());
                } else {
                    App.showToast("点赞失败:" + stateData.getError());
                }
                setPraiseState();
            }
        });
        mRadioViewModel.workData.observe(this, stateData -> {
            if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {
                LogUtil.i(TAG, " userListening:" + stateData.getData());
                // A SUCCESS with null data also clears mData, which makes the clicks inert again.
                mData = stateData.getData();
                if (mData!=null) {
                    tvAuthor.setText("作者 " + mData.getWorkAuthor());
                    // updateTimestamp is a numeric string parsed as a long and formatted as a date
                    // only.
                    tvTime.setText("发布时间：" + DateUtils.timestampString(Long.parseLong(mData.getUpdateTimestamp()),"yyyy-MM-dd"));
                    tvIntroduction.setText(mData.getWorkDesc());
                    isCollect = mData.isFavorite();
                    setCollectState();
                    setPraiseState();
                    // When the launch parameter has no labels, the tags are fetched again so the
                    // tag observer can now fall back to mData's tag ids.
                    mRadioPlayParameter.setResourceId(mData.getResourceId());
                    if (mRadioPlayParameter.getLabels() == null || mRadioPlayParameter.getLabels().size() == 0){
                        mRadioViewModel.getTagList();
                    }
                }
            } else if (stateData.getStatus() == StateData.DataStatus.ERROR) {
                LogUtil.i(TAG, " userListening error:" + stateData.getError());
            }
        });
        mRadioViewModel.favoriteBroadcastLiveData.observe(this, stateData -> {
            if (mData == null) {
                return;
            }
            // Unlike the praise observer, success only shows a toast and does not reload the work,
            // so the locally adjusted favorite count stays on screen.
            if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (isCollect) {
                    App.showToast("收藏成功");
                } else {
                    App.showToast("取消收藏成功");
                }
            } else if (stateData.getStatus() == StateData.DataStatus.ERROR) {
                // Undoes the click: isCollect returns to its old value and the count moves back by
                // one. The restored value then picks the message, so true means an un-favorite
                // failed.
                isCollect = !isCollect;
                mData.setFavoriteCount(mData.getFavoriteCount() + (isCollect ? 1:-1));
                setCollectState();
                if (isCollect) {
                    App.showToast("取消收藏失败:" + stateData.getError());
                } else {
                    App.showToast("收藏失败:" + stateData.getError());
                }
            }
        });
        mRadioViewModel.tagInfoData.observe(this, new Observer<StateData<List<TagInfo>>>() {
            @Override
            public void onChanged(StateData<List<TagInfo>> listStateData) {
                // LOADING is ignored, and the previous labels stay on screen.
                if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                } else if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    List<TagInfo> data = listStateData.getData();
                    if (data!=null) {
                        try {
                            List<String> results = new ArrayList<>();
                            List<String> labels = mRadioPlayParameter.getLabels();
                            // Labels come from the launch parameter first. A null or empty list
                            // falls back to the loaded work's tag ids.
                            if ((labels == null || labels.isEmpty()) && mData != null) {
                                labels = mData.getWorkTagIds();
                            }
                            // Results keep the order of the tag list. With labels ["a"], a tag
                            // with id "a" is added directly. A tag with id "b" and workIds
                            // ["x","a"] is added once through the inner loop, because break stops
                            // further matches.
                            for (int i = 0; i < data.size(); i++) {
                                TagInfo tagInfo = data.get(i);
                                if (labels!=null) {
                                    // A tag matches if its own id is in labels. Otherwise it is
                                    // added once if any label is found in its workIds.
                                    if (labels.contains(tagInfo.getId())) {
                                        results.add(tagInfo.getTagName());
                                    }else {
                                        for (int j = 0; j < labels.size(); j++) {
                                            String label = labels.get(j);
                                            if (tagInfo.getWorkIds() != null && tagInfo.getWorkIds().contains(label)) {
                                                results.add(tagInfo.getTagName());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Any exception thrown while matching is printed, and no labels are
                            // shown for this result.
                            setLabel(results);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    App.showToast(listStateData.getError());
                }
            }
        });
    }

    /**
     * Sets the icon from isCollect and the count from mData. Every caller shown runs only after
     * mData has been checked as non-null.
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
     * Guards against null itself, because the like click and both observers can reach it.
     */
    private void setPraiseState() {
        if (mData == null) {
            return;
        }
        if (mData.isLike()) {
            ivLike.setImageResource(R.mipmap.icon_like);
        } else {
            ivLike.setImageResource(R.mipmap.icon_un_like);
        }
        tvLikeCount.setText(String.valueOf(mData.getLikeCount()));
    }

    /**
     * Each call builds a new flexbox layout manager and adapter, so the new list fully replaces
     * the chips. Chips run in rows, wrap to new lines, and stretch to the height of their line.
     */
    private void setLabel(List<String> list) {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        vRecycler.setLayoutManager(flexboxLayoutManager);

        vRecycler.setAdapter(new CommonAdapter<String>(list) {

            @Override
            protected Object getItemView(int type) {
                // Every label uses the same item layout whatever the view type.
                return R.layout.item_workinfo_label;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder viewHolder, String data, int viewType) {
                TextView tvLabel = (TextView) viewHolder.getView(R.id.tvLabel);
                tvLabel.setText(data);
            }
        });
    }


    /**
     * Adds nothing to the base teardown.
     */
    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
    }
}
