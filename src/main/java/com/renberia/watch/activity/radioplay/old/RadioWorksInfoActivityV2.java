/*
 * Shows the detail screen for one work passed in the launching intent under "workInfo". The screen
 * fills the cover, name, description and start/continue label, then asks the view model for the
 * tag list and shows the matching tag names in a wrapping flex list. When Glide finishes loading
 * the cover, the rendered cover is blurred off the UI thread and used as the background. Both
 * action buttons open GalWorkActivity with the same work and a restart flag, then finish this
 * screen. onSupportCreate must create the view model before initData, because initData calls
 * getTagList on it.
 */
package com.renberia.watch.activity.radioplay.old;

import android.content.Intent;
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
import com.dravavio.tool.imageloader.ImageLoader;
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
import com.renberia.watch.bean.radio.newradio.TagInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.wight.TextViewAnima;

import java.util.ArrayList;
import java.util.List;

/**
 * 新作品详情页
 ********/
public class RadioWorksInfoActivityV2 extends BaseActivity {

    /**
     * Log tag only; it is passed to LogUtil.i for the load and blur timing messages.
     */
    private static final String TAG = "RadioWorksInfoActivity";
    private RadioViewModel mRadioViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_works_info_radiov2;
    }

    @AutoFindViewId(id = R.id.vRoot)
    private ConstraintLayout vRoot;

    @AutoFindViewId(id = R.id.ivBackground)
    private ImageView ivBackground;

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.ivWorksImg)
    private ImageFilterView ivWorksImg;

    @AutoFindViewId(id = R.id.ivReStart)
    private ImageView ivReStart;

    @AutoFindViewId(id = R.id.tvNext)
    private TextViewAnima tvNext;

    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;

    @AutoFindViewId(id = R.id.tvAuthor)
    private TextView tvAuthor;

    @AutoFindViewId(id = R.id.tvTime)
    private TextView tvTime;

    @AutoFindViewId(id = R.id.tvIntroduction)
    private TextView tvIntroduction;

    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;

    /**
     * Set only in initData from the intent extra; it stays null if the extra is absent, and the
     * click handlers then forward null as "workInfo".
     */
    private WorkInfo mWorkInfo;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Pauses whatever the queued TTS engine is currently playing before the screen is built.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
        // Scoped to this activity, so the tag request and its LiveData live as long as this
        // screen.
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        initView();
        // Runs before initObserver, but LiveData hands an observer the latest value when it starts
        // observing, so a tag result stored earlier is still delivered.
        initData();
        initEvent();
        initObserver();
    }

    private void initData() {
        Intent intent  = getIntent();
        if (intent != null) {
            mWorkInfo = intent.getParcelableExtra("workInfo");
            if (mWorkInfo != null) {
                String resourceId = mWorkInfo.getResourceId();
                // The key joins the prefix with the resource id, e.g. resourceId "42" gives
                // "playRadio42"; a stored true switches the label to continue, and an unknown key
                // defaults to false.
                if (SPUtils.getInstance().getBoolean("playRadio"+resourceId, false)) {
                    tvNext.setText("继续体验");
                } else {
                    tvNext.setText("开始体验");
                }
                ImageLoader.loadImage(this.getContext(), mWorkInfo.getWorkCover(), ivWorksImg);
                // 设置背景
                Glide.with(this)
                        .load(mWorkInfo.getWorkCover())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning true tells Glide the failure is handled, so the
                                // target's own failure handling is skipped and no blur is started;
                                // the background stays as laid out.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                LogUtil.i(TAG, "图片加载完成");
                                // Returning false lets Glide put the drawable into ivWorksImg
                                // itself; posting queues blurPoster behind that, so the capture
                                // sees the new image.
                                ivWorksImg.post(()-> blurPoster());
                                return false;
                            }
                        })
                        .into(ivWorksImg);

                tvWorkName.setText(mWorkInfo.getWorkName());
                // Only starts the request; the result comes back through tagInfoData, handled in
                // initObserver.
                mRadioViewModel.getTagList();
                tvIntroduction.setText(mWorkInfo.getWorkDesc());
            }
        }
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> {
            // 返回
            onBackPressed();
        });

        ivReStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新开始
                Intent intent = new Intent(getContext(), GalWorkActivity.class);
                intent.putExtra("workInfo", mWorkInfo);
                // true here versus false on tvNext is the only difference between the two buttons.
                intent.putExtra("isRestart", true);
                getContext().startActivity(intent);
                // Finishing removes this screen, so going back from GalWorkActivity does not
                // return here.
                finish();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 第一次、继续体验等
                Intent intent = new Intent(getContext(), GalWorkActivity.class);
                intent.putExtra("workInfo", mWorkInfo);
                intent.putExtra("isRestart", false);
                getContext().startActivity(intent);
                finish();
            }
        });
    }

    private void initObserver() {
        // Bound to this activity's lifecycle, so updates stop once it is destroyed.
        mRadioViewModel.tagInfoData.observe(this, new Observer<StateData<List<TagInfo>>>() {
            @Override
            public void onChanged(StateData<List<TagInfo>> listStateData) {
                // LOADING updates are ignored; only SUCCESS and ERROR change the screen.
                if (listStateData.getStatus() != StateData.DataStatus.LOADING) {
                    if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                        List<TagInfo> tagInfos =  listStateData.getData();
                        if (tagInfos != null) {
                            try {
                                List<String> taglist = new ArrayList<>();

                                // A tag name is added once if it contains any work tag id; order
                                // follows tagInfos.
                                List<String> worksTagIds = mWorkInfo.getWorkTagIds();
                                for (int i = 0; i < tagInfos.size(); i++) {
                                    TagInfo tagInfo = tagInfos.get(i);
                                    for (int j = 0; j < worksTagIds.size(); j++) {
                                        String workId = worksTagIds.get(j);
                                        // A tag whose workIds list is null never matches.
                                        if (tagInfo.getWorkIds() != null && tagInfo.getWorkIds().contains(workId)) {
                                            taglist.add(tagInfo.getTagName());
                                            break;
                                        }
                                    }
                                }
                                // Called on each SUCCESS, and each call installs a fresh layout
                                // manager and adapter.
                                setLabel(taglist);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                        // The error carried by the state object is shown as a toast; the label
                        // list is left unchanged.
                        App.showToast(listStateData.getError());
                    }
                }
            }
        });
    }

    private void initView() {

    }

    /**
     * Capture runs on the UI thread and blur on a pooled background thread; only the final
     * setImageBitmap is posted back to the UI thread.
     */
    private void blurPoster() {
        Bitmap surfaceBitmap = BlurUtils.drawBitmap(ivWorksImg, 1f);
        ThreadUtils.getCachedPool().execute(() -> {
            // Times only the blur call, and the result is logged in milliseconds.
            long time = System.currentTimeMillis();
            Bitmap bitmap = BlurUtils.blur(getContext(), surfaceBitmap, 25f);
            // Views must be touched on the UI thread, so the result is handed back through
            // ivWorksImg's message queue.
            ivWorksImg.post(() -> {
                ivBackground.setImageBitmap(bitmap);
            });

            LogUtil.i(TAG, "模糊时长:"+(System.currentTimeMillis()-time));
        });
    }

    /**
     * Builds a wrapping row layout for the tag names; an empty list leaves the recycler with no
     * items.
     */
    private void setLabel(List<String> tagNames) {
        FlexboxLayoutManager mgr = new FlexboxLayoutManager(this);
        mgr.setFlexWrap(FlexWrap.WRAP);// 按正常方向换行
        mgr.setFlexDirection(FlexDirection.ROW);// 子元素水平布局
        mgr.setAlignItems(AlignItems.STRETCH);// 每行元素拉伸填满行高
        vRecycler.setLayoutManager(mgr);
        vRecycler.setAdapter(new CommonAdapter<String>(tagNames) {
            @Override
            protected Object getItemView(int i) {
                // Every position uses the same item layout, returned as a layout resource id.
                return R.layout.item_workinfo_label;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder vh, String itemData, int i) {
                // Looks up the text view with id tvText inside the item layout and shows the tag
                // name in it.
                TextView tvText = (TextView) vh.getView(R.id.tvText);
                tvText.setText(itemData);
            }
        });
    }
}
