/*
 * Shows a full-screen list of ChooseBean options and routes each tap by the option's key. setData
 * fills the adapter that initView builds, setTitle starts audio for a bean through PlayManger, and
 * the voice icon calls PlayManger's no-argument play(). Every accepted tap pauses that player
 * first. A "vip" tap either opens payment or, for a broadcast VIP, closes the dialog and jumps
 * RadioPlayMangerV2 to the option's label; a "yueduquan" tap goes to the registered listener; any
 * other key jumps straight away.
 */
package com.renberia.watch.activity.radioplay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.utils.LogUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.play.BaseTools;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseDialog;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.utils.ActivityCallbackUtils;

import java.util.List;

public class QuestionOptionsDialog extends BaseDialog {

    private final static String TAG = "QuestionOptionsDialog";
    private RecyclerView mRvQuestion;
    private View mIvVoice;
    QnAOptionsAdapter qnaOptionsAdapter;
    /**
     * Only consulted for "yueduquan" options; while it is null such taps just pause playback and
     * leave the dialog open.
     */
    private OnQuestionClickListener mOnQuestionClickListener;

    public void setOnQuestionClickListener(OnQuestionClickListener onQuestionClickListener) {
        this.mOnQuestionClickListener = onQuestionClickListener;
    }

    /**
     * Stretches the window to -1 by -1 (MATCH_PARENT both ways) with a transparent background and
     * the full-screen flag; all of this is skipped when the dialog has no window.
     */
    public QuestionOptionsDialog(@NonNull Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setLayout(-1, -1);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected View getRootView() {
        return View.inflate(getContext(), R.layout.dialog_question_options, null);
    }

    @Override
    protected void initView(View view) {
        mIvVoice = view.findViewById(R.id.ivVoice);
        mRvQuestion = view.findViewById(R.id.rvQuestion);
        // The adapter exists only after initView runs, so setData relies on that having happened.
        qnaOptionsAdapter = new QnAOptionsAdapter();
        mRvQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvQuestion.setAdapter(qnaOptionsAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayManger.getInstance().play();
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void setData(List<ChooseBean> list) {
        qnaOptionsAdapter.setItemList(list);
    }

    /**
     * Despite the name, no title text is set: the bean is logged and its play URL handed to
     * PlayManger. A null bean logs "null" and then throws at getPlayUrl.
     */
    public void setTitle(ChooseBean chooseBean) {
        LogUtils.i(TAG, "setTitle:" + chooseBean);
        PlayManger.getInstance().play(chooseBean.getPlayUrl());
    }

    public class QnAOptionsAdapter extends CommonAdapter<ChooseBean> {

        @Override
        public Object getItemView(int type) {
            return R.layout.item_qna_option;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, ChooseBean data, int position) {
            TextView textView = holder.getTextView(R.id.tvQuestion);
            View vState = holder.getView(R.id.vState);
            ImageView imageView = (ImageView) holder.getView(R.id.ivIcon);
            ImageView vipImageView = (ImageView) holder.getView(R.id.ivVip);
            TextView tvNum = (TextView) holder.getView(R.id.tvNum);
            textView.setText(data.getText());
            // A null or empty key fails the isEmpty guard and falls to the default purple style,
            // so equals never runs on null.
            String key = data.getKey();
            if (!TextUtils.isEmpty(key) && key.equals("vip")) {//vip
                // The vip and voucher branches each set the visibility of both tvNum and
                // vipImageView, so a recycled row moving between those two styles drops the other
                // one's badge.
                vState.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.icon_vip);
                vipImageView.setVisibility(View.VISIBLE);
                tvNum.setVisibility(View.GONE);
                textView.setBackgroundResource(R.drawable.bg_radius_red_gradient_line_d24);
            } else if (!TextUtils.isEmpty(key) && key.equals("yueduquan")) {//阅读券
                vState.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.img_book);
                tvNum.setVisibility(View.VISIBLE);
                vipImageView.setVisibility(View.GONE);
                // Shows the count with an x prefix, e.g. a value of 3 reads "x3".
                tvNum.setText("x" + data.getValue());
                textView.setBackgroundResource(R.drawable.bg_radius_red_gradient_line_d24);
            } else {
                vState.setVisibility(View.GONE);
                textView.setBackgroundResource(R.drawable.bg_radius_purple_gradient_line_d24);
            }

            holder.itemView.setOnClickListener(v -> {
                // Taps rejected by the double-click check are ignored entirely, before playback is
                // paused.
                if (BaseTools.isFastDoubleClick(500, "")) return;
                PlayManger.getInstance().pause();
                if (!TextUtils.isEmpty(key) && key.equals("vip")) {//vip
                    // A non-VIP user gets the payment screen while the dialog stays open and
                    // playback stays paused.
                    if (!VipHelper.INSTANCE.isBroadcastVIP()) {
                        //开启VIP页面，执行action
                        ActivityCallbackUtils.payVip(null);
                    }else{
                        // The dismiss listener is cleared first so whatever the caller registered
                        // does not run for this dismissal; playback is then stopped and the player
                        // jumps to the option's label.
                        setOnDismissListener(null);
                        dismiss();
                        RadioPlayMangerV2.getInstance().stop();
                        RadioPlayMangerV2.getInstance().jumpLabelDown(data.getLabel());
                    }
                } else if (!TextUtils.isEmpty(key) && key.equals("yueduquan")) {//阅读券
                    if (mOnQuestionClickListener != null) {
                        mOnQuestionClickListener.onReadNumber(data);
                    }
                } else {
                    setOnDismissListener(null);
                    dismiss();
                    RadioPlayMangerV2.getInstance().stop();
                    RadioPlayMangerV2.getInstance().jumpLabelDown(data.getLabel());
                }
            });
        }
    }

    public interface OnQuestionClickListener {
        void onReadNumber(ChooseBean data);
    }


}
