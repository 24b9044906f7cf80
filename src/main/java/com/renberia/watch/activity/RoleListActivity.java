/*
 * Shows FreeCelebrityFragment inside flContent, under a header titled "名人对话更多" with a back button
 * that closes the screen. onSupportCreate runs the setup steps in a fixed order: first the header
 * views, then the fragment, then the event and observer hooks.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renberia.watch.R;
import com.renberia.watch.activity.main.free.FreeCelebrityFragment;
import com.renberia.watch.base.BaseActivity;

/**
 * 名人对话更多
 */
public class RoleListActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    protected TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    protected View ivBack;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView() {
        tvTitle.setText("名人对话更多");
        ivBack.setOnClickListener(v -> finish());
    }

    private void initData() {
        showFragment();
    }

    private void showFragment() {
        FreeCelebrityFragment freeCelebrityFragment = new FreeCelebrityFragment();
        // replace removes whatever fragment flContent already holds. The call runs on every
        // creation, restored state included, so a fresh fragment always takes over. commit is
        // asynchronous, so the fragment attaches after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, freeCelebrityFragment).commit();
    }

    private void initEvent() {

    }

    private void initObserver() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_list;
    }


}
