/*
 * Full-screen dialog that plays a prompt audio when its data loads and offers two listed options.
 * The voice button toggles pause and play on the shared PlayManger, and every dismissal pauses it.
 * The first option starts the VIP payment flow; only a true result closes the dialog and advances
 * RadioPlayMangerV2 to the next sentence. The other option closes the dialog and finishes
 * GalWorkActivity.
 */
package com.renberia.watch.activity.radioplay.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseDialog;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.utils.ActivityCallbackUtils;

import java.util.ArrayList;
import java.util.List;

public class BecomeVIPDialog extends BaseDialog {

  private final static String TAG = "BecomeVIPDialog";
  private RecyclerView mRvQuestion;
  private View mIvVoice;
  BecomeVipAdapter qnaOptionsAdapter;

  public BecomeVIPDialog(@NonNull Context context) {
    super(context);

    if (getWindow() != null) {
      getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible over the
      // screen.
      getWindow().setBackgroundDrawable(new ColorDrawable(0));
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  @Override
  protected View getRootView() {
    return View.inflate(getContext(), R.layout.dialog_become_vip, null);
  }

  @Override
  protected void initView(View view) {
    mIvVoice = view.findViewById(R.id.ivVoice);
    mRvQuestion = view.findViewById(R.id.rvQuestion);
    qnaOptionsAdapter = new BecomeVipAdapter();
    mRvQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
    mRvQuestion.setAdapter(qnaOptionsAdapter);
  }

  @Override
  protected void initData() {
    List<ChooseBean> list = new ArrayList<>();
    // This item's text must equal the literal compared in the adapter's click handler, or tapping
    // it falls into the exit branch.
    list.add(new ChooseBean("成为VIP","成为VIP"));
    list.add(new ChooseBean("退出作品","退出作品"));
    qnaOptionsAdapter.setItemList(list);
    // Playback starts as soon as the options are filled in, without waiting for a tap.
    PlayManger.getInstance().play("http://cdn.example/media/fufeiwanliu/vip.mp3");
  }

  @Override
  protected void initEvent() {
    super.initEvent();

    mIvVoice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 播放/暂停音频
        if (PlayManger.getInstance().isPlaying())
          PlayManger.getInstance().pause();
        else
          PlayManger.getInstance().play();
      }
    });

    // Pausing here covers every way the dialog closes: the option handlers' dismiss() calls and
    // any other dismissal.
    setOnDismissListener(di -> {
      PlayManger.getInstance().pause();
    });
  }

  public class BecomeVipAdapter extends CommonAdapter<ChooseBean> {

    @Override
    public Object getItemView(int position) {
      return R.layout.item_qna_option;
    }

    @Override
    public void onItemViewConvert(CommonViewHolder holder, ChooseBean qnaOption, int position) {
      holder.getTextView(R.id.tvQuestion).setText(qnaOption.getText());
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Audio is paused before either branch, so it stays paused even if the payment is
          // cancelled and the dialog stays open.
          PlayManger.getInstance().pause();
          if (qnaOption.getText().equals("成为VIP")){
            ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
              @Override
              public void accept(Boolean aBoolean) {
                // On a false result the dialog stays open and playback does not advance.
                if (aBoolean){
                  dismiss();
                  RadioPlayMangerV2.getInstance().nextSentence();
                }
              }
            });

          }else {
            // The dialog is dismissed before its host activity is finished.
            dismiss();
            ActivityUtils.finishActivity(GalWorkActivity.class);
          }

        }
      });
    }
  }
}
