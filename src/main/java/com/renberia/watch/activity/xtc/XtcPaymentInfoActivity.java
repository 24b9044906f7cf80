/*
 * Shows a payment page for the ChatMsgBean passed in the intent extras. Work runs as a chain of
 * asynchronous steps. A page-config lookup returns a DefaultPayBean, which supplies a long image
 * and optional audio. Next the PayBean options are fetched and laid out as one row of buttons.
 * Tapping an option creates an order and hands the PayBean to XtcPayManager. The payment outcome
 * opens PayResultActivity through mActivityResultLauncher, and whatever that page returns becomes
 * this page's result before it closes. Audio runs on the shared queued TTS engine: it pauses when
 * the page goes invisible, restarts on resume and stops on destroy, and a checkbox mutes it.
 */
package com.renberia.watch.activity.xtc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.PayResultActivity;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.DefaultPayBean;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.manager.XtcPayManager;
import com.renberia.watch.utils.AudioUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.MsgUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

public class XtcPaymentInfoActivity extends BaseActivity {

    /**
     * Set once in onSupportCreate and used only by startPyaResult, so a payment result can only be
     * delivered after creation.
     */
    private ActivityResultLauncher<Intent> mActivityResultLauncher;
    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.flVolume)
    private View flVolume;
    /**
     * The checked state means muted. onSupportDestroy reads it to undo the mute before the page
     * goes away.
     */
    @AutoFindViewId(id = R.id.cbVolume)
    private CompoundButton cbVolume;

    @Override
    public void onSupportCreate(Bundle saveInstanceState) {
        super.onSupportCreate(saveInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Callers must put a ChatMsgBean under the "chatMsgBean" key. The extras and the bean are
        // used with no null check here or in payPageSetting.
        ChatMsgBean chatMsgBean = (ChatMsgBean) bundle.getSerializable("chatMsgBean");

        // Registered during creation because AndroidX only accepts registration before the
        // activity is started. The callback passes PayResultActivity's result code and data
        // through unchanged and then closes this page.
        mActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        setResult(result.getResultCode(), result.getData());
                        finish();
                    }
                });

        // Only starts the chain; the image, audio and option list appear once the lookups below
        // complete.
        payPageSetting(chatMsgBean);

        // Recorded on entry, before any of the lookups have answered.
        UmengUtils.onEvent("PAYMENT_01_ENTER");
    }

    /**
     * The lookup uses the fixed key "payPageSettingDefault" plus the work name. A non-null bean is
     * handed to setData on the UI thread. A null bean or an error closes the page with a toast, so
     * a page with no config is never shown.
     */
    private void payPageSetting(final ChatMsgBean chatMsgBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryDispatchHints("payPageSettingDefault", chatMsgBean.getShowedWorkName(), new APICallback<DefaultPayBean>() {
            @Override
            public void onSuccess(DefaultPayBean bean) {
                if (bean != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(chatMsgBean, bean);
                        }
                    });
                } else {
                    finish();
                    App.showToast("配置中心数据为空");
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                finish();
                // The toast shows the error code followed directly by the error info, with no
                // separator between them.
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }

    /**
     * Audio is started before the image request. The options list is then requested independently,
     * so the buttons do not wait for the image to load.
     */
    private void setData(ChatMsgBean chatMsgBean, DefaultPayBean bean) {
        playAudioUrl(bean);
        // SIZE_ORIGINAL keeps the full image resolution, and RGB_565 stores 2 bytes per pixel
        // instead of 4. For example, a 480×4000 long image takes about 3.8 MB instead of 7.7 MB.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本的图像
                .override(Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565);
        // Loading with the application context means the request is tied to the application
        // lifecycle, not to this activity's; the options apply to this request only.
        Glide.with(App.getInstance()).load(bean.getMainUrl()).apply(options).into(ivLongImage);

        setListData(chatMsgBean);
    }

    private void setListData(final ChatMsgBean chatMsgBean) {

        // The list arrives through a Consumer. Posting to the root view runs the grid setup on the
        // main thread, whatever thread the consumer is called on.
        MsgUtils.getPayBeanList(chatMsgBean, new Consumer<List<PayBean>>() {
            @Override
            public void accept(final List<PayBean> payBeanList) {

                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list leaves the RecyclerView without an adapter, so only the
                        // image shows. The check must also come before the GridLayoutManager,
                        // whose span count must be at least 1.
                        if (payBeanList.isEmpty()) {
                            return;
                        }
                        // Turning off splitting stops two fingers from pressing two option buttons
                        // at the same moment.
                        recyclerView.setMotionEventSplittingEnabled(false);
                        // The span count equals the number of options, so every option sits in one
                        // row with equal width. For example, 3 options give 3 spans and a single
                        // row.
                        GridLayoutManager layoutManager = new GridLayoutManager(XtcPaymentInfoActivity.this, payBeanList.size());
                        recyclerView.setLayoutManager(layoutManager);

                        recyclerView.setAdapter(new CommonAdapter<PayBean>(payBeanList) {

                            @Override
                            protected Object getItemView(int viewType) {
                                return R.layout.item_pay;
                            }

                            @Override
                            protected void onItemViewConvert(CommonViewHolder holder, final PayBean payBean, int position) {

                                View view = holder.getView(R.id.llItemLayout);
                                TextView tvTitle = holder.getTextView(R.id.tvTitle);
                                TextView tvPrice = holder.getTextView(R.id.tvPrice);
                                TextView tvText = holder.getTextView(R.id.tvText);

                                // Under response type 100091, tvTitle shows the title and tvPrice
                                // shows the price with a "¥" prefix (a price of 6 shows as ¥6).
                                // Any other type shows the title alone in tvText.
                                if (chatMsgBean.getResponseType() == 100091) {
                                    tvTitle.setVisibility(View.VISIBLE);
                                    tvPrice.setVisibility(View.VISIBLE);
                                    tvText.setVisibility(View.GONE);
                                    tvTitle.setText(payBean.getTitle());
                                    tvPrice.setText("¥" + payBean.getPrice());
                                } else {
                                    tvTitle.setVisibility(View.GONE);
                                    tvPrice.setVisibility(View.GONE);
                                    tvText.setVisibility(View.VISIBLE);
                                    tvText.setText(payBean.getTitle());
                                }

                                // The button style depends on the option count. One option uses
                                // selector_button. Two options use left and right shapes, and the
                                // right one gets colorMain text. Three options use left, middle
                                // and right_3 shapes. Four or more keep the layout's defaults.
                                // Only tvTitle and tvPrice colours are set, so tvText always keeps
                                // its layout colour.
                                if (payBeanList.size() == 1) {

                                    tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                    tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                    view.setBackground(ContextCompat.getDrawable(XtcPaymentInfoActivity.this, R.drawable.selector_button));

                                } else if (payBeanList.size() == 2) {

                                    if (position == 0) {

                                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                        tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                        view.setBackground(ContextCompat.getDrawable(XtcPaymentInfoActivity.this, R.drawable.selector_pay_left));
                                    } else {
                                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.colorMain));
                                        tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.colorMain));
                                        view.setBackground(ContextCompat.getDrawable(XtcPaymentInfoActivity.this, R.drawable.selector_pay_right));
                                    }
                                } else if (payBeanList.size() == 3) {

                                    switch (position) {
                                        case 0:
                                            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            view.setBackground(ContextCompat.getDrawable(XtcPaymentInfoActivity.this, R.drawable.selector_pay_left));
                                            break;
                                        case 1:
                                            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            view.setBackground(ContextCompat.getDrawable(XtcPaymentInfoActivity.this, R.drawable.selector_pay_middle));
                                            break;
                                        case 2:

                                            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            view.setBackground(ContextCompat.getDrawable(XtcPaymentInfoActivity.this, R.drawable.selector_pay_right_3));
                                            break;
                                    }
                                }

                                // Each button carries its own PayBean, so the order that gets
                                // created matches the option that was tapped.
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createOrderId(chatMsgBean, payBean);
                                    }
                                });

                                FastClickUtils.hookViewClick(holder.itemView, 700);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Type 100091 creates a skill order from the skill ids and the option's min value. Any other
     * type creates a chat order from the work name, the control id and the message's own price. In
     * that second case the tapped PayBean only carries the order id afterwards. On success both
     * branches store the id and start payment; on error they show the error info.
     */
    private void createOrderId(ChatMsgBean chatMsgBean, final PayBean payBean) {

        if (chatMsgBean.getResponseType() == 100091) {

            QiWuService.getInstance().getRequestAPI(OrderAPI.class).createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(), payBean.getMin(),
                    new DelayDialogCallbackHelper<String>(this) {
                        @Override
                        public void onSuccess(String orderId) {
                            // The helper's own handling runs first, before the page reacts.
                            super.onSuccess(orderId);
                            // This PayBean is the same instance the adapter holds. Tapping again
                            // creates a new order and overwrites the stored id.
                            payBean.setOrderID(orderId);
                            startPay(payBean);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            super.onError(errorInfo);
                            App.showToast(errorInfo.getInfo());
                        }
                    });
        } else {

            // The message price is converted with String.valueOf, so 9.9 is sent as "9.9".
            QiWuService.getInstance().getRequestAPI(OrderAPI.class).createChatOrder(chatMsgBean.getShowedWorkName(), String.valueOf(chatMsgBean.getPrice()),
                    chatMsgBean.getControlId(), new DelayDialogCallbackHelper<String>(this) {
                        @Override
                        public void onSuccess(String orderId) {
                            super.onSuccess(orderId);
                            payBean.setOrderID(orderId);
                            startPay(payBean);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            super.onError(errorInfo);
                            App.showToast(errorInfo.getInfo());
                        }
                    });
        }
    }

    private void startPay(PayBean payBean) {
        // XtcPayManager reports the outcome as a boolean to startPyaResult through the method
        // reference.
        XtcPayManager.getInstance().pay(this, payBean, this::startPyaResult);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent only changes what getIntent returns. Extras are read only in
        // onSupportCreate, so a new intent does not reload the page.
        setIntent(intent);
    }

    private void startPyaResult(boolean isPaySuccess) {
        // The flag goes under "isPaySuccess" for PayResultActivity. Launching through the launcher
        // makes that page's result close this one through the callback registered at creation.
        Bundle bundle = BundleUtil.newBuilder()
                .putBoolean("isPaySuccess", isPaySuccess)
                .build();
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xtc_payment_info;
    }

    /**
     * A null bean does nothing. An empty URL hides the volume control. Otherwise the screen is
     * kept on, the control is shown, and playback of the single URL starts 50 ms later. When
     * playback ends, play mode "1" replays the audio; any other mode hides the control and
     * releases the screen-on.
     */
    private void playAudioUrl(final DefaultPayBean bean) {
        if (bean == null) {
            return;
        }
        final String audioUrl = bean.getAudioUrl();
        if (TextUtils.isEmpty(audioUrl)) {
            flVolume.setVisibility(View.GONE);
            return;
        }
        switchScreenOn(true);
        flVolume.setVisibility(View.VISIBLE);
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page may have started closing during the 50 ms delay. This check stops audio
                // from starting, or starting again, for a page that is finishing.
                if (!isFinishing()) {
                    QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(
                            audioUrl),
                            new OnQueueTTSPlayListener() {
                                @Override
                                public void onIndexTTSPlayBegin(int index, int total, String content) {

                                }

                                @Override
                                public void onQueueTTSPlayComplete() {
                                    if ("1".equals(bean.getPlayMode())) {
                                        // Each replay goes through the same delayed start and
                                        // finishing check, so the loop continues until the page
                                        // finishes or the engine is stopped.
                                        playAudioUrl(bean);
                                    } else {
                                        // Posting to flVolume makes the UI changes run on the main
                                        // thread, whichever thread the listener is called on.
                                        flVolume.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                flVolume.setVisibility(View.GONE);
                                                switchScreenOn(false);
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        }, 50);
    }

    @Override
    protected void initListener() {
        super.initListener();
        flVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding the click toggles the checkbox and fires its change listener, so
                // tapping anywhere in the frame mutes or unmutes.
                cbVolume.performClick();
            }
        });
        cbVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked mutes through AudioUtils and unchecked restores the volume. This affects
                // more than this page's audio until the volume is restored.
                if (isChecked) {
                    AudioUtils.mute(XtcPaymentInfoActivity.this);
                } else {
                    AudioUtils.unMute(XtcPaymentInfoActivity.this);
                }
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pausing rather than stopping lets onResume continue the same clip.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume, before the delayed start has queued anything.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // A mute left on by this page is undone here, so it does not outlive the page. Stopping
        // the engine ends any repeat loop that is still running.
        if (cbVolume.isChecked()) {
            AudioUtils.unMute(this);
        }
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }
}
