/*
 * Account-destroy confirmation screen, whose confirm view only shows a notice and then closes the
 * screen.
 */
package com.renberia.watch.activity.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.ViewUtils;

public class DestroyAccountActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vEnter)
    private View vEnter;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_destory_account;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("注销账号");
        // The handler shows a toast saying the account will be destroyed after seven days, then
        // finishes, returning to the previous screen.
        ViewUtils.onlyClickView(vEnter, new Consumer<View>() {
            @Override
            public void accept(View item) {
                App.showToast("已申请账号注销，您的账号将会在7天后注销成功");
                finish();
            }
        });
    }
}
