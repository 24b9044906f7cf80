/*
 * Shows recommendations one page at a time with a scaling page transformer, adding each response
 * to mList. The first item sets the title and arms the like and dislike buttons. Any later item
 * triggers a fake-drag animation to the next page, after which the oldest item is removed and the
 * buttons are re-armed for the new work. Pressing either button swaps its image and disables both
 * buttons; the like press also writes a log line.
 */
package com.renberia.watch.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.dravavio.tool.utils.LogUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.bean.RecommendBean;
import com.renberia.watch.utils.ActivityCallbackUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 星的样式
 */
public class ViewStarHelper implements DefaultLifecycleObserver, Serializable {
    private final View mView;
    private final ViewPager2 viewPager;
    private TextView viewPagerTitle;
    private ImageView ivLike;
    private ImageView ivDisLike;

    private final ArrayList<RecommendBean> mList = new ArrayList<>();
    /**
     * Each page shows only the top image, and tapping it opens the chat for that recommendation's
     * work.
     */
    private final CommonAdapter<RecommendBean> mCommonAdapter = new CommonAdapter<RecommendBean>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_viewpger_double_image;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, RecommendBean recommendBean, int position) {
            ImageView imageView = holder.getImageView(R.id.ivTopImage);
            imageView.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入房间
                    ActivityCallbackUtils.startChatActivity(recommendBean.getWork().getWorkName());
                }
            });
        }
    };

    private int index;

    /**
     * Finds the pager and like button in the given view and registers the page-change callback
     * before start() is called.
     */
    public ViewStarHelper(LifecycleOwner lifecycleOwner, View view) {
        lifecycleOwner.getLifecycle().addObserver(this);
        mView = view;
        viewPager = view.findViewById(R.id.viewPager);
        ivLike = view.findViewById(R.id.ivLike);
        initListener();
    }

    private void initListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    public void start() {
        mList.clear();
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(mCommonAdapter);
        // Pages with a position up to 1 are scaled to 1 - |position| with a floor of 0.7, e.g. 0.2
        // gives 0.8 and 0.5 gives 0.7; pages further left also get 0.7, and pages past 1 keep
        // their last scale.
        viewPager.setPageTransformer((page, position) -> {
            if (position <= 1.0f) {
                float finalProgress = Math.max(0.7f, 1 - Math.abs(position));
                page.setScaleX(finalProgress);
                page.setScaleY(finalProgress);
            }
        });
        nextData();
    }

    /**
     * 点赞操作
     *
     * @param workName
     */
    private void updateLikeBtn(String workName) {
        // Resets like to its unpressed image and makes it enabled for the new work; a press marks
        // it pressed and disables both buttons until the next work arrives.
        ivLike.setImageResource(R.mipmap.btn_home_zan_1);
        ivLike.setEnabled(true);
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("reportLikeWork " + workName);
                ivLike.setImageResource(R.mipmap.btn_home_zan_2);
                ivLike.setEnabled(false);
                ivDisLike.setEnabled(false);
            }
        });
    }

    /**
     * Mirror of updateLikeBtn for dislike, with its own pair of images.
     */
    private void updateDislikeBtn(String workName) {
        ivDisLike.setImageResource(R.mipmap.btn_home_cai_1);
        ivDisLike.setEnabled(true);
        ivDisLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDisLike.setImageResource(R.mipmap.btn_home_cai_2);
                ivDisLike.setEnabled(false);
                ivLike.setEnabled(false);
            }
        });
    }

    /**
     * 刷新列表
     *
     * @param recommendBean
     */
    private void updateRecommendData(RecommendBean recommendBean) {
        // Posted to mView so the list and views change on the UI thread; a null response is
        // ignored.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (recommendBean == null) return;

                mList.add(recommendBean);
                mCommonAdapter.setItemList(mList);
                String workName = recommendBean.getWork().getWorkName();

                // With one item there is nothing to scroll to, so the title and buttons are set
                // directly; otherwise they wait until the 800 ms scroll has ended.
                if (mList.size() == 1) {
                    viewPagerTitle.setText(workName);
                    ViewStarHelper.this.updateLikeBtn(workName);
                    ViewStarHelper.this.updateDislikeBtn(workName);
                } else {
                    setCurrentItem(viewPager, viewPager.getCurrentItem() + 1, 800, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            // Dropping the old first item after the scroll keeps only the newest
                            // work in the list.
                            mList.remove(0);
                            mCommonAdapter.setItemList(mList);
                            viewPagerTitle.setText(workName);
                            updateLikeBtn(workName);
                            updateDislikeBtn(workName);
                        }
                    });
                }
            }
        });
    }

    // 下一笔
    public void nextData() {
    }

    private int previousValue;

    /**
     * Scrolls by animating a fake drag instead of calling setCurrentItem, so the duration and
     * interpolator are under this method's control; the consumer runs once the drag has ended.
     */
    public void setCurrentItem(final ViewPager2 viewPager2, int item, long duration, Consumer<Boolean> consumer) {
        // previousValue holds the last animated offset so each frame drags only the change since
        // the frame before.
        previousValue = 0;
        int currentItem = viewPager2.getCurrentItem();
        // The distance is one pager width per page to move, e.g. a single step on a 400 px pager
        // animates 0 to 400.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (item - currentItem) * viewPager2.getWidth());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                float currentPxOffset = (float) (currentValue - previousValue);
                // The drag is negative so content moves toward the next page; frames at 0, 150 and
                // 400 drag -150 and then -250, adding up to one full width.
                viewPager2.fakeDragBy(-currentPxOffset);
                previousValue = currentValue;
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The fake drag has to begin before the first update frame calls fakeDragBy.
                viewPager2.beginFakeDrag();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewPager2.endFakeDrag();
                // Ending the drag lets the pager settle on the target page before the consumer
                // runs its follow-up work.
                consumer.accept(true);
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
