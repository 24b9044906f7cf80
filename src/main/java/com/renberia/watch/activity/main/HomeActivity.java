/*
 * Hosts a three-tab main screen: a home page, a bookshelf page and a menu page sit in a pager that
 * cannot be swiped, and a custom tab bar switches between them. On creation the screen starts
 * several background queries, rebuilds or restores the three fragments, and slows page changes to
 * 350 ms through reflection. The tab click handlers, and a new intent carrying extras, move one
 * shared highlight view and play or reverse the Lottie icons and text colours so they match the
 * pager index. The saved state keeps the fragments and the page index. Back must be pressed twice
 * to leave, and destroying the screen stops the voice engines and ends the process.
 */
package com.renberia.watch.activity.main;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.DefaultBean;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.PayConfigHelper;
import com.renberia.watch.helper.PaySettingHelper;
import com.renberia.watch.helper.ReadHelper;
import com.renberia.watch.helper.TongLianHelper;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.manager.AppServiceManager;
import com.renberia.watch.manager.AudioFocusManager;
import com.renberia.watch.popup.BindPhonePopup;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.FixedSpeedScroller;
import com.renberia.watch.wight.MyViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends BaseActivity {

    private final String TAG = "HomeActivity";

    public static final String POSITION = "position";
    public static final String CHAT_MESSAGE = "chatMessage";
    /**
     * Bundle key for the pager index. onSaveInstanceState writes it and onSupportCreate reads it,
     * defaulting to 0 when the key is absent.
     */
    private final static String CURRENT_ITEM = "currentItem";
    /**
     * FragmentManager keys for saving and restoring the fragment instances; TAG_KEY1, TAG_KEY2 and
     * TAG_KEY4 are the ones used here.
     */
    private static final String TAG_KEY1 = "tag_key1";
    private static final String TAG_KEY2 = "tag_key2";
    private static final String TAG_KEY3 = "tag_key3";
    private static final String TAG_KEY4 = "tag_key4";
    /**
     * Stays true until the first VIP query callback in onResume, so the bind-phone check runs at
     * most once for each instance of this screen.
     */
    private boolean onlyOne = true;

    /**
     * The shared highlight behind the selected tab. Its translationX is always index times its own
     * width, so it sits under tab 0, 1 or 2.
     */
    @AutoFindViewId(id = R.id.vItemBg)
    private View vItemBg;
    @AutoFindViewId(id = R.id.vItemHome)
    private View vItemHome;
    @AutoFindViewId(id = R.id.vLottieHome)
    private LottieAnimationView vLottieHome;
    @AutoFindViewId(id = R.id.tvHomeText)
    private TextView tvHomeText;
    @AutoFindViewId(id = R.id.vItemBookShelf)
    private View vItemBookShelf;
    @AutoFindViewId(id = R.id.vLottieBookShelf)
    private LottieAnimationView vLottieBookShelf;
    @AutoFindViewId(id = R.id.tvBookShelfText)
    private TextView tvBookShelfText;
    @AutoFindViewId(id = R.id.vItemMe)
    private View vItemMe;
    @AutoFindViewId(id = R.id.vLottieMe)
    private LottieAnimationView vLottieMe;
    @AutoFindViewId(id = R.id.tvMeText)
    private TextView tvMeText;
    @AutoFindViewId(id = R.id.viewPager)
    private MyViewPager viewPager;


    private final int mHealthyTime = 30;
    /**
     * List order sets the page indices: 0 home, 1 bookshelf, 2 menu. The click handlers and the
     * restore code rely on this order.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private HomeFragment mTagFragment1;
    private BookShelfFragment mTagFragment2;
    private MenuFragment mTagFragment4;

    private HashMap<Integer, View> mBottomView = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        this.getRootView().setTag(true);
        // These start-up queries pass null callbacks or none, so their results are not used
        // anywhere on this screen.
        AudioFocusManager.getInstance().requestAudioFocus();
        AppServiceManager.getInstance().bindAppService(this);
        EnergyHelper.INSTANCE.queryEnergy(null);
        PayConfigHelper.INSTANCE.queryPayConfig(null);
        TongLianHelper.INSTANCE.queryVipType();
        PaySettingHelper.INSTANCE.querySetting();
        ReadHelper.INSTANCE.queryReadConsume();
        int currentItem = 0;
        // Keys exist only for fragments that were added when the state was saved. Fetching them
        // from the manager reuses the recreated instances, so the adapter does not create
        // duplicates next to them.
        if (savedInstanceState != null) {
            mTagFragment1 = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG_KEY1);
            mTagFragment2 = (BookShelfFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG_KEY2);
            mTagFragment4 = (MenuFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG_KEY4);
            currentItem = savedInstanceState.getInt(CURRENT_ITEM);
        } else {
            mTagFragment1 = new HomeFragment();
            mTagFragment2 = new BookShelfFragment();
            mTagFragment4 = new MenuFragment();
        }

        // Clearing first keeps the list at exactly three entries, in index order, every time this
        // method runs.
        mFragmentList.clear();
        mFragmentList.add(mTagFragment1);
        mFragmentList.add(mTagFragment2);
        mFragmentList.add(mTagFragment4);

        //通过反射修改ViewPager页面切换速度
        try {
            // The pager's scroller is a private field, so it is replaced by reflection. Any
            // failure, such as the field not existing, is only printed, and the pager keeps its
            // default scroll speed.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            //允许访问私有属性或方法
            mField.setAccessible(true);
            //自定义Scroller
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateDecelerateInterpolator());
            //设置时长
            scroller.setDuration(350);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //必须全部创建 待优化...
        viewPager.setOffscreenPageLimit(3);
        viewPager.setScroll(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(this, mFragmentList));
        // The restored index is applied without animation. The indicator position, text colours
        // and Lottie states are set to match it once the tab bar has been laid out.
        viewPager.setCurrentItem(currentItem, false);
        // An effectively final copy is needed because the posted lambda captures it.
        final int restoredItem = currentItem;
        // Only indices 1 and 2 need changes. For index 0, the tab bar is left in the state it
        // already has.
        if (restoredItem == 1 || restoredItem == 2) {
            // Posting delays the work until after layout, so getWidth is no longer 0. For example,
            // a width of 120 with restored item 2 gives translationX 240.
            vItemBg.post(() -> {
                vItemBg.setTranslationX(vItemBg.getWidth() * restoredItem);
                // The home icon is reset to its first frame so that two tabs never look selected
                // at once.
                vLottieHome.cancelAnimation();
                vLottieHome.setProgress(0f);
                tvHomeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color969399));
                LottieAnimationView selectedLottie = restoredItem == 1 ? vLottieBookShelf : vLottieMe;
                TextView selectedText = restoredItem == 1 ? tvBookShelfText : tvMeText;
                selectedLottie.setProgress(1f);
                selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            });
        }

        //保存服务端返回的隐私协议版本
        if (RegistryManager.getInstance().getBoolean("AgreementCompliance", false)) {
            QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                    .queryPrivacyVersion(new APICallback<DefaultBean>() {
                        @Override
                        public void onSuccess(DefaultBean defaultBean) {
                            SPUtils.getInstance().put("privacyPolicyVersion", defaultBean.getPrivacy_policy_version());
                        }

                        @Override
                        public void onError(ErrorInfo error) {

                        }
                    });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three Lottie assets are loaded, but only the home icon plays, which matches page 0
        // as the initial tab.
        vLottieHome.setAnimation("home.json");
        vLottieBookShelf.setAnimation("book_shelf.json");
        vLottieMe.setAnimation("me.json");
        vLottieHome.playAnimation();
        // Each tab handler follows the same pattern. It slides the highlight from the current slot
        // to its own slot, reverses the old tab's icon at speed -2, plays its own icon forward at
        // speed 2, fades the text colours over 350 ms, and then changes the page.
        vItemHome.setOnClickListener(v -> {
            // Tapping the tab that is already selected does nothing, so the animations never run
            // out of step with the page.
            if (viewPager.getCurrentItem() != 0) {
                int currentItem = viewPager.getCurrentItem();
                //首页背景移动到主页
                int vItemBgWidth = vItemBg.getWidth();//获取对应宽度值
                // Start and end offsets are slot index times width. For example, going from
                // bookshelf to home animates from 1·w to 0.
                if (currentItem == 1) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", vItemBgWidth, 0);
                    animator.setDuration(350);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    //书架动画倒放
                    vLottieBookShelf.setSpeed(-2.0f);
                    vLottieBookShelf.playAnimation();
                    AnimationUtils.textColor(tvBookShelfText,
                            ContextCompat.getColor(getContext(), R.color.white),
                            ContextCompat.getColor(getContext(), R.color.color969399),
                            350);
                } else if (currentItem == 2) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", vItemBgWidth * 2, 0);
                    animator.setDuration(350);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    //我的动画倒放
                    vLottieMe.setSpeed(-2.0f);
                    vLottieMe.playAnimation();
                    AnimationUtils.textColor(tvMeText,
                            ContextCompat.getColor(getContext(), R.color.white),
                            ContextCompat.getColor(getContext(), R.color.color969399),
                            350);
                }
                //主页动画播放
                vLottieHome.setSpeed(2.0f);
                vLottieHome.playAnimation();
                AnimationUtils.textColor(tvHomeText,
                        ContextCompat.getColor(getContext(), R.color.color969399),
                        ContextCompat.getColor(getContext(), R.color.white),
                        350);
                // The smooth scroll uses the 350 ms scroller installed in onSupportCreate, so it
                // keeps pace with the highlight animator started above.
                viewPager.setCurrentItem(0, true);
            }
        });
        vItemBookShelf.setOnClickListener(v -> {
            // Same pattern as the home tab, with the bookshelf slot at offset 1·w as the target.
            if (viewPager.getCurrentItem() != 1) {
                int currentItem = viewPager.getCurrentItem();
                //首页背景移动到书架
                int vItemBgWidth = vItemBg.getWidth();
                if (currentItem == 0) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", 0, vItemBgWidth);
                    animator.setDuration(350);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    //主页动画倒放
                    vLottieHome.setSpeed(-2.0f);
                    vLottieHome.playAnimation();
                    AnimationUtils.textColor(tvHomeText,
                            ContextCompat.getColor(getContext(), R.color.white),
                            ContextCompat.getColor(getContext(), R.color.color969399),
                            350);
                } else if (currentItem == 2) {
                    // From the menu tab the highlight moves back one slot, from 2·w to w.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", vItemBgWidth * 2, vItemBgWidth);
                    animator.setDuration(350);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    //我的动画倒放
                    vLottieMe.setSpeed(-2.0f);
                    vLottieMe.playAnimation();
                    AnimationUtils.textColor(tvMeText,
                            ContextCompat.getColor(getContext(), R.color.white),
                            ContextCompat.getColor(getContext(), R.color.color969399),
                            350);
                }
                //书架动画播放
                vLottieBookShelf.setSpeed(2.0f);
                vLottieBookShelf.playAnimation();
                AnimationUtils.textColor(tvBookShelfText,
                        ContextCompat.getColor(getContext(), R.color.color969399),
                        ContextCompat.getColor(getContext(), R.color.white),
                        350);
                viewPager.setCurrentItem(1, true);
            }
        });
        vItemMe.setOnClickListener(v -> {
            // Same pattern again, with the menu slot at offset 2·w as the target.
            if (viewPager.getCurrentItem() != 2) {
                int currentItem = viewPager.getCurrentItem();
                //首页背景移动到我的
                int vItemBgWidth = vItemBg.getWidth();
                if (currentItem == 0) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", 0, vItemBgWidth * 2);
                    animator.setDuration(350);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    //主页动画倒放
                    vLottieHome.setSpeed(-2.0f);
                    vLottieHome.playAnimation();
                    AnimationUtils.textColor(tvHomeText,
                            ContextCompat.getColor(getContext(), R.color.white),
                            ContextCompat.getColor(getContext(), R.color.color969399),
                            350);
                } else if (currentItem == 1) {
                    // From the bookshelf tab the highlight moves forward one slot, from w to 2·w.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", vItemBgWidth, vItemBgWidth * 2);
                    animator.setDuration(350);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    //书架动画倒放
                    vLottieBookShelf.setSpeed(-2.0f);
                    vLottieBookShelf.playAnimation();
                    AnimationUtils.textColor(tvBookShelfText,
                            ContextCompat.getColor(getContext(), R.color.white),
                            ContextCompat.getColor(getContext(), R.color.color969399),
                            350);
                }
                //我的动画播放
                vLottieMe.setSpeed(2.0f);
                vLottieMe.playAnimation();
                AnimationUtils.textColor(tvMeText,
                        ContextCompat.getColor(getContext(), R.color.color969399),
                        ContextCompat.getColor(getContext(), R.color.white),
                        350);
                viewPager.setCurrentItem(2, true);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent below returns this new intent and not the one that
        // first started the screen.
        setIntent(intent);
        //避免空指针
        if (getIntent().getExtras() != null) {
            // The null check covers a new intent that arrives before the views have been bound.
            if (viewPager != null) {
                if (viewPager.getCurrentItem() != 0) {
                    int currentItem = viewPager.getCurrentItem();
                    //首页背景移动到主页
                    int vItemBgWidth = vItemBg.getWidth();//获取对应宽度值
                    if (currentItem == 1) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", vItemBgWidth, 0);
                        animator.setDuration(350);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.start();
                        //书架动画倒放
                        vLottieBookShelf.setSpeed(-1.0f);
                        vLottieBookShelf.playAnimation();
                        AnimationUtils.textColor(tvBookShelfText,
                                ContextCompat.getColor(getContext(), R.color.white),
                                ContextCompat.getColor(getContext(), R.color.color969399),
                                350);
                    } else if (currentItem == 2) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(vItemBg, "translationX", vItemBgWidth * 2, 0);
                        animator.setDuration(350);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.start();
                        //我的动画倒放
                        vLottieMe.setSpeed(-1.0f);
                        vLottieMe.playAnimation();
                        AnimationUtils.textColor(tvMeText,
                                ContextCompat.getColor(getContext(), R.color.white),
                                ContextCompat.getColor(getContext(), R.color.color969399),
                                350);
                    }
                    //主页动画播放
                    vLottieHome.setSpeed(1.0f);
                    vLottieHome.playAnimation();
                    AnimationUtils.textColor(tvHomeText,
                            ContextCompat.getColor(getContext(), R.color.color969399),
                            ContextCompat.getColor(getContext(), R.color.white),
                            350);
                    viewPager.setCurrentItem(0, true);
                }
            }
        }
    }

    /**
     * Fragment保存Fragment状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // putFragment requires a fragment that is currently added to the manager, which is why
        // each one is checked first. A fragment that was never added gets no key and comes back as
        // null on restore.
        if (mTagFragment1 != null && mTagFragment1.isAdded())
            getSupportFragmentManager().putFragment(outState, TAG_KEY1, mTagFragment1);

        if (mTagFragment2 != null && mTagFragment2.isAdded())
            getSupportFragmentManager().putFragment(outState, TAG_KEY2, mTagFragment2);

        if (mTagFragment4 != null && mTagFragment4.isAdded())
            getSupportFragmentManager().putFragment(outState, TAG_KEY4, mTagFragment4);

        // The index is stored only when the pager exists. Otherwise restore falls back to page 0.
        if (viewPager != null)
            outState.putInt(CURRENT_ITEM, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * 释放内存
     */
    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();

        // The speech recognition, queued text-to-speech and language-understanding engines are
        // stopped, so no voice work keeps running after the screen is gone.
        QiWuVoice.getInstance().getASREngine().stop();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        QiWuVoice.getInstance().getQiWuNLUEngine().stop();

        // Unbinding here pairs with the bindAppService call in onSupportCreate.
        AppServiceManager.getInstance().unbindAppService(this);

        // Ending the process stops everything else, so this call must stay last.
        App.killAppProcess();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Only text-to-speech playback is stopped while the screen is hidden. The other voice
        // engines keep running until destroy.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }

    /**
     * 记录退出的时间
     */
    private long exitTime = 0;

    /**
     * 双击后退键退出app
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The window is 2000 ms. Presses at t and t+1500 finish the screen; presses at t and
            // t+2500 show the hint again and restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                //退出存在界面(关闭当前进程)
                this.finish();
            }
            // Returning true consumes the back press, so the default handling never finishes the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP status is queried on every resume. The callback's boolean argument is ignored,
        // and VIP status is read back from VipHelper instead.
        VipHelper.INSTANCE.queryVipInfo(aBoolean -> {
            boolean storyVIP = VipHelper.INSTANCE.isStoryVIP();// Vip 判断
            if (storyVIP) { // 是会员
                if (onlyOne) {
                    // The bind-phone popup is considered only for a VIP user who is not logged in,
                    // and only on the first callback.
                    if (!UserUtils.isLogin()) {
                        //弹出绑定手机弹窗
                        new BindPhonePopup(HomeActivity.this, null);
                    }
                }
            }
            //启动后只提示一次
            onlyOne = false;
        });
    }

}
