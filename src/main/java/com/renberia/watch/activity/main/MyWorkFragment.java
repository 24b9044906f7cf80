/*
 * Shows the signed-in user's profile header (avatar, nickname, membership days, monthly creation
 * quota) above a three-page tab area. Its pages are CreateWorkFragment instances held in a
 * MyViewPager and driven by a TabLayout with custom tab views. The base class is expected to call
 * initView before initData and initListener, because both use the views looked up there. A
 * QiWuService listener registered in initListener keeps avatar and nickname current until
 * onDestroy removes it. Each onResume re-fetches the quota status and may jump back to the first
 * page.
 */
package com.renberia.watch.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.UGCStatusBean;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.MyViewPager;

import java.util.ArrayList;

public class MyWorkFragment extends BaseFragment {

    /**
     * Bundle keys under which the child FragmentManager saves and restores the three page
     * fragments; CURRENT_ITEM holds the pager position on save.
     */
    private static final String CREATE_WORK_A = "createWorkA";
    private static final String CREATE_WORK_B = "createWorkB";
    private static final String CREATE_WORK_C = "createWorkC";
    private static final String CURRENT_ITEM = "currentItem";
    private View viewRoot;
    private TextView tvNickname;
    private QiWuService.OnUserInfoChangedListener mOnUserInfoChangedListener;
    private ImageView ivAvatar;
    private TextView tvVipTime;
    private View ivVip;
    private TextView tvCreateNum;
    private TextView tvCreateText;
    private TextView tvCreate;
    private TabLayout vTabLayout2;
    private MyViewPager vMyViewPager2;
    /**
     * Tab labels, matched to tabs by index in setTabView, so there must be at least as many labels
     * as adapter pages.
     */
    private final ArrayList<String> mListTabName2 = new ArrayList<>();
    private final ArrayList<Fragment> mFragmentList2 = new ArrayList<>();
    private ViewHolder mViewHolder2;
    private CreateWorkFragment createWorkFragment;
    private CreateWorkFragment createWorkFragment2;
    private CreateWorkFragment createWorkFragment3;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the root keeps no layout params from a container.
        return inflater.inflate(R.layout.fragment_my_work, null);
    }

    @Override
    protected void initView(View view) {
        viewRoot = view.findViewById(R.id.viewRoot);
        tvNickname = view.findViewById(R.id.tvNickname);
        tvVipTime = view.findViewById(R.id.tvVipTime);
        ivVip = view.findViewById(R.id.ivVip);
        tvCreateNum = view.findViewById(R.id.tvCreateNum);
        tvCreateText = view.findViewById(R.id.tvCreateText);
        tvCreate = view.findViewById(R.id.tvCreate);
        vTabLayout2 = view.findViewById(R.id.vTabLayout2);
        vMyViewPager2 = view.findViewById(R.id.vMyViewPager2);
        ivAvatar = view.findViewById(R.id.ivAvatar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initWorkFragment(savedInstanceState);
    }

    /**
     * With saved state, the child FragmentManager has already recreated the page fragments, so the
     * old instances are fetched by key instead of building new ones that would sit beside them.
     * Each new page is constructed with its own number, 1 to 3.
     */
    private void initWorkFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            createWorkFragment = (CreateWorkFragment) getChildFragmentManager().getFragment(savedInstanceState, CREATE_WORK_A);
            createWorkFragment2 = (CreateWorkFragment) getChildFragmentManager().getFragment(savedInstanceState, CREATE_WORK_B);
            createWorkFragment3 = (CreateWorkFragment) getChildFragmentManager().getFragment(savedInstanceState, CREATE_WORK_C);
        } else {
            createWorkFragment = new CreateWorkFragment(1);
            createWorkFragment2 = new CreateWorkFragment(2);
            createWorkFragment3 = new CreateWorkFragment(3);
        }

        mListTabName2.add("我的故事");
        mListTabName2.add("喜欢过");
        mListTabName2.add("浏览记录");

        mFragmentList2.clear();
        mFragmentList2.add(createWorkFragment);
        mFragmentList2.add(createWorkFragment2);
        mFragmentList2.add(createWorkFragment3);
        // A limit of 3 is at least the 2 neighbours any page can have among 3 pages, so every page
        // stays alive while switching tabs.
        vMyViewPager2.setOffscreenPageLimit(mFragmentList2.size());

        vMyViewPager2.setScroll(false);
        vMyViewPager2.setAdapter(new MyFragmentPagerAdapter(this, mFragmentList2));
        vMyViewPager2.setCurrentItem(0);
        // setupWithViewPager rebuilds the tabs from the adapter, so setTabView must run after it
        // or its custom views would be replaced.
        vTabLayout2.setupWithViewPager(vMyViewPager2);
        setTabView(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment only accepts fragments added to this manager, so pages not yet attached are
        // skipped; on restore, their keys are missing.
        if (createWorkFragment != null && createWorkFragment.isAdded()) {
            getChildFragmentManager().putFragment(outState, CREATE_WORK_A, createWorkFragment);
        }
        if (createWorkFragment2 != null && createWorkFragment2.isAdded()) {
            getChildFragmentManager().putFragment(outState, CREATE_WORK_B, createWorkFragment2);
        }
        if (createWorkFragment3 != null && createWorkFragment3.isAdded()) {
            getChildFragmentManager().putFragment(outState, CREATE_WORK_C, createWorkFragment3);
        }
        if (vMyViewPager2 != null) {
            outState.putInt(CURRENT_ITEM, vMyViewPager2.getCurrentItem());
        }
    }

    @Override
    protected void initListener() {
        // Removing any earlier listener first keeps repeated initListener calls from stacking
        // duplicate registrations.
        if (mOnUserInfoChangedListener != null) QiWuService.getInstance().unregisterOnUserInfoChangedListener(mOnUserInfoChangedListener);
        mOnUserInfoChangedListener = new QiWuService.OnUserInfoChangedListener() {
            @Override
            public void onUserInfoChanged(UserInfo info) {
                // post runs the view updates on the UI thread, whichever thread delivers the
                // callback.
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.loadImage(ivAvatar.getContext(), UserUtils.getUserAvatar(), ivAvatar);
                        tvNickname.setText(UserUtils.getNickname());
                    }
                });
            }
        };
        QiWuService.getInstance().registerOnUserInfoChangedListener(mOnUserInfoChangedListener);
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCallbackUtils.startWorkCreateActivity();
            }
        });
        // Fills the header at once from cached user data rather than waiting for a change
        // notification.
        ImageLoader.loadImage(ivAvatar.getContext(), UserUtils.getUserAvatar(), ivAvatar);
        tvNickname.setText(UserUtils.getNickname());
        // Only asks the service to query the profile when avatar or nickname is empty; this
        // happens after the listener above is registered.
        if (TextUtils.isEmpty(UserUtils.getUserAvatar()) || TextUtils.isEmpty(UserUtils.getNickname())) {
            QiWuService.getInstance().queryUserInfo(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        queryUGCStatus();
        // While the shared-preference flag "createWorkSuccess" is true, every resume returns to
        // the first page. The flag is read here but not cleared.
        if (vMyViewPager2 != null && SPUtils.getInstance().getBoolean("createWorkSuccess")) {
            vMyViewPager2.post(new Runnable() {
                @Override
                public void run() {
                    if (vMyViewPager2.getCurrentItem() != 0) {
                        vMyViewPager2.setCurrentItem(0);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initListener, so the service stops calling back into this
        // fragment's views.
        QiWuService.getInstance().unregisterOnUserInfoChangedListener(mOnUserInfoChangedListener);
    }

    /**
     * Runs on every onResume. Errors are ignored, so the header keeps whatever it last showed.
     */
    private void queryUGCStatus() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUGCStatus(new APICallback<UGCStatusBean>() {
            @Override
            public void onSuccess(UGCStatusBean ugcStatusBean) {
                tvVipTime.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dividing by 24*60*60 converts vipDuration from seconds to days. For
                        // example, 90000 gives 1.04, which rounds up to 2 days. Any value of 0 or
                        // below hides the VIP badge and shows the normal-user text instead.
                        long vipDuration = ugcStatusBean.getVipDuration();
                        if (vipDuration > 0) {
                            AnimationUtils.fadeIn(ivVip);
                            // 不满一天按一天计
                            int day = (int) Math.ceil(vipDuration / 24F / 60 / 60);
                            tvVipTime.setText(String.format("会员剩余：%d天", day));
                        } else {
                            ivVip.setVisibility(View.GONE);
                            tvVipTime.setText(ugcStatusBean.getNormalUserExplain());
                        }
                        tvCreateNum.setText("本月剩余创造次数：" + ugcStatusBean.getLeftCreationCount());
                        tvCreateText.setText(ugcStatusBean.getCreationCountExplain());
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Tabs are styled statically here because the selection listener added below is not called for
     * the tab already selected. clickTab picks the tab that starts highlighted.
     */
    private void setTabView(int clickTab) {
        for (int i = 0; i < vTabLayout2.getTabCount(); i++) {
            final TabLayout.Tab tab = vTabLayout2.getTabAt(i);
            tab.setCustomView(R.layout.table_item_create_work);
            // mViewHolder2 only keeps the most recently wrapped tab view. Each loop pass and
            // callback wraps its own tab afresh.
            mViewHolder2 = new ViewHolder(tab.getCustomView());
            String tabName = mListTabName2.get(i);
            mViewHolder2.tvTabName2.setText(tabName);
            if (i == clickTab) {// 初始化选中
                mViewHolder2.tvTabName2.setTextColor(ContextCompat.getColor(mActivity, R.color.color2F2B65));
                mViewHolder2.tvTabName2.setBackgroundResource(R.drawable.radius_yellow_45_f6cc15);
            } else {
                mViewHolder2.tvTabName2.setTextColor(ContextCompat.getColor(mActivity, R.color.color99FFFFFF));
                mViewHolder2.tvTabName2.setBackgroundResource(R.drawable.bg_line_purple_45);
            }
            // Clicking the custom root changes the pager page, and the page change in turn selects
            // the tab and fires onTabSelected.
            mViewHolder2.vTabLalRoot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vMyViewPager2.setCurrentItem(tab.getPosition());
                }
            });

        }

        // Animates only between the two colour and background pairs used above, so selected and
        // unselected tabs end up matching the static styling.
        vTabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewHolder2 = new ViewHolder(tab.getCustomView());
                // Fades the text colour from the unselected to the selected colour over 300 and
                // swaps the background to the yellow selected shape.
                AnimationUtils.textColor(mViewHolder2.tvTabName2, ContextCompat.getColor(mActivity, R.color.color99FFFFFF), ContextCompat.getColor(mActivity, R.color.color2F2B65), 300);
                AnimationUtils.textBackground(mViewHolder2.tvTabName2, R.drawable.bg_line_purple_45, R.drawable.radius_yellow_45_f6cc15);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mViewHolder2 = new ViewHolder(tab.getCustomView());
                // Plays the reverse of onTabSelected for the tab losing selection.
                AnimationUtils.textColor(mViewHolder2.tvTabName2, ContextCompat.getColor(mActivity, R.color.color2F2B65), ContextCompat.getColor(mActivity, R.color.color99FFFFFF), 300);
                AnimationUtils.textBackground(mViewHolder2.tvTabName2, R.drawable.radius_yellow_45_f6cc15, R.drawable.bg_line_purple_45);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Looks up the label and clickable root inside one inflated table_item_create_work tab view.
     */
    static class ViewHolder {
        View vTabLalRoot2;
        TextView tvTabName2;

        public ViewHolder(View inflate) {
            vTabLalRoot2 = inflate.findViewById(R.id.vTabLalRoot2);
            tvTabName2 = inflate.findViewById(R.id.tvTabName2);
        }
    }

}
