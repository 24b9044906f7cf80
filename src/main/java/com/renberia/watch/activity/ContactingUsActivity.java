/*
 * Contact screen that only sets its title: the longer complaint-and-contact label when
 * ChannelJudgeUtils' channel check returns true, the plain contact label otherwise.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.ChannelJudgeUtils;

/**
 * 投诉/联系我们
 */
public class ContactingUsActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacting_us;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        String title = ChannelJudgeUtils.isHuaweiChildChannel() ? "投诉/联系我们" : "联系我们";
        tvTitle.setText(title);
    }
}
