/*
 * Switches a screen between a dialogue view and a full-screen image pager, following the owner's
 * lifecycle. onCreate looks up the pager and overlay views and wires their listeners, so
 * showImageScreen and addViewPagerData rely on it having run. Images added through
 * addViewPagerData go into mList, are mapped from URL to page in mHashMap and are pushed to the
 * pager adapter. A back bar slides in and out, with the Boolean tag on vBackParent recording
 * whether it is hidden, and a 3-second timer hides it again. Leaving the image screen calls the
 * consumer given to showImageScreen.
 */
package com.renberia.watch.activity.chat;

import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageScreenHelper implements DefaultLifecycleObserver {

    private View vBackParent;
    private View vBack;
    private View vTip;
    private View vSeeNew;
    private ViewPager2 viewPager2;
    private final ArrayList<String> mList = new ArrayList<>();
    /**
     * URL to page position; a repeated URL is overwritten with its newer position while mList
     * keeps both copies.
     */
    private final HashMap<String, Integer> mHashMap = new HashMap<>();
    private final View dialogScreen;
    private final View imageScreen;
    /**
     * Position the next added image will take; it rises by one per add, tracking mList.size().
     */
    private int index = 0;
    private Consumer<Boolean> mConsumer;
    private CountDownTimerHelper mCountDownTimerHelper;
    // 标识是否 首次显示图片 页面
    private boolean isOnlyShow = true;

    public ImageScreenHelper(LifecycleOwner owner, View dialogScreen, View imageScreen) {
        owner.getLifecycle().addObserver(this);
        this.dialogScreen = dialogScreen;
        this.imageScreen = imageScreen;

    }


    @Override
    public void onCreate(LifecycleOwner owner) {
        vBackParent = imageScreen.findViewById(R.id.vBackParent);
        vBack = imageScreen.findViewById(R.id.vBack);
        vTip = imageScreen.findViewById(R.id.vTip);
        vSeeNew = imageScreen.findViewById(R.id.vSeeNew);
        viewPager2 = imageScreen.findViewById(R.id.viewPager2);
        // Tag true means the back bar is hidden and false means shown; the click and timer
        // handlers read it.
        vBackParent.setTag(true);
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setAdapter(mCommonAdapter);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                //当前位置 是 最后一个位置
                if (position == mList.size() - 1) {
                    if (vSeeNew.getVisibility() == View.VISIBLE) {
                        AnimationUtils.translateOutX(vSeeNew);
                    }
                }
            }
        });

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_chat_page_play_mode", UmengUtils.getMap("switch",
                        "点击沉浸模式返回键"));
                vBackParent.setTag(true);
                vTip.setVisibility(View.GONE);
                // The dialogue screen comes back only after the bar has slid out.
                AnimationUtils.translateOutY(vBackParent, (value) -> showDialogScreen());
            }
        });
        vSeeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("interact_immersion_page", UmengUtils.getMap("iteract_name",
                        "click-to-newest"));
                viewPager2.setCurrentItem(mList.size() - 1);
                AnimationUtils.translateOutX(vSeeNew);
            }
        });
    }

    public boolean isOnlyShow() {
        return isOnlyShow;
    }

    public void showImageScreen(String url, Consumer<Boolean> consumer) {
        mConsumer = consumer;

        // An unknown URL leaves the pager on its current page.
        Integer integer = mHashMap.get(url);
        if (integer != null) {
            viewPager2.setCurrentItem(integer);
        }

        AnimationUtils.fadeIn(imageScreen, 800);
        AnimationUtils.fadeOut(dialogScreen);
        // Only on the first show does the tip appear, the bar slide in and get marked shown, and
        // the timer start to hide it after 3 seconds.
        if (isOnlyShow) {
            vTip.setVisibility(View.VISIBLE);
            AnimationUtils.translateInY(vBackParent);
            vBackParent.setTag(false);
            startTime(vBackParent);
        } else {
            vTip.setVisibility(View.GONE);
        }
        isOnlyShow = false;
    }

    public void showDialogScreen() {
        if (mConsumer != null) {
            mConsumer.accept(true);
        }
        AnimationUtils.fadeOut(imageScreen);
        AnimationUtils.fadeIn(dialogScreen, 800);
        vTip.setVisibility(View.GONE);
    }

    private final CommonAdapter<String> mCommonAdapter = new CommonAdapter<String>() {

        @Override
        protected Object getItemView(int type) {
            return R.layout.item_viewpger_image;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, String s, int position) {

            ImageView imageView = holder.getImageView(R.id.ivImage);

            ImageLoader.loadImage(imageView.getContext(), s, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the image toggles the bar: a hidden bar slides in and restarts the
                    // timer, and a shown bar slides out.
                    if ((Boolean) vBackParent.getTag()) {
                        AnimationUtils.translateInY(vBackParent);
                        vBackParent.setTag(false);
                        startTime(vBackParent);
                    } else {

                        AnimationUtils.translateOutY(vBackParent);
                        vBackParent.setTag(true);
                        vTip.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    public boolean contains(String item) {
        return mList.contains(item);
    }

    public void addViewPagerData(String item) {
        mHashMap.put(item, index);
        mList.add(item);
        mCommonAdapter.addItem(item);
        // Follows the newest image only when the user was on the previous last page. For example,
        // with 5 items after the add, page 3 moves to 4, while page 1 shows the see-newest button
        // instead.
        if (viewPager2.getCurrentItem() == (mList.size() - 2)) {
            viewPager2.setCurrentItem(mList.size() - 1);
        } else if (viewPager2.getCurrentItem() < (mList.size() - 1)) {
            AnimationUtils.translateInX(vSeeNew);
        }
        index = index + 1;
    }

    /**
     * Destroys any running timer first, so only the latest 3-second countdown can hide the bar.
     */
    private void startTime(View view) {
        if (mCountDownTimerHelper != null) {
            mCountDownTimerHelper.destroy();
        }

        mCountDownTimerHelper = new CountDownTimerHelper();
        mCountDownTimerHelper.start(3000, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                // Hides only if the bar is still shown, so a bar already closed by a tap is left
                // alone.
                if (!(boolean) view.getTag()) {
                    AnimationUtils.translateOutY(view);
                    view.setTag(true);
                    vTip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Stops the countdown so it cannot fire on the views after the owner is destroyed.
        if (mCountDownTimerHelper != null)
            mCountDownTimerHelper.destroy();
    }
}
