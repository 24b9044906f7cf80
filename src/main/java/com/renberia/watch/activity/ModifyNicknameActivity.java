/*
 * Lets the user edit their nickname and send it to the remote service. The field starts with the
 * stored nickname. A TextWatcher clips it to the configured length, and an InputFilter rejects any
 * inserted text that holds characters other than letters, digits or CJK ideographs. Closing the
 * keyboard cuts it to six characters again. Confirm sends the trimmed text and closes the screen
 * only after the service reports success.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ResourceUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.UserUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class ModifyNicknameActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.etContent)
    private EditText etContent;
    @AutoFindViewId(id = R.id.saDelete)
    private View saDelete;
    @AutoFindViewId(id = R.id.tvConfirm)
    private TextView tvConfirm;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The stored nickname is set before the watcher and the filter are attached below, so it
        // is neither length-checked nor character-filtered. The cursor goes to the trimmed length,
        // which is never more than the full length and so is always a valid index.
        etContent.setText(UserUtils.getNickname());
        etContent.setSelection(UserUtils.getNickname().trim().length());
        setNicknameLimit(etContent, ResourceUtils.getInteger(R.integer.nicknameLength));
        // setFilters replaces every filter already on the field, so this character filter becomes
        // the only one.
        etContent.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    protected void initListener() {
        super.initListener();
        saDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    modifyUserNickname(s);
                } else {
                    App.showToast("请输入昵称");
                }
            }
        });
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Runs only when the keyboard closes. The text is trimmed and cut to its first six
                // characters, so "abcdefgh" becomes "abcdef". The warning toast shows only when
                // the isXtcChannel flag is true.
                if (!isOpen) {
                    String s = etContent.getText().toString().trim();
                    if (s.length() > 6) {
                        etContent.setText(s.substring(0, 6));
                        if (ResourceUtils.getBoolean(R.bool.isXtcChannel)) {
                            App.showToast("用户名最长为6位");
                        }
                    }
                }
            }
        });
    }

    InputFilter inputFilter = new InputFilter() {
        // Matches any single character that is not an ASCII letter, not an ASCII digit and not in
        // the range U+4E00 to U+9FA5.
        final Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the inserted text. Returning an empty string drops the whole
            // inserted chunk, so pasting "ab!" inserts nothing at all, not "ab".
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                App.showToast("用户名仅可包含汉字，数字和字母");
                return "";
            }
        }
    };

    /**
     * 设置昵称长度限制
     */
    public void setNicknameLimit(EditText editText, final int length) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The resource is read again only to check that a limit exists; the comparison
                // uses the length parameter. Calling setText here fires this watcher again, so it
                // repeats until the text fits. With a limit of 6, pasting "xyz" after "abcdef"
                // gives 9 characters, which are cut to 8, then 7, then 6, with a toast on each
                // pass.
                int textLength = ResourceUtils.getInteger(R.integer.nicknameLength);
                if (textLength > 0) {//设置了长度限制
                    if (s.toString().trim().length() > length) {
                        setText(editText, s.toString().substring(0, s.length() - 1));
                        App.showToast("用户名最长为6位");
                    }
                }
            }
        });
    }

    /**
     * Empty or null input clears the field. Otherwise the cursor moves to the end, so typing
     * continues after the kept text.
     */
    public void setText(EditText editText, CharSequence newText) {
        if (TextUtils.isEmpty(newText)) {
            editText.setText("");
        } else {
            editText.setText(newText);
            editText.setSelection(editText.getText().toString().length()); // 将光标移动最后一个字符后面
        }
    }

    private void modifyUserNickname(String nickname) {
        // Both overrides call the helper's super method before their own work. On success the
        // activity finishes. On error the code and the message are shown joined with no separator.
        QiWuService.getInstance().modifyUserNickname(nickname, new DelayDialogCallbackHelper<Void>(this) {
            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                App.showToast("您的用户名已修改成功！");
                finish();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_name;
    }
}
