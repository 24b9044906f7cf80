package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.AppConfig;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;

/**
 * Mobile-data alert of the Hw channel. Confirming stores isNetEnter, so the alert no longer opens
 * on a mobile connection; cancelling only closes it, and it opens again on the next one.
 */
public class NetWorkAlertActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.tvContent)
    private TextView tvContent;
    @AutoFindViewId(id = R.id.tvCancel)
    private TextView tvCancel;
    @AutoFindViewId(id = R.id.tvConfirm)
    private TextView tvConfirm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_net_work_alert;
    }

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvContent.setText("当前为移动网络，继续使用将消耗手机流量");
        tvCancel.setText("取消");
        tvConfirm.setText("继续使用");
    }

    @Override
    protected void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put(AppConfig.SpKey.isNetEnter, true);
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
