/*
 * Opens a single radio category full screen: the classId, label and type extras from the launching
 * intent set the title and the arguments of one RadioClassFragment placed in flContent.
 */
package com.renberia.watch.activity.radioplay.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.base.BaseActivity;

public class RadioListActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    protected View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    protected TextView tvTitle;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initData() {
        String classId = getIntent().getStringExtra("classId");
        String label = getIntent().getStringExtra("label");
        String type = getIntent().getStringExtra("type");

        tvTitle.setText(label);
        // Only classId and type reach the fragment; the label is used just for the screen title.
        showFragment(classId, type);
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> onBackPressed());
    }


    private void showFragment(String classId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("type", type);
        RadioClassFragment radioClassFragment = new RadioClassFragment();
        radioClassFragment.setArguments(bundle);
        // replace removes any fragment already in flContent, so only this one list is hosted
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, radioClassFragment).commit();
    }

    private void initView() {
    }

    private void initObserver() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_animated_list;
    }

}
