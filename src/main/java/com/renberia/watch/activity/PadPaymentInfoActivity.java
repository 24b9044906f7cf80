/*
 * Shows the membership purchase screen: the user's remaining VIP time, a marketing image and a
 * horizontal list of plans, and turns the chosen plan into an order paid by QR code.
 * onSupportCreate starts two independent requests, and the plan list and both pay buttons are
 * wired only after the page configuration arrives and MsgUtils returns the plans. Paying runs
 * createOrderInfo, then createOrderId, then startPay, which fills a QrCodePayPopup from two prepay
 * requests and polls confirmPay through mOrderRunnable while mOrderId is non-empty. A final
 * confirm result opens PadPayResultPopup, and a confirmed payment ends the activity with
 * RESULT_OK. Queued TTS playback pauses, resumes and stops with the activity's visibility and
 * lifetime.
 */
package com.renberia.watch.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.storyapi.order.OrderConfirm;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.DefaultPayBean;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.PadPayResultPopup;
import com.renberia.watch.popup.QrCodePayPopup;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.MsgUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked AutoFindViewId are left to BaseActivity to bind, so they are used here only from
 * onSupportCreate onward.
 */
public class PadPaymentInfoActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vNestedScrollView)
    private NestedScrollView vNestedScrollView;
    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;
    @AutoFindViewId(id = R.id.vMeddle)
    private View vMeddle;
    @AutoFindViewId(id = R.id.tvNickname)
    private TextView tvNickname;
    @AutoFindViewId(id = R.id.ivVip)
    private View ivVip;
    @AutoFindViewId(id = R.id.tvVipTime)
    private TextView tvVipTime;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.tvStartPay)
    private TextView tvStartPay;
    @AutoFindViewId(id = R.id.tvStartPay2)
    private TextView tvStartPay2;
    @AutoFindViewId(id = R.id.tvPayAgreement)
    private TextView tvPayAgreement;

    /**
     * Index of the highlighted plan in the adapter list; it starts at 0, so the first plan is
     * preselected and is what the pay buttons order if nothing is tapped.
     */
    private int mSelPosition = 0;
    /**
     * Binds each PayBean to an item_phone_pay card and keeps the highlight in step with
     * mSelPosition.
     */
    private final CommonAdapter<PayBean> mCommonAdapter = new CommonAdapter<PayBean>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_phone_pay;
        }

        // Holds the previously selected index for one click so that card can be rebound with the
        // unchecked background.
        private int temp = -1;
        @Override
        protected void onItemViewConvert(CommonViewHolder holder, PayBean payBean, int position) {
            View viewPager = holder.getView(R.id.viewPager);
            TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
            TextView tvPrice = (TextView) holder.getView(R.id.tvPrice);
            View vOldPrice = holder.getView(R.id.vOldPrice);
            TextView tvOldPrice = (TextView) holder.getView(R.id.tvOldPrice);
            TextView tvDayPrice = (TextView) holder.getView(R.id.tvDayPrice);
            TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
            tvTitle.setText(payBean.getTitle());
            tvPrice.setText(payBean.getPrice() + "");
            // A non-positive original price hides the struck-through price with INVISIBLE rather
            // than GONE, so it still takes up space and cards keep one layout.
            if (payBean.getOriginalPrice() > 0) {
                vOldPrice.setVisibility(View.VISIBLE);
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice.getPaint().setAntiAlias(true);
                tvOldPrice.setText(payBean.getOriginalPrice() + "");
            } else {
                vOldPrice.setVisibility(View.INVISIBLE);
            }
            // getMin is read as minutes and turned into days before dividing, e.g. price 30 and
            // min 43200 give 43200 / 24 / 60 = 30 days and "1.00" per day; both strings must parse
            // as numbers or this throws.
            tvDayPrice.setText("折合" + String.format("%.2f", Double.parseDouble(payBean.getPrice()) / (Double.parseDouble(payBean.getMin()) / 24 / 60)) + "/天");
            // Only the card at adapter position 0 shows the label.
            if (position == 0) {
                tvLabel.setVisibility(View.VISIBLE);
            } else {
                tvLabel.setVisibility(View.GONE);
            }
            // Rebinding decides the highlight from the current layout position, so a recycled card
            // never keeps a stale checked background.
            if (holder.getLayoutPosition() == mSelPosition) {
                viewPager.setBackgroundResource(R.drawable.bg_pay_check);
            } else {
                viewPager.setBackgroundResource(R.drawable.bg_pay_uncheck);
            }
            // The clicked card is marked checked directly, and only the old index is rebound to
            // drop its highlight; the new selection is then read by createOrderInfo.
            viewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setBackgroundResource(R.drawable.bg_pay_check);
                    temp = mSelPosition;
                    mSelPosition = holder.getLayoutPosition();
                    notifyItemChanged(temp);
                }
            });
        }
    };

    /**
     * Order being polled; an empty value stops the mOrderRunnable loop.
     */
    private String mOrderId = "";
    /**
     * Kept so a new payment or a final result can dismiss the popup that is showing.
     */
    private QrCodePayPopup mQrCodePayPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pad_payment_info;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvNickname.setText(UserUtils.getNickname());
        queryUserStatus();
        // Requires a Serializable "chatMsgBean" extra; it supplies the work name for the page
        // configuration and the fields used to create the order.
        payPageSetting((ChatMsgBean) getIntent().getExtras().getSerializable("chatMsgBean"));
        UmengUtils.onEvent("PAYMENT_01_ENTER");
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvPayAgreement.setOnClickListener(v -> {
            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("AgreementType", "pay").build(), AgreementActivity.class);
        });
    }

    /**
     * Sets the VIP badge, remaining-days text and both pay-button labels; also rerun after a
     * confirmed payment. A failed request leaves the views as they are.
     */
    private void queryUserStatus() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryUserStatus(new APICallback<String>() {
                    @Override
                    public void onSuccess(String jsonstr) {
                        if (!TextUtils.isEmpty(jsonstr)) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonstr);
                                long vip = jsonObject.optLong("vip");
                                // The callback may come off the UI thread, so the view changes are
                                // posted to the root view.
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vip > 0) {
                                            AnimationUtils.fadeIn(ivVip);
                                            // vip is treated as seconds and rounded up to whole
                                            // days, e.g. 90000 / 86400 = 1.04, shown as 2 days.
                                            int day = (int) Math.ceil((vip / 24f / 60f / 60f));
                                            tvVipTime.setText(String.format("会员剩余：%d天", day));
                                            tvStartPay.setText("马上续费");
                                            tvStartPay2.setText("马上续费");
                                        } else {
                                            ivVip.setVisibility(View.GONE);
                                            tvVipTime.setText("未开通会员");
                                            tvStartPay.setText("立即开通");
                                            tvStartPay2.setText("立即开通");
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Errors are ignored and the layout's default texts stay.
                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    /**
     * Fetches the "vipCenter" configuration for the shown work; without it the page cannot be
     * built, so both a null result and an error close the activity with a toast.
     */
    private void payPageSetting(ChatMsgBean chatMsgBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryDispatchHints("vipCenter", chatMsgBean.getShowedWorkName(), new APICallback<DefaultPayBean>() {
                    @Override
                    public void onSuccess(DefaultPayBean defaultPayBean) {
                        if (defaultPayBean != null) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setData(chatMsgBean, defaultPayBean);
                                }
                            });

                        } else {
                            // finish is called before the toast, which App shows independently of
                            // this activity.
                            finish();
                            App.showToast("配置中心数据为空");
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        finish();
                        App.showToast(errorInfo.getCode() + errorInfo.getInfo());
                    }
                });

    }

    /**
     * Loads the marketing image and then asks for the plan list; the list request does not wait
     * for the image.
     */
    private void setData(ChatMsgBean chatMsgBean, DefaultPayBean defaultPayBean) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) //加载原始大小
                .format(DecodeFormat.PREFER_RGB_565); //图片减少内存
        // Using the application as Glide's context ties the request to the app's lifetime rather
        // than this activity's.
        Glide.with(App.getInstance()).load(defaultPayBean.getMktingImg())
                .apply(options).into(ivLongImage);
        setListData(chatMsgBean);
    }

    /**
     * Plan cards and both pay buttons are set up only once MsgUtils hands back the plans, so a tap
     * before that does nothing.
     */
    private void setListData(ChatMsgBean chatMsgBean) {
        MsgUtils.getPayBeanList(chatMsgBean, new Consumer<List<PayBean>>() {
            @Override
            public void accept(List<PayBean> payBeans) {
                // Posted to the root view because the list may be delivered off the UI thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Split touches off stop two cards from taking taps at once, a one-span
                        // horizontal grid gives a single scrolling row, and disabling change
                        // animations makes notifyItemChanged swap backgrounds without a crossfade.
                        recyclerView.setMotionEventSplittingEnabled(false);
                        recyclerView.setLayoutManager(new GridLayoutManager(PadPaymentInfoActivity.this, 1, RecyclerView.HORIZONTAL, false));
                        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        // The list is set before the adapter is attached so the first layout
                        // already has every plan.
                        mCommonAdapter.setItemList(payBeans);
                        recyclerView.setAdapter(mCommonAdapter);
                        // Both buttons place the same order; tvStartPay2 is the copy that floats
                        // in once the first one has scrolled away.
                        tvStartPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createOrderInfo(chatMsgBean);
                            }
                        });
                        tvStartPay2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createOrderInfo(chatMsgBean);
                            }
                        });
                        // The scroll view is faded in only now, so the page appears with its plans
                        // already in place.
                        AnimationUtils.fadeIn(vNestedScrollView);
                        // Positions are read inside a later post so they come from laid-out views
                        // instead of zeros.
                        vMeddle.post(new Runnable() {
                            @Override
                            public void run() {
                                // Threshold is vMeddle's top plus tvStartPay's bottom, fixed once
                                // here; layout changes after this do not move it.
                                int height = vMeddle.getTop() + tvStartPay.getBottom();
                                vNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                    @Override
                                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                        // Fades are started only when the visibility differs from
                                        // the target, so each scroll event does not restart the
                                        // animation.
                                        if (scrollY > height) {
                                            if (tvStartPay2.getVisibility() != View.VISIBLE) {
                                                AnimationUtils.fadeIn(tvStartPay2);
                                            }
                                        } else {
                                            if (tvStartPay2.getVisibility() != View.GONE) {
                                                AnimationUtils.fadeOut(tvStartPay2);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Uses the highlighted plan; mSelPosition must index into the adapter's list.
     */
    private void createOrderInfo(ChatMsgBean chatMsgBean) {
        PayBean payBean = (PayBean) mCommonAdapter.getItemList().get(mSelPosition);
        createOrderId(chatMsgBean, payBean);
    }

    /**
     * Response type 100091 creates an order from the skill ids and the plan's minutes; any other
     * type creates a chat order from the work name, the chat message's price and its control id.
     * Both routes then run startPay with the returned id on the UI thread.
     */
    private void createOrderId(ChatMsgBean chatMsgBean, PayBean payBean) {
        if (chatMsgBean.getResponseType() == 100091) {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(), payBean.getMin(),
                            new DelayDialogCallbackHelper<String>(PadPaymentInfoActivity.this) {
                                @Override
                                public void onSuccess(String orderId) {
                                    super.onSuccess(orderId);
                                    payBean.setOrderID(orderId);
                                    // Mended: startPay ran on the request's thread, so the QR codes
                                    // could come before the popup had its views.
                                    ThreadUtils.runOnUiThread(() -> startPay(payBean));
                                }

                                @Override
                                public void onError(ErrorInfo info) {
                                    super.onError(info);
                                    // The helper's own error handling runs first, then the server
                                    // message is toasted and no payment starts.
                                    App.showToast(info.getInfo());
                                }
                            });
        } else {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createChatOrder(chatMsgBean.getShowedWorkName(), String.valueOf(chatMsgBean.getPrice()), chatMsgBean.getControlId(),
                            new DelayDialogCallbackHelper<String>(PadPaymentInfoActivity.this) {
                                @Override
                                public void onSuccess(String orderId) {
                                    super.onSuccess(orderId);
                                    payBean.setOrderID(orderId);
                                    // Mended: startPay ran on the request's thread, so the QR codes
                                    // could come before the popup had its views.
                                    ThreadUtils.runOnUiThread(() -> startPay(payBean));
                                }

                                @Override
                                public void onError(ErrorInfo info) {
                                    super.onError(info);
                                    App.showToast(info.getInfo());
                                }
                            });
        }
    }

    /**
     * setIntent makes later getIntent calls see the newest intent; the page is not rebuilt from
     * it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Starts a payment round for one order: clear the old poll, remember the order, replace any
     * popup, then fetch both QR codes and begin confirming.
     */
    private void startPay(PayBean payBean) {
        // Cancels any confirm poll still queued for a previous order before mOrderId is replaced.
        resetInfo();
        mOrderId = payBean.getOrderID();
        if (mQrCodePayPopup != null) {
            mQrCodePayPopup.dismiss();
        }
        // The popup's success callback only clears the order and the queued poll; the result
        // screen comes from the confirm loop.
        mQrCodePayPopup = new QrCodePayPopup(this, "", "", payBean, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isPaySuccess) {
                if (isPaySuccess) {
                    resetInfo();
                }
            }
        });
        // Each QR-code reply is applied only if a popup is still held; both requests and the
        // confirm run at the same time, in no set order.
        PadPaymentInfoActivity.this.getAliPayQrCode(payBean.getOrderID(), new Consumer<String>() {
            @Override
            public void accept(String content) {
                if (mQrCodePayPopup != null) {
                    mQrCodePayPopup.setAliPayUrl(content);
                }
            }
        });
        PadPaymentInfoActivity.this.getWeChatPayQrCode(payBean.getOrderID(), new Consumer<String>() {
            @Override
            public void accept(String content) {
                if (mQrCodePayPopup != null) {
                    mQrCodePayPopup.setWeiChatUrl(content);
                }
            }
        });
        // First confirm request; later ones are queued by getPayConfirm itself.
        PadPaymentInfoActivity.this.getPayConfirm(payBean.getOrderID());
    }

    /**
     * The prepayWX reply wraps a second JSON string under "xml" whose "codeUrl" is the QR content;
     * a parse failure or missing key is printed and the consumer is not called, and request errors
     * are ignored.
     */
    private void getWeChatPayQrCode(String orderId, Consumer<String> consumer) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .prepayWX(orderId, "QR_CODE", new APICallback<String>() {
                    @Override
                    public void onSuccess(String jsonData) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String xml = jsonObject.optString("xml");
                            JSONObject object = new JSONObject(xml);
                            String codeUrl = object.getString("codeUrl");
                            if (consumer != null) {
                                consumer.accept(codeUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
    }

    /**
     * The prepayALi reply is passed through unchanged as the QR content, inside the same
     * delay-dialog helper used for order creation.
     */
    private void getAliPayQrCode(String orderId, Consumer<String> consumer) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .prepayALi(orderId, "QR_CODE", new DelayDialogCallbackHelper<String>(PadPaymentInfoActivity.this) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        if (consumer != null) {
                            consumer.accept(content);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        super.onError(info);
                    }
                });
    }

    /**
     * Clearing mOrderId and removing the queued runnable together stop polling, even if a confirm
     * request is already running.
     */
    private void resetInfo() {
        mOrderId = "";
        vNestedScrollView.removeCallbacks(mOrderRunnable);
    }

    /**
     * Posted to the root view so the popups change on the UI thread whichever thread delivers the
     * confirm result.
     */
    private void startPyaResult(boolean isPaySuccess) {
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                if (mQrCodePayPopup != null) {
                    mQrCodePayPopup.dismiss();
                }
                if (isPaySuccess) {
                    queryUserStatus();
                }
                // Only a successful payment finishes the activity when the result popup reports
                // back; after a failure the user stays on the plan page.
                new PadPayResultPopup(PadPaymentInfoActivity.this, isPaySuccess, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean bottomButton) {
                        if (isPaySuccess) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call sends one confirmPay request; marks 1 and 0 end the loop through startPyaResult.
     */
    private void getPayConfirm(String orderId) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).confirmPay(orderId, new APICallback<OrderConfirm>() {
            @Override
            public void onSuccess(OrderConfirm orderConfirm) {
                int res = orderConfirm.getMark();
                // Mark 1 shows success and 0 shows failure. Mark 2 polls again after 1.5 s, and so
                // does a request error. Any other mark ends polling without a message.
                switch (res) {
                    //支付成功
                    case 1:
                        startPyaResult(true);
                        break;
                    //未支付
                    case 0:
                        startPyaResult(false);
                        break;
                    //支付中
                    case 2:
                        // Repeat polls are posted on vNestedScrollView so resetInfo can cancel
                        // them with removeCallbacks on the same view.
                        if (!isFinishing()) {
                            vNestedScrollView.postDelayed(mOrderRunnable, 1500);
                        }
                        break;
                    default:
                        break;
                }
            }

            // A failed request is retried on the same 1.5 s schedule, so polling continues until a
            // final mark or resetInfo.
            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!isFinishing()) {
                    vNestedScrollView.postDelayed(mOrderRunnable, 1500);
                }
            }
        });
    }

    /**
     * Re-sends the confirm for the current order only while the activity is alive and an order is
     * set.
     */
    private Runnable mOrderRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !TextUtils.isEmpty(mOrderId)) {
                getPayConfirm(mOrderId);
            }
        }
    };

    /**
     * TTS is paused when the page is hidden and resumed in onResume, so speech does not play over
     * other screens.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();

    }

    @Override
    public void onResume() {
        super.onResume();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    /**
     * Stopping rather than pausing drops the TTS queue when the page is destroyed.
     */
    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        //退出关闭tts
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }

    /**
     * 保留两位小数
     */
    public String getDouble(double value) {
        // Locale.US fixes '.' as the decimal mark so Double.valueOf can parse the output.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(2);
        // The trip through Double drops trailing zeros, e.g. 3.14159 gives "3.14", but 2.0 gives
        // "2.0" and 2.5 gives "2.5".
        return String.valueOf(Double.valueOf(numberFormat.format(value)));
    }

}
