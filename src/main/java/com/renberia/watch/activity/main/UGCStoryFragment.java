/*
 * Hosts two tabs in a custom pager: the story community page and the user's works page, with
 * custom tab views whose text color and underline animate when selection changes. Child fragments
 * are taken back from the saved state after recreation or created new, and are saved again through
 * the parent fragment manager. A Boolean tag on the pager, set true in initData and false on the
 * first resume, makes onResume start the community list load once. onResume also moves to the
 * works tab while the "createWorkSuccess" flag is set.
 */
package com.renberia.watch.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.renberia.watch.R;
import com.renberia.watch.activity.UGCSearchActivity;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.wight.ExpandCollapseView;
import com.renberia.watch.wight.MyViewPager;

import java.util.ArrayList;

/**
 * 故事
 */
public class UGCStoryFragment extends BaseFragment {


    private MyViewPager vMyViewPager;
    private TabLayout vTabLayout;
    private ViewHolder mViewHolder;
    private View ivSearch;
    private View vNewCreate;

    private StoryCommunityFragment mStoryCommunityFragment;
    private MyWorkFragment mMyWorkFragment;
    /**
     * These keys must match between onSaveInstanceState and initChildFragment, or restored
     * instances come back null.
     */
    private static final String STORY_COMMUNITY_KEY = "storyCommunityKey";
    private static final String MY_WORK_KEY = "myWorkKey";

    /**
     * Index order is the tab order: 0 is the community page, 1 the works page; mListTabName runs
     * in parallel with it.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mListTabName = new ArrayList<>();


    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_ugc_story, null);
    }

    @Override
    protected void initView(View rootView) {
        vMyViewPager = (MyViewPager) rootView.findViewById(R.id.vMyViewPager);
        vTabLayout = (TabLayout) rootView.findViewById(R.id.vTabLayout);
        ivSearch = rootView.findViewById(R.id.ivSearch);
        vNewCreate = rootView.findViewById(R.id.vNewCreate);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (vMyViewPager != null) {
            // The tag is the first-load marker read and cleared in onResume.
            vMyViewPager.setTag(true);
        }
        initChildFragment(savedInstanceState);
    }

    private void initChildFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Taking the saved instances keeps the pager on the fragments the manager restored,
            // instead of making duplicates beside them.
            mStoryCommunityFragment = (StoryCommunityFragment) getParentFragmentManager().getFragment(savedInstanceState, STORY_COMMUNITY_KEY);
            mMyWorkFragment = (MyWorkFragment) getParentFragmentManager().getFragment(savedInstanceState, MY_WORK_KEY);
        } else {
            mStoryCommunityFragment = new StoryCommunityFragment();
            mMyWorkFragment = new MyWorkFragment();
        }
        mFragmentList.clear();
        mFragmentList.add(mStoryCommunityFragment);
        mFragmentList.add(mMyWorkFragment);
        mListTabName.add("故事社区");
        mListTabName.add("我的创作");
        // A limit equal to the page count keeps both pages alive, so neither is rebuilt when tabs
        // change.
        vMyViewPager.setOffscreenPageLimit(mFragmentList.size());
        vMyViewPager.setScroll(false);
        vMyViewPager.setAdapter(new MyFragmentPagerAdapter((FragmentActivity) mActivity, mFragmentList));
        vMyViewPager.setCurrentItem(0);// 选中第一个tab
        // setupWithViewPager creates the tabs from the adapter, so it must run before setTabView,
        // which loops over them.
        vTabLayout.setupWithViewPager(vMyViewPager);
        setTabView(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments that are still added are saved, since putFragment needs a fragment
        // attached to that manager.
        if (mStoryCommunityFragment != null && mStoryCommunityFragment.isAdded()) {
            getParentFragmentManager().putFragment(outState, STORY_COMMUNITY_KEY, mStoryCommunityFragment);
        }
        if (mMyWorkFragment != null && mMyWorkFragment.isAdded()) {
            getParentFragmentManager().putFragment(outState, MY_WORK_KEY, mMyWorkFragment);
        }
    }

    @Override
    protected void initListener() {
        vNewCreate.setOnClickListener(v -> {
            ActivityCallbackUtils.startWorkCreateActivity();
        });

        ivSearch.setOnClickListener(v -> {
            ActivityUtils.startActivity(UGCSearchActivity.class);
        });
    }

    /**
     * Gives each tab the custom layout and its starting color, collapses the underline of each
     * unselected tab after a post, and then adds the listener that animates later changes.
     */
    private void setTabView(int selectedTabPosition) {
        for (int i = 0; i < vTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = vTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.table_item_story);
            mViewHolder = new ViewHolder(tab.getCustomView());
            String name = mListTabName.get(i);
            mViewHolder.tvTabName.setText(name);
            if (i == selectedTabPosition) {
                mViewHolder.tvTabName.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                mViewHolder.tvTabName.setTextColor(ContextCompat.getColor(mActivity, R.color.color6863B2));
                mViewHolder.vLine.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHolder.vLine.collapseView();
                    }
                });
            }
            // The custom view covers the tab, so its own click handler selects the page.
            mViewHolder.vTabLalRoot.setOnClickListener(v -> vMyViewPager.setCurrentItem(tab.getPosition()));
        }
        vTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewHolder = new ViewHolder(tab.getCustomView());
                // Selection animates the text from the purple color to white and expands the
                // underline; unselecting runs the reverse.
                AnimationUtils.textColor(mViewHolder.tvTabName, ContextCompat.getColor(mActivity, R.color.color6863B2), ContextCompat.getColor(mActivity, R.color.white));
                mViewHolder.vLine.setVisibility(View.VISIBLE);
                mViewHolder.vLine.expandView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mViewHolder = new ViewHolder(tab.getCustomView());
                AnimationUtils.textColor(mViewHolder.tvTabName, ContextCompat.getColor(mActivity, R.color.white), ContextCompat.getColor(mActivity, R.color.color6863B2));
                mViewHolder.vLine.collapseView();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load runs only on the first resume after initData; posted, because the pager
        // makes its pages (the community page's views) at its first layout, after this resume.
        if (vMyViewPager != null && vMyViewPager.getTag() != null && (Boolean) vMyViewPager.getTag()) {
            vMyViewPager.setTag(false);
            vMyViewPager.post(mStoryCommunityFragment::loadData);
        }
        // While the "createWorkSuccess" flag is set, any resume away from the works tab switches
        // to it; the flag is not cleared here.
        if (vMyViewPager != null && vMyViewPager.getCurrentItem() != 1) {
            if (SPUtils.getInstance().getBoolean("createWorkSuccess")) {
                vMyViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        vMyViewPager.setCurrentItem(1);
                    }
                });
            }
        }
    }

    /**
     * Looks up the root, title and underline views inside one tab's custom view.
     */
    class ViewHolder {
        View vTabLalRoot;
        TextView tvTabName;
        ExpandCollapseView vLine;

        public ViewHolder(View headView) {
            vTabLalRoot = headView.findViewById(R.id.vTabLalRoot);
            tvTabName = (TextView) headView.findViewById(R.id.tvTabName);
            vLine = (ExpandCollapseView) headView.findViewById(R.id.vLine);
        }

    }


}
