/*
 * Hosts a UGCStoryFragment inside the fragment_container view of its layout and adds no other
 * behaviour.
 */
package com.renberia.watch.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renberia.watch.R;
import com.renberia.watch.activity.main.UGCStoryFragment;
import com.renberia.watch.base.BaseActivity;

/**
 * 共创故事首页
 */
public class CoCreateStoryHomeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_cocreate_story_home;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // After recreation the FragmentManager restores the earlier fragment itself, so returning
        // here avoids adding a second copy on top of it.
        if (savedInstanceState != null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        UGCStoryFragment ugcStoryFragment = new UGCStoryFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, ugcStoryFragment);
        fragmentTransaction.commit();
    }
}
