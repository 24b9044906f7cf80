package com.renberia.watch.activity.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a MyViewPager, one fragment each, in the order of the list; the fragments of an
 * activity's pager belong to its FragmentManager, those of a fragment's pager to its child manager.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList;

    public MyFragmentPagerAdapter(FragmentActivity activity, List<Fragment> fragmentList) {
        this(activity.getSupportFragmentManager(), fragmentList);
    }

    public MyFragmentPagerAdapter(Fragment fragment, List<Fragment> fragmentList) {
        this(fragment.getChildFragmentManager(), fragmentList);
    }

    private MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
