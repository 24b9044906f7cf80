/*
 * Shows radio work categories as tabs. It reads a title label and a type from the launching intent
 * and asks RadioViewModel for the category list. Each kept category becomes a RadioClassFragment
 * page in a ViewPager that is linked to a TabLayout. Which categories are kept depends on the
 * label string: only type 1 categories qualify, and their gallery types must include TYPE_STORY
 * for one label or must lack it for the other. Each tab gets a custom view, and chooseTab restyles
 * its title colour and underline whenever the selected page changes.
 */
package com.renberia.watch.activity.radioplay.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.utils.BundleUtil;
import com.google.android.material.tabs.TabLayout;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.WorkCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class RadioClassifyActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    protected View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    protected TextView tvTitle;
    @AutoFindViewId(id = R.id.tabLayout)
    protected TabLayout tabLayout;
    @AutoFindViewId(id = R.id.viewPager)
    protected ViewPager viewPager;
    @AutoFindViewId(id = R.id.errorView)
    protected View errorView;
    @AutoFindViewId(id = R.id.emptyView)
    protected View emptyView;

    /**
     * Obtained in onSupportCreate before initData and initObserver run, since both of them use it.
     */
    RadioViewModel mRadioViewModel;
    private String mLabel;
    /**
     * Copied as-is into every page fragment's arguments under the key "type".
     */
    private String mType;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        mLabel = getIntent().getStringExtra("label");
        mType = getIntent().getStringExtra("type");

        tvTitle.setText(mLabel);

        mRadioViewModel = (new ViewModelProvider(this)).get(RadioViewModel.class);

        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView() {
        // With the two linked, the tabs are rebuilt from the adapter's page titles whenever an
        // adapter is set, which is why initTab runs only after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void initData() {
        mRadioViewModel.getClassifyList();
    }

    private void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                chooseTab(position);
                // Sets the limit back to five on every page selection, replacing the category
                // count applied when the data arrived.
                viewPager.setOffscreenPageLimit(5);
            }
        });
        viewPager.setOffscreenPageLimit(5);

        ivBack.setOnClickListener(v -> onBackPressed());
    }

    private void initObserver() {
        // 初始化LoadingDialog
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();

        mRadioViewModel.broadcastLabelLiveData.observe(this, data -> {
            if (data.getStatus() == StateData.DataStatus.SUCCESS) {
                loadingDialog.dismiss();
                List<WorkCategoryBean> workCategoryBeans = data.getData();
                if (workCategoryBeans != null) {
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                    for (WorkCategoryBean workCategoryBean : workCategoryBeans) {
                        if (workCategoryBean.getType() == 1) {
                            RadioClassFragment radioClassFragment = new RadioClassFragment();
                            // Each page carries its category's label name, its class id and this
                            // screen's type; the label name also becomes the tab title.
                            radioClassFragment.setArguments(BundleUtil.newBuilder().putString("label", workCategoryBean.getLabelName()).putString("classId", workCategoryBean.getClassId()).putString("type", mType).build());

                            // A null gallery-type list fails both branches, and any label other
                            // than these two adds no page, so in those cases the empty view is
                            // shown.
                            if ("绘本分类".equals(mLabel)) {
                                if (workCategoryBean.getClassGalTypes() != null && workCategoryBean.getClassGalTypes().contains("TYPE_STORY")) {
                                    viewPagerAdapter.addFragment(radioClassFragment, workCategoryBean.getLabelName());
                                }
                            } else if ("互动分类".equals(mLabel)) {
                                if (workCategoryBean.getClassGalTypes() != null && !workCategoryBean.getClassGalTypes().contains("TYPE_STORY")) {
                                    viewPagerAdapter.addFragment(radioClassFragment, workCategoryBean.getLabelName());
                                }
                            }
                        }
                    }
                    viewPager.setAdapter(viewPagerAdapter);
                    // Uses the count of all received categories, not of kept pages; for example, 8
                    // categories with 3 kept still give a limit of 8.
                    viewPager.setOffscreenPageLimit(workCategoryBeans.size());
                    // Must come after setAdapter, because setting the adapter recreated the tabs
                    // and would have dropped any custom views set earlier.
                    initTab();
                    // An empty or fully filtered list leaves zero tabs and shows the empty view,
                    // as a null list does.
                    if (viewPagerAdapter.getCount() == 0) {
                        showEmptyView();
                    } else {
                        showContentView();
                    }
                } else {
                    showEmptyView();
                }
            } else if (data.getStatus() == StateData.DataStatus.ERROR) {
                loadingDialog.dismiss();
                showErrorView();
            }
        });
    }

    private void initTab() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            // Replaces the default tab content with item_tab, so the title has to be copied by
            // hand from the tab's text, which is the adapter's page title.
            tab.setCustomView(R.layout.item_tab);

            View tabView = tab.getCustomView();
            if (tabView != null) {
                TextView tvTabTitle = tabView.findViewById(R.id.tvTabTitle);
                tvTabTitle.setText(tab.getText());

                // The index stored as the tag lets each listener read back which page to open;
                // passing false jumps there without a smooth scroll, and the page change listener
                // then restyles the tabs.
                tabView.setTag(i);
                tabView.setOnClickListener(v -> {
                    int position = (int) v.getTag();
                    viewPager.setCurrentItem(position, false);
                });
            }
        }

        // Styles the first tab as selected, matching page 0, which is shown right after the
        // adapter is set.
        chooseTab(0);
    }

    /**
     * 选择Tab
     */
    private void chooseTab(int position) {
        // Walks every tab: the selected one gets white text and a visible underline, and all
        // others get the white_60 colour with the underline gone; a tab missing its custom view or
        // child views is skipped by the null checks.
        int tabCountTmp = tabLayout.getTabCount();
        for (int i = 0; i < tabCountTmp; i++) {
            TabLayout.Tab tabTmp = tabLayout.getTabAt(i);
            View tabView = tabTmp != null ? tabTmp.getCustomView() : null;

            TextView tvTabTitle = tabView != null ? tabView.findViewById(R.id.tvTabTitle) : null;

            View viewTabLine = tabView != null ? tabView.findViewById(R.id.viewTabLine) : null;

            if (i == position) {
                if (tvTabTitle != null) {
                    tvTabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }

                if (viewTabLine != null) {
                    viewTabLine.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvTabTitle != null) {
                    tvTabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white_60));
                }

                if (viewTabLine != null) {
                    viewTabLine.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContentView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_animated_classify_new;
    }

    /**
     * Holds pages in two parallel lists that addFragment fills together, so index i in both lists
     * gives a fragment and its tab title. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * page being shown is resumed and the others stay started.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Nothing here notifies the ViewPager, so pages are added before setAdapter, as
         * initObserver does.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
