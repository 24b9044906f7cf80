/*
 * Drives an interactive answer-style radio play: the fragment registers a choice listener with the
 * RadioPlayMangerV2 singleton, which pushes back prologues, question content, settlement results,
 * background images, reward offers and end or VIP events. Question options appear in a two-column
 * grid, and a tap on an option sends its label back to the player with jumpLabelDown. The player
 * must be set up and the listener added before playback starts, and the listener is removed in
 * onDestroy. Reward claims go through RadioViewModel, whose LiveData result closes the dialogs and
 * moves playback on to the next sentence.
 */
package com.renberia.watch.activity.radioplay.galwork.answer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.BlurUtils;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.dialog.BecomeVIPDialog;
import com.renberia.watch.activity.radioplay.dialog.PrologueDialog;
import com.renberia.watch.activity.radioplay.dialog.QuestionRewardDialog;
import com.renberia.watch.activity.radioplay.galwork.BaseRadioPlayFragment;
import com.renberia.watch.activity.radioplay.play.BaseTools;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.v2.BaseRadioControl;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.bean.radio.newradio.RewardResult;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.SettlementPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;

import java.util.List;

public class AnswerFragment extends BaseRadioPlayFragment {
    private final static String TAG = "AnswerFragment";

    /**
     * Receives every player event for this fragment; the callbacks reach the fragment's views,
     * dialogs and adapter directly, so they rely on initView having run before playback starts in
     * initData.
     */
    private final BaseRadioControl.OnChooseDataChangeListener mOnChooseDataChangeListener = new BaseRadioControl.OnChooseDataChangeListener() {

        // Holds the current settlement popup so that a later onBalance can dismiss it before
        // building a new one.
        private SettlementPopup mSettlementPopup;

        @Override
        public void onPrologue(String content, String btnText) {
            // A new prologue dialog is built on each call, and the option card is made visible as
            // well.
            final PrologueDialog prologueDialog = new PrologueDialog(getContext());
            prologueDialog.setData(content, btnText);
            prologueDialog.show();

            mCvChooseImgCard.setVisibility(View.VISIBLE);
        }

        @Override
        public void onContent(ChooseBean title, List<ChooseBean> list) {
            LogUtil.i(TAG, "onContent title:" + title.getText());

            // Only a GONE card is made visible here; a card in the INVISIBLE state is left as it
            // is.
            if (mCvChooseImgCard.getVisibility() == View.GONE) {
                mCvChooseImgCard.setVisibility(View.VISIBLE);
            }
            tvTopic.setText(title.getText());

            // Replacing the list also changes the span lookup in initView, because that lookup
            // reads the adapter's list size.
            mCommonAdapter.setItemList(list);
        }

        @Override
        public synchronized void onBalance(ChooseBean currentSuccess, List<ChooseBean> successList) {
            if (mSettlementPopup != null) mSettlementPopup.dismiss();

            mSettlementPopup = new SettlementPopup(mActivity, currentSuccess, successList, new Consumer<String>() {
                @Override
                public void accept(String label) {
                    // The consumer receives the label chosen in the popup and always closes the
                    // popup first.
                    mSettlementPopup.dismiss();
                    // An empty label means there is nothing to continue with
                    if (TextUtils.isEmpty(label)) {
                        if (mActivity != null) mActivity.finish();
                    } else
                        RadioPlayMangerV2.getInstance().jumpLabelDown(label);
                }
            });
        }

        @Override
        public void onChangeBgUrl(String url) {
            LogUtil.i(TAG, " url:" + url);
            // The URL feeds both the option card image (ivChooseImg) and the blurred page
            // background (ivAnswerBackground).
            change(url, ivAnswerBackground, ivChooseImg);
        }

        @Override
        public void onClaim(String id, String label, String name) {
            // The old dialog's dismiss listener is cleared before dismissing it, because that
            // listener finishes the activity and replacing the dialog must not close the screen.
            if (mQuestionRewardDialog != null && mQuestionRewardDialog.isShowing()) {
                mQuestionRewardDialog.setOnDismissListener(null);
                mQuestionRewardDialog.dismiss();
            }

            mQuestionRewardDialog = new QuestionRewardDialog(getContext());
            mQuestionRewardDialog.setData(label);
            // Closing the reward dialog without claiming finishes the activity.
            mQuestionRewardDialog.setOnDismissListener(dialogInterface -> {
                FragmentActivity activity = getActivity();
                if (activity != null) activity.finish();
            });
            mQuestionRewardDialog.setOnQuestionRewardClickListener(() -> {
                // Claiming clears the finishing dismiss listener, so that when the reward observer
                // later dismisses this dialog on SUCCESS, playback continues and the activity
                // stays open.
                mQuestionRewardDialog.setOnDismissListener(null);
                mRadioViewModel.gainReward(id, label, name);
            });
            mQuestionRewardDialog.show();
        }

        @Override
        public void onPay() {

        }

        @Override
        public void onExamAssess(ChooseBean title, List<ChooseBean> list) {
        }

        @Override
        public void onClose() {
            FragmentActivity activity = getActivity();
            if (activity != null) activity.finish();
        }

        @Override
        public void onNeedVip() {
            // A non-VIP user is sent to payment: if payment succeeds the player moves to the next
            // sentence, otherwise a BecomeVIPDialog is shown. A user who is already VIP continues
            // at once.
            if (!VipHelper.INSTANCE.isBroadcastVIP()) {
                ActivityCallbackUtils.payVip(paySuccess -> {
                    if (paySuccess) {
                        RadioPlayMangerV2.getInstance().nextSentence();
                    } else {
                        Context context = getContext();
                        BecomeVIPDialog becomeVIPDialog = new BecomeVIPDialog(context);
                        becomeVIPDialog.show();
                    }
                });
            } else {
                RadioPlayMangerV2.getInstance().nextSentence();
            }
        }
    };

    protected ImageView ivChooseImg;
    private View mCvChooseImgCard;
    protected RecyclerView rvChooseContent;
    private View ivBack;
    private TextView tvTitle;
    protected TextView tvTopic;

    private RadioViewModel mRadioViewModel;
    private QuestionRewardDialog mQuestionRewardDialog;
    protected ImageView ivAnswerBackground;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return View.inflate(getContext(), R.layout.fragment_answer, null);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Scoped to this fragment, so the reward LiveData observed in initListener belongs to the
        // same instance that gainReward uses.
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);

        ivChooseImg = view.findViewById(R.id.ivChooseImg);

        ivAnswerBackground = view.findViewById(R.id.ivAnswerBackground);

        ivBack = view.findViewById(R.id.ivBack);
        mCvChooseImgCard = view.findViewById(R.id.cvChooseImgCard);
        rvChooseContent = view.findViewById(R.id.rvChooseContent);
        tvTopic = view.findViewById(R.id.tvTopic);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("点选互动");

        // Two columns, and the span lookup below gives item 0 both columns only when there are
        // exactly three options. With 3 options the first fills a row and the next two share the
        // second row; with 4 options they form a 2×2 grid; with 2 or 5 options every item takes
        // one column.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With three options the first one spans the full row
                if (position == 0) {
                    if (mCommonAdapter.getItemList().size() == 3) return 2;
                }
                return 1;
            }
        });
        rvChooseContent.setLayoutManager(gridLayoutManager);
        rvChooseContent.setAdapter(mCommonAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: the player is set to answer data before the listener is added and before
        // playback starts, so the first events reach this fragment.
        RadioPlayMangerV2.getInstance().init(RadioPlayMangerV2.DataType.answer);
        RadioPlayMangerV2.getInstance().addChooseDataChangeListener(mOnChooseDataChangeListener);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean returns false when the key is absent, so arguments without isRestart also
            // call startRadio. Only true restarts from play(0).
            boolean isRestart = arguments.getBoolean("isRestart");
            if (isRestart)
                RadioPlayMangerV2.getInstance().play(0);
            else
                RadioPlayMangerV2.getInstance().startRadio();
        } else {
            RadioPlayMangerV2.getInstance().startRadio();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivBack.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) activity.onBackPressed();
        });
        // One loading dialog is shared by every state the reward observer receives.
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        // The observer is bound to the fragment's lifecycle. LOADING shows the loader. SUCCESS
        // closes the loader and the reward dialog and moves to the next sentence whether or not
        // the reward succeeded; only the toast differs. ERROR closes the loader and shows the
        // error text, and it does not advance playback or close the reward dialog.
        mRadioViewModel.gainRewardResultData.observe(this, new Observer<StateData<RewardResult>>() {
            @Override
            public void onChanged(StateData<RewardResult> rewardResultStateData) {
                if (rewardResultStateData.getStatus() == StateData.DataStatus.LOADING) {
                    loadingDialog.show();
                } else if (rewardResultStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    RewardResult rewardResult = rewardResultStateData.getData();
                    loadingDialog.dismiss();
                    if (mQuestionRewardDialog != null) mQuestionRewardDialog.dismiss();
                    if (rewardResult != null && rewardResult.isSuccess()) {
                        Toast.makeText(getContext(), "获取奖励成功", Toast.LENGTH_SHORT).show();
                        RadioPlayMangerV2.getInstance().nextSentence();
                    } else {
                        RadioPlayMangerV2.getInstance().nextSentence();
                        Toast.makeText(getContext(), "获取奖励失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (rewardResultStateData.getStatus() == StateData.DataStatus.ERROR) {
                    loadingDialog.dismiss();
                    Toast.makeText(getContext(), rewardResultStateData.getError(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Renders one option. A key of "vip" gets a VIP icon and badge, a key of "yueduquan" gets a
     * book icon with a count such as "x3" taken from the bean's value, and those two get the red
     * background. Any other key, or no key, hides vState and uses the purple background.
     */
    private final CommonAdapter<ChooseBean> mCommonAdapter = new CommonAdapter<ChooseBean>() {

        @Override
        protected Object getItemView(int position) {
            return R.layout.item_answer_option;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, ChooseBean bean, int position) {
            View vRoot = holder.getView(R.id.vRoot);
            TextView tvQuestion = holder.getView(R.id.tvQuestion);
            View vState = holder.getView(R.id.vState);
            ImageView ivIcon = holder.getView(R.id.ivIcon);
            ImageView ivVip = holder.getView(R.id.ivVip);
            TextView tvNum = holder.getView(R.id.tvNum);
            tvQuestion.setText(bean.getText());
            final String key = bean.getKey();
            Log.i("chen", "onItemViewConvertTT: " + bean.toString());
            // TextUtils.isEmpty guards the equals calls, so a null or empty key falls through to
            // the plain branch.
            if (!TextUtils.isEmpty(key) && key.equals("vip")) {
                vState.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.mipmap.icon_vip);
                ivVip.setVisibility(View.VISIBLE);
                tvNum.setVisibility(View.GONE);
                tvQuestion.setBackgroundResource(R.drawable.bg_radius_red_gradient_line_d24);
            } else if (!TextUtils.isEmpty(key) && key.equals("yueduquan")) {
                vState.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.mipmap.img_book);
                tvNum.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
                tvNum.setText("x" + bean.getValue());
                tvQuestion.setBackgroundResource(R.drawable.bg_radius_red_gradient_line_d24);
            } else {
                vState.setVisibility(View.GONE);
                tvQuestion.setBackgroundResource(R.drawable.bg_radius_purple_gradient_line_d24);
            }
            vRoot.setOnClickListener(v -> {
                // A second tap within 500 ms is ignored, so one option cannot trigger two jumps.
                if (BaseTools.isFastDoubleClick(500, "")) return;
                // Both players are paused before any branch runs, so a tap always stops audio,
                // even when no jump follows.
                PlayManger.getInstance().pause();
                RadioPlayMangerV2.getInstance().pause();
                // A VIP option pressed by a non-VIP user opens payment with no callback, so
                // playback stays paused. Any other option, including a VIP option for a VIP user,
                // stops the player and jumps to its label. A yueduquan option only pauses.
                if (!TextUtils.isEmpty(key) && key.equals("vip") && !VipHelper.INSTANCE.isBroadcastVIP()) {
                    ActivityCallbackUtils.payVip(null);
                } else if (TextUtils.isEmpty(key) || !key.equals("yueduquan")) {
                    RadioPlayMangerV2.getInstance().stop();
                    RadioPlayMangerV2.getInstance().jumpLabelDown(bean.getLabel());
                }
            });
        }
    };

    /**
     * Shows just each option's text; a tap, with a 600 ms double-tap guard, pauses the player and
     * jumps to the option's label without calling stop first.
     */
    private static class SelectionAdapter extends CommonAdapter<ChooseBean> {
        @Override
        protected Object getItemView(int position) {
            return R.layout.item_selection;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, ChooseBean bean, int position) {
            holder.getTextView(R.id.tvTitle).setText(bean.getText());
            holder.getView(R.id.tvTitle).setOnClickListener(v -> {
                if (BaseTools.isFastDoubleClick(600, "")) return;
                RadioPlayMangerV2.getInstance().pause();
                RadioPlayMangerV2.getInstance().jumpLabelDown(bean.getLabel());
            });
        }
    }

    @Override
    public void onDestroy() {
        // The player is a singleton that outlives the fragment, so it is released and this
        // fragment's listener is removed here; otherwise later events would reach destroyed views.
        super.onDestroy();
        RadioPlayMangerV2.getInstance().release();
        RadioPlayMangerV2.getInstance().removeChooseDataChangeListener(mOnChooseDataChangeListener);
    }

    @Override
    protected void changePlaySate() {
    }

    @Override
    public void change(String url, ImageView iv_bg, ImageView iv_chart) {
        // A null or empty URL leaves both images unchanged.
        if (!TextUtils.isEmpty(url)) {
            Drawable drawable = iv_bg.getDrawable();
            // String.replace changes every occurrence of "https" in the URL to "http", and the
            // result is used by both loads below.
            final String imgUrl = url.replace("https", "http");
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
            // The card image cross-fades over 300 ms only when the background already shows
            // something, which is used as its placeholder; on the first load there is nothing to
            // fade from, so it loads without fade.
            if (drawable != null) {
                Glide.with(App.getInstance()).load(imgUrl).placeholder(drawable).transition(DrawableTransitionOptions
                        .withCrossFade(factory)).into(iv_chart);
            } else {
                Glide.with(App.getInstance()).load(imgUrl).into(iv_chart);
            }

            // The background load starts 100 ms after the card load and reuses the same adjusted
            // URL.
            iv_chart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both listener callbacks return false, so Glide still sets the image into
                    // ivAnswerBackground itself; the listener only adds the blur step once the
                    // image is ready.
                    Glide.with(App.getInstance()).load(imgUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Blur the loaded background off the main thread and show it as the default background
                            ivAnswerBackground.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The view is drawn here; the blur runs on a pool thread to
                                    // keep the main thread free.
                                    Bitmap bmp = BlurUtils.drawBitmap(ivAnswerBackground, 1.0f);
                                    ThreadUtils.getCachedPool().execute(() -> {
                                        // Blurs with radius 25, then posts back to the view so
                                        // that ivBackgroundDefault is updated on the main thread.
                                        Bitmap bmp2 = BlurUtils.blur(getContext(), bmp, 25f);
                                        ivAnswerBackground.post(() -> ivBackgroundDefault.setImageBitmap(bmp2));
                                    });

                                }
                            });
                            return false;
                        }
                    }).into(ivAnswerBackground);
                }
            }, 100);
        }
    }
}
