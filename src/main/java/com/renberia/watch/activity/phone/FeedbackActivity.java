/*
 * Feedback form that requires both a feedback text and a contact (WeChat ID, QQ or phone number).
 * When both are filled it shows an acknowledgement toast and closes; the entered values are not
 * used elsewhere in this class.
 */
package com.renberia.watch.activity.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.util.Consumer;

import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.ViewUtils;

public class FeedbackActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vEnter)
    private View vEnter;
    @AutoFindViewId(id = R.id.etText)
    private EditText etText;
    @AutoFindViewId(id = R.id.etNum)
    private EditText etNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        ViewUtils.onlyClickView(vEnter, new Consumer<View>() {
            @Override
            public void accept(View item) {
                // Trimming means input made only of spaces counts as empty. The content field is
                // checked before the contact field, so only one message appears per tap.
                if(TextUtils.isEmpty(etText.getText().toString().trim())){
                    App.showToast("请输入填写反馈内容");
                    // The clicked view is tagged true only on the two validation-failure paths;
                    // the success path finishes without setting it.
                    item.setTag(true);
                } else if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
                    App.showToast("请输入微信号/QQ/手机号");
                    item.setTag(true);
                } else {
                    App.showToast("已收到您的建议，我们会尽快与您取得联系");
                    finish();
                }
            }
        });
    }
}
