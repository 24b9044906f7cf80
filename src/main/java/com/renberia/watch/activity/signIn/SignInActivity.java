/*
 * Fetches the user's sign-in record from the service, fades in the content, and renders three
 * things: the accumulated day count, a reward rule sentence, and a numbered timeline of daily
 * rewards. Each day has a normal and an important reward column. Tapping a claim button runs
 * setButtonClick, then setUserReward, then getSignInReward. A successful claim reloads everything
 * through checkSignIn and opens SignInRewardPopup. VIP-duration rewards need a logged-in user;
 * otherwise the bind flow opens, and a positive result also reloads through checkSignIn. Every
 * reload rebuilds the layout manager and adapter from the fresh SignInBean.
 */
package com.renberia.watch.activity.signIn;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.popup.SignInRewardPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.List;

public class SignInActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.vParent)
    private View vParent;
    @AutoFindViewId(id = R.id.tvSignInDate)
    private TextView tvSignInDate;
    @AutoFindViewId(id = R.id.tvSignInContent)
    private TextView tvSignInContent;
    @AutoFindViewId(id = R.id.rvDefault)
    private RecyclerView rvDefault;


    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Reports a page-view analytics event tagged with this page's name.
        UmengUtils.onEvent("view_page", UmengUtils.getMap("page_name", "签到页"));
        tvTitle.setText("签到");
        // checkSignIn is the one reload path, used here, after a reward is claimed and after a
        // successful bind.
        checkSignIn();
        ivBack.setOnClickListener(view -> finish());
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    private void checkSignIn() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).querySignIn(new APICallback<SignInBean>() {
            @Override
            public void onSuccess(SignInBean signInBean) {
                // The success work is posted to the root view so the fade and all view binding run
                // on the UI thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationUtils.fadeIn(vParent);
                        setDefaultData(signInBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getInfo());
            }
        });
    }

    /**
     * 默认签到页面数据
     */
    private void setDefaultData(SignInBean signInBean) {
        // Formatting to a String avoids the TextView.setText(int) overload, which would treat the
        // count as a string resource id.
        tvSignInDate.setText(String.format("%d", signInBean.getAccumulativeDays()));

        StringBuilder sb = new StringBuilder();
        List<Integer> vipExistDays = signInBean.getVipExistDays();
        // A null or empty threshold list falls back to a generic description of the possible
        // rewards.
        if (vipExistDays == null || vipExistDays.isEmpty()) {
            sb.append("用户将根据签到的天数获取对应的奖励，奖励内容可能包含阅读点、阅读时长、阅读券");
        } else {
            // Builds the VIP rule from the day thresholds. For example, [3, 7, 15] gives
            // "累计签到3天/7天/15天可领取VIP体验卡". With a single entry [5], only the i == 0 branch runs and
            // closes the sentence, giving "累计签到5天可领取VIP体验卡".
            for (int i = 0; i < vipExistDays.size(); i++) {
                Integer integer = vipExistDays.get(i);
                if (i == 0) {
                    sb.append("累计签到");
                    sb.append(integer);
                    sb.append(vipExistDays.size() == 1 ? "天可领取VIP体验卡" : "天/");
                } else if (i == vipExistDays.size() - 1) {
                    sb.append(integer);
                    sb.append("天可领取VIP体验卡");
                } else {
                    sb.append(integer);
                    sb.append("天/");
                }
            }
        }
        tvSignInContent.setText(sb.toString());


        // A one-span vertical grid acts as a plain list; motion splitting is off so two rows
        // cannot be pressed at once.
        rvDefault.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        rvDefault.setNestedScrollingEnabled(true);
        rvDefault.setMotionEventSplittingEnabled(false);
        // The same list is both handed to the adapter and read by the binder to detect the last
        // row.
        List<SignInBean.RecordsDTO> records = signInBean.getRecords();
        rvDefault.setAdapter(new CommonAdapter<SignInBean.RecordsDTO>(records) {
            @Override
            protected Object getItemView(int i) {
                return R.layout.item_signin_default;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, SignInBean.RecordsDTO dataBean, int position) {
                ImageView ivNormalIcon = (ImageView) holder.getView(R.id.ivNormalIcon);
                TextView tvNormalContent = (TextView) holder.getView(R.id.tvNormalContent);
                TextView tvNormalButton = (TextView) holder.getView(R.id.tvNormalButton);

                ImageView ivImportantIcon = (ImageView) holder.getView(R.id.ivImportantIcon);
                TextView tvImportantContent = (TextView) holder.getView(R.id.tvImportantContent);
                TextView tvImportantButton = (TextView) holder.getView(R.id.tvImportantButton);

                // A null normal reward clears the normal column; the important column and the
                // timeline styling are still bound.
                // Otherwise only one reward kind is shown, in priority order: a VIP day card, then reading
                // tickets, then growth points.
                SignInBean.RecordsDTO.RewardDTO normalUserReward = dataBean.getNormalUserReward();
                if (normalUserReward == null) {
                    ivNormalIcon.setImageDrawable(null);
                    tvNormalContent.setText("");
                } else if (normalUserReward.getVipDuration() > 0) {
                    ivNormalIcon.setImageResource(R.mipmap.img_qiandao_vip);
                    tvNormalContent.setText("VIP日卡");
                } else if (normalUserReward.getReadTicket() > 0) {
                    ivNormalIcon.setImageResource(R.mipmap.img_book);
                    tvNormalContent.setText("+" + normalUserReward.getReadTicket());
                } else {
                    ivNormalIcon.setImageResource(R.mipmap.img_qiandao_lilian);
                    tvNormalContent.setText("+" + normalUserReward.getGrowth());
                }
                // The button's look depends only on whether the day is signed in and whether this
                // column's reward was already taken.
                setDefaultButtonStatus(dataBean.getSignInState(), dataBean.getNormalUserRewardUsed(), tvNormalButton);
                // A null listener is set when there is no reward, so a recycled row cannot keep a
                // previous row's handler.
                tvNormalButton.setOnClickListener(normalUserReward == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flags are read from dataBean at tap time, and position is the
                        // adapter position captured when the row was bound.
                        setButtonClick(position, dataBean.getSignInState(), dataBean.getNormalUserRewardUsed(), true, dataBean);
                    }
                });

                SignInBean.RecordsDTO.RewardDTO importantUserReward = dataBean.getImportantUserReward();
                if (importantUserReward == null) {
                    ivImportantIcon.setImageDrawable(null);
                    tvImportantContent.setText("");
                } else if (importantUserReward.getVipDuration() > 0) {
                    ivImportantIcon.setImageResource(R.mipmap.img_qiandao_vip);
                    tvImportantContent.setText("VIP日卡");
                } else if (importantUserReward.getReadTicket() > 0) {
                    ivImportantIcon.setImageResource(R.mipmap.img_book);
                    tvImportantContent.setText("+" + importantUserReward.getReadTicket());
                } else {
                    ivImportantIcon.setImageResource(R.mipmap.img_qiandao_lilian);
                    tvImportantContent.setText("+" + importantUserReward.getGrowth());
                }
                setDefaultButtonStatus(dataBean.getSignInState(), dataBean.getImportantUserRewardUsed(), tvImportantButton);
                tvImportantButton.setOnClickListener(importantUserReward == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only records whose user type is exactly "IMPORTANT" may claim this
                        // column; any other user gets a VIP-only toast, whatever the sign-in
                        // state.
                        if ("IMPORTANT".equals(dataBean.getUserType())) {
                            setButtonClick(position, dataBean.getSignInState(), dataBean.getImportantUserRewardUsed(), false, dataBean);
                        } else {
                            App.showToast("VIP专属哦");
                        }
                    }
                });

                TextView tvNum = (TextView) holder.getView(R.id.tvNum);
                ImageView ivStyleTop = (ImageView) holder.getView(R.id.ivStyleTop);
                ImageView ivStyleBottom = (ImageView) holder.getView(R.id.ivStyleBottom);
                // Rows are labelled with 1-based day numbers, so the row at position 0 is day 1.
                tvNum.setText(String.valueOf(position + 1));
                // The first row has only a lower connector, and its number is always yellow. The
                // connector turns yellow only when day 2 is reached; for example, 1 accumulated
                // day leaves it purple.
                if (position == 0) {
                    ivStyleBottom.setVisibility(View.VISIBLE);
                    ivStyleTop.setVisibility(View.GONE);
                    ivStyleBottom.setBackgroundColor(ContextCompat.getColor(getContext(), signInBean.getAccumulativeDays() > 1 ? R.color.color_F7D22F : R.color.color_756FCC));
                    tvNum.setBackgroundResource(R.drawable.circle_yellow_45);
                    tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.color645EAD));
                } else if (position == records.size() - 1) {
                    ivStyleBottom.setVisibility(View.GONE);
                    ivStyleTop.setVisibility(View.VISIBLE);
                    if (signInBean.getAccumulativeDays() >= position + 1) {
                        tvNum.setBackgroundResource(R.drawable.circle_yellow_45);
                        ivStyleTop.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F7D22F));
                        tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.color645EAD));
                    } else {
                        ivStyleTop.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_756FCC));
                        tvNum.setBackgroundResource(R.drawable.circle_purple_45);
                        tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                } else {
                    ivStyleBottom.setVisibility(View.VISIBLE);
                    ivStyleTop.setVisibility(View.VISIBLE);
                    // Middle rows are yellow up to the accumulated count. For example, with 3
                    // days, the row at position 1 (day 2) gets a yellow lower connector, and the
                    // row at position 2 (day 3) gets a purple one because the streak ends there.
                    if (signInBean.getAccumulativeDays() >= position + 1) {
                        tvNum.setBackgroundResource(R.drawable.circle_yellow_45);
                        ivStyleTop.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F7D22F));
                        tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.color645EAD));
                        if (signInBean.getAccumulativeDays() == position + 1) {
                            //当前为连续天数的最后一天，底部灰
                            ivStyleBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_756FCC));
                        } else {
                            //否则位黄色
                            ivStyleBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F7D22F));
                        }
                    } else {
                        ivStyleTop.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_756FCC));
                        ivStyleBottom.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_756FCC));
                        tvNum.setBackgroundResource(R.drawable.circle_purple_45);
                        tvNum.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                }
            }
        });

    }

    /**
     * 普通/重要用户，签到状态
     *
     * @param isCheckIn    是否签到
     * @param isRewardUsed 是否已领取
     * @param tvButton     按钮
     */
    private void setDefaultButtonStatus(boolean isCheckIn, boolean isRewardUsed, TextView tvButton) {
        // Three states: not signed in, signed in with the reward unclaimed ("领取"), and signed in
        // with the reward claimed.
        if (isCheckIn) {
            if (isRewardUsed) {
                tvButton.setBackgroundResource(R.drawable.bg_sign_button_default);
                tvButton.setText("已领取");
                tvButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color645EAD));
            } else {
                tvButton.setBackgroundResource(R.drawable.bg_text_right);
                tvButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color2F2B65));
                tvButton.setText("领取");
            }
        } else {
            tvButton.setBackgroundResource(R.drawable.bg_sign_button_default);
            tvButton.setText("未签到");
            tvButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color645EAD));
        }
    }

    //为ImageView设置饱和度
    private void setImageColorFilter(ImageView iv, int saturation) {
        // 创建一个ColorMatrix对象 （也就是颜色矩阵，存放着三位色彩如透明度、色相等的数据）
        ColorMatrix cm = new ColorMatrix();
        // 设置饱和度（flot类型），因此转换下
        cm.setSaturation(saturation);
        // 创建颜色过滤器
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        // 设置图片的颜色过滤器
        iv.setColorFilter(colorMatrixColorFilter);
    }

    /**
     * 普通/重要用户，--按钮 点击事件
     *
     * @param isNormalUser true->普通用户，false->重要用户
     */
    private void setButtonClick(int position, boolean isCheckIn, boolean isRewardUsed, boolean isNormalUser, SignInBean.RecordsDTO dataBean) {
        // Re-checks the state at tap time, so only a signed-in, unclaimed reward goes on to be
        // claimed; isNormalUser chooses which reward's VIP duration and which type string,
        // "NORMAL" or "IMPORTANT", are sent.
        if (isCheckIn) {
            if (isRewardUsed) {
                App.showToast("请勿重复领取");
            } else {
                if (isNormalUser) {
                    // The reward here is non-null because the click listener is only installed
                    // when the reward exists.
                    setUserReward(position, "NORMAL", dataBean.getNormalUserReward().getVipDuration(), dataBean);
                } else {
                    setUserReward(position, "IMPORTANT", dataBean.getImportantUserReward().getVipDuration(), dataBean);
                }
            }
        } else {
            App.showToast("未达到领取条件");
        }
    }

    private void setUserReward(int position, String userType, int vipDuration, SignInBean.RecordsDTO dataBean) {
        // Rewards with a VIP duration need a logged-in user; other rewards are claimed directly.
        // The analytics label uses the 1-based day, so position 2 gives "奖励领取-3天-VIP" or
        // "奖励领取-3天".
        if (vipDuration > 0) {
            if (UserUtils.isLogin()) {
                getSignInReward(dataBean.getSignInId(), userType);
                UmengUtils.onEvent("click_signin_page", UmengUtils.getMap("select", "奖励领取-" + (position + 1) + "天-VIP"));
            } else {
                // Opens the bind flow with this record's tips audio. A true result only reloads
                // the page and does not claim the reward, so the user must tap again.
                ActivityCallbackUtils.openBind(dataBean.getTipsAudioUrl(), new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            checkSignIn();
                        }
                    }
                });
            }
        } else {
            getSignInReward(dataBean.getSignInId(), userType);
            UmengUtils.onEvent("click_signin_page", UmengUtils.getMap("select", "奖励领取-" + (position + 1) + "天"));
        }
    }


    /**
     * Claims one reward kind for a sign-in id. On success it posts to the UI thread to reload the
     * list and show the reward popup; on failure it shows the error code joined directly to the
     * message.
     */
    private void getSignInReward(String signInId, String rewardType) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).querySignInReward(signInId, rewardType, new APICallback<SignInRewardBean>() {
            @Override
            public void onSuccess(SignInRewardBean signInBean) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Reloading re-reads the claimed flags from the server, so the claimed
                        // button shows its new state under the popup.
                        checkSignIn();
                        new SignInRewardPopup(getContext(), SignInActivity.this, signInBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_signin;
    }
}
