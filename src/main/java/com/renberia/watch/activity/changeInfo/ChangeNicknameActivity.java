/*
 * Lets the user edit their nickname with typed text filtered toward Chinese characters and capped
 * at 10 characters, then saves it to the server. On create the field is prefilled with the stored
 * nickname and focused. A clear button fades in and out as the text empties or fills, and tapping
 * the background or saving hides the keyboard through hintKb. Saving rejects empty or unchanged
 * names locally, and on success refreshes cached user info and closes the screen; server errors
 * are shown as toasts.
 */
package com.renberia.watch.activity.changeInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.google.android.material.internal.TextWatcherAdapter;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.etNickname)
    private EditText etNickname;
    @AutoFindViewId(id = R.id.ivDelete)
    private View ivDelete;
    @AutoFindViewId(id = R.id.tvSave)
    private View tvSave;
    @AutoFindViewId(id = R.id.vParent)
    private View vParent;


    //限制输入表情
    private final InputFilter filter = new InputFilter() {
        // Returning null keeps the input as typed, and returning "" drops it. The pattern is
        // compiled on every call and matched against the whole source, not only start..end. If it
        // matches anywhere, every match is removed and the rest is returned at once, skipping the
        // per-character check. Otherwise, any character in start..end that StringUtils.isChinese
        // rejects drops the whole input.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[^\u4E00-\u9FA5a-zA-Z0-9-_]|[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]|[a-zA-Z0-9]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(source.toString());
            if (emojiMatcher.find()) {
                return emojiMatcher.replaceAll("");
            }
            //只允许输入中文
            for (int i = start; i < end; i++) {
                if (!StringUtils.isChinese(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("修改昵称");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The custom filter runs before the length cap, so the cap of 10 counts what survives
        // filtering. Because the filters are installed before setText, they also apply to the
        // stored nickname loaded next, which may therefore appear shortened or altered.
        etNickname.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
        etNickname.setText(UserUtils.getNickname());
        // Only makes the field focusable and gives it focus.
        showInputTips(etNickname);

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Fades the clear button only when its visibility actually needs to change, so typing
        // further characters does not replay the animation.
        etNickname.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (TextUtils.isEmpty(editable.toString())) {
                    if (ivDelete.getVisibility() == View.VISIBLE) {
                        AnimationUtils.fadeOut(ivDelete);
                    }
                } else {
                    if (ivDelete.getVisibility() == View.GONE) {
                        AnimationUtils.fadeIn(ivDelete);
                    }
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etNickname.setText("");
            }
        });
        // Tapping outside the field hides the keyboard and clears its focus.
        vParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKb(ChangeNicknameActivity.this);
            }
        });
        // The keyboard is hidden first, so it closes even when validation stops the save. The
        // trimmed text is compared with the stored nickname, so added spaces alone do not count as
        // a change.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKb(ChangeNicknameActivity.this);
                String newNickname = etNickname.getText().toString().trim();
                if (TextUtils.isEmpty(newNickname)) {
                    Toast.makeText(ChangeNicknameActivity.this, "昵称不能为空哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newNickname.equals(UserUtils.getNickname())) {
                    Toast.makeText(ChangeNicknameActivity.this, "新的昵称不能与旧的昵称相同哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //修改昵称
                QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                        .changeUserNickname(newNickname, new APICallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                //重新查询用户信息
                                QiWuService.getInstance().queryUserInfo(null);
                                // The toast and finish are posted to the root view so they run on
                                // the UI thread after the server accepts the name.
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChangeNicknameActivity.this, "昵称修改成功！", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows the text after the last '=' when there is one, for
                                        // example "status=taken" shows "taken"; otherwise it shows
                                        // the whole error text.
                                        String[] info = error.getInfo().split("=");
                                        if (info.length > 1) {
                                            Toast.makeText(ChangeNicknameActivity.this, info[info.length-1], Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ChangeNicknameActivity.this, error.getInfo(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void showInputTips(EditText v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    /**
     * Hides the soft keyboard from the focused view's window, but only when the input method is
     * active and a focused view with a window token exists. It then always clears focus from
     * etNickname.
     */
    public void hintKb(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        etNickname.clearFocus();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_nickname;
    }
}
