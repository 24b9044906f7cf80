/*
 * Screen for changing age; its only code returns the age layout and forwards onSupportCreate to
 * BaseActivity, with no editing logic of its own.
 */
package com.renberia.watch.activity.changeInfo;

import android.os.Bundle;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;

/**
 * 修改年龄
 */
public class ChangeAgeActivity extends BaseActivity {


    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_age;
    }
}
