/*
 * Hosts a CelebrityFragment in the activity_celebrity layout and adds it only on a fresh start.
 */
package com.renberia.watch.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.renberia.watch.R;
import com.renberia.watch.activity.main.CelebrityFragment;
import com.renberia.watch.base.BaseActivity;

/**
 * Thin host screen that adds a new CelebrityFragment into fragment_container when it is first
 * created.
 */
public class CelebrityActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_celebrity;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, new CelebrityFragment());
            transaction.commit();
        }
    }
}
