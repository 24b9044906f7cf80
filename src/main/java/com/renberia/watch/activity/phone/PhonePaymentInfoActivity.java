/*
 * Payment screen that shows the user's VIP status and a horizontal list of price plans, then pays
 * for the chosen plan through a mobile pay app. The plans, the marketing image and the pay buttons
 * appear only after the page configuration request succeeds. A tap on a pay button runs choosePay,
 * then createOrder, then prepay, and PayManager hands the order to the pay app. A reported app
 * success is then checked with getPayConfirm, which asks the server again while it answers "in
 * progress". mSelPosition links the plan rows to choosePay: rows update it on tap and choosePay
 * reads it.
 */
package com.renberia.watch.activity.phone;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravavio.pay.IPay;
import com.dravavio.pay.PayManager;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.storyapi.order.OrderConfirm;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AgreementActivity;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.DefaultPayBean;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.PayBottomPopup;
import com.renberia.watch.popup.PayResultPopup;
import com.renberia.watch.utils.MsgUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;

import org.json.JSONObject;

/**
 * Phone payment page: the marketing image, VIP status and price plans as on the pad page, but the
 * chosen plan is paid in the WeChat or Alipay app (PayBottomPopup picks the channel, PayManager
 * starts it). Only the server's order confirmation counts: RESULT_OK is set after it reports paid.
 */
public class PhonePaymentInfoActivity extends BaseActivity {
    /**
     * Channel codes passed by PayBottomPopup's callback; prepay accepts only these two and picks
     * the pay app and the prepay request from them.
     */
    private static final int PAY_WX = 1;
    private static final int PAY_ZFB = 2;

    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;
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
     * Index of the chosen plan in the adapter's list; the first plan is chosen by default.
     */
    private int mSelPosition = 0;
    private final CommonAdapter<PayBean> mCommonAdapter = new CommonAdapter<PayBean>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_phone_pay;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, PayBean payBean, int position) {
            View viewPager = holder.getView(R.id.viewPager);
            TextView tvOldPrice = (TextView) holder.getView(R.id.tvOldPrice);
            TextView tvDayPrice = (TextView) holder.getView(R.id.tvDayPrice);
            ((TextView) holder.getView(R.id.tvTitle)).setText(payBean.getTitle());
            ((TextView) holder.getView(R.id.tvPrice)).setText(payBean.getPrice());
            // INVISIBLE keeps the old-price area's space, so rows with and without a struck price
            // stay the same height.
            if (payBean.getOriginalPrice() > 0) {
                holder.getView(R.id.vOldPrice).setVisibility(View.VISIBLE);
                // setFlags replaces the paint's flags, so anti-aliasing is set again together with
                // the strike-through.
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvOldPrice.setText(String.valueOf(payBean.getOriginalPrice()));
            } else {
                holder.getView(R.id.vOldPrice).setVisibility(View.INVISIBLE);
            }
            // Plans without a duration (a single chat order) have no price per day.
            if (!TextUtils.isEmpty(payBean.getMin())) {
                // getMin is in minutes, so dividing by 24 and by 60 gives days; for example min
                // "43200" is 30 days, and price "30" then shows 折合1.00/天.
                double days = Double.parseDouble(payBean.getMin()) / 24 / 60;
                tvDayPrice.setText("折合" + String.format("%.2f", Double.parseDouble(payBean.getPrice()) / days) + "/天");
            } else {
                tvDayPrice.setText("");
            }
            // The label is shown on the first plan only, whatever plan is chosen.
            holder.getView(R.id.tvLabel).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The layout position is compared rather than the bound position, so the highlight
            // follows the row's current place in the list.
            viewPager.setBackgroundResource(holder.getLayoutPosition() == mSelPosition
                    ? R.drawable.bg_pay_check : R.drawable.bg_pay_uncheck);
            // Both the old and the new row are notified, so the previous highlight is cleared and
            // the new one drawn in a single tap.
            viewPager.setOnClickListener(v -> {
                int old = mSelPosition;
                mSelPosition = holder.getLayoutPosition();
                notifyItemChanged(old);
                notifyItemChanged(mSelPosition);
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_pad_payment_info;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvNickname.setText(UserUtils.getNickname());
        // The status and configuration requests are started together; neither waits for the other.
        queryUserStatus();
        // The launching intent must carry a Serializable ChatMsgBean under "chatMsgBean"; its work
        // name and order fields drive both the configuration request and the order made later.
        payPageSetting((ChatMsgBean) getIntent().getExtras().getSerializable("chatMsgBean"));
        UmengUtils.onEvent("PAYMENT_01_ENTER");
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvPayAgreement.setOnClickListener(v -> ActivityUtils.startActivity(
                BundleUtil.newBuilder().putString("AgreementType", "pay").build(), AgreementActivity.class));
    }

    private void queryUserStatus() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUserStatus(new APICallback<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                // An empty answer leaves the VIP views as the layout shows them.
                if (TextUtils.isEmpty(jsonStr)) return;
                try {
                    // optLong gives 0 when "vip" is missing, which counts as not a member; for
                    // example vip 90000 gives 90000/86400 = 1.04, shown as 2 days.
                    long vip = new JSONObject(jsonStr).optLong("vip");
                    getRootView().post(() -> {
                        ivVip.setVisibility(vip > 0 ? View.VISIBLE : View.GONE);
                        // vip is in seconds, shown as whole days rounded up.
                        tvVipTime.setText(vip > 0 ? String.format("会员剩余：%d天", (int) Math.ceil(vip / 86400f)) : "未开通会员");
                        tvStartPay.setText(vip > 0 ? "马上续费" : "立即开通");
                        // The second pay button always shows the same label as the first.
                        tvStartPay2.setText(tvStartPay.getText());
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    private void payPageSetting(ChatMsgBean chatMsgBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryDispatchHints("vipCenter", chatMsgBean.getShowedWorkName(), new APICallback<DefaultPayBean>() {
            @Override
            public void onSuccess(DefaultPayBean defaultPayBean) {
                // Without a configuration the page closes, so the plan list is never requested.
                if (defaultPayBean == null) {
                    finish();
                    App.showToast("配置中心数据为空");
                    return;
                }
                // The image load and the list setup both touch views, so they run on the UI
                // thread.
                ThreadUtils.runOnUiThread(() -> {
                    Glide.with(App.getInstance()).load(defaultPayBean.getMktingImg()).into(ivLongImage);
                    setListData(chatMsgBean);
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                finish();
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }

    private void setListData(ChatMsgBean chatMsgBean) {
        // MsgUtils builds the plan list from the same chat message, and the result is posted to
        // the UI thread before any view is touched.
        MsgUtils.getPayBeanList(chatMsgBean, payBeans -> getRootView().post(() -> {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The items are set before the adapter is attached, so the first layout already has
            // every plan.
            mCommonAdapter.setItemList(payBeans);
            recyclerView.setAdapter(mCommonAdapter);
            // The pay buttons get their listener only here, so they do nothing until the plans
            // have loaded.
            View.OnClickListener payClick = v -> choosePay(chatMsgBean);
            tvStartPay.setOnClickListener(payClick);
            tvStartPay2.setOnClickListener(payClick);
        }));
    }

    /**
     * The bottom sheet offers the channels that PayConfigHelper enables, then the order is made.
     */
    private void choosePay(ChatMsgBean chatMsgBean) {
        // An empty list ends here, which keeps the get below within range.
        if (mCommonAdapter.getItemList().isEmpty()) return;
        // mSelPosition is 0 unless a row was tapped, so the first plan is paid by default.
        PayBean payBean = mCommonAdapter.getItemList().get(mSelPosition);
        // The popup shows the plan's price and calls back with the chosen channel code, which goes
        // to createOrder unchanged.
        new PayBottomPopup(this, payBean.getPrice(), payType -> createOrder(chatMsgBean, payBean, payType));
    }

    private void createOrder(ChatMsgBean chatMsgBean, PayBean payBean, int payType) {
        DelayDialogCallbackHelper<String> callback = new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String orderId) {
                // The helper's own onSuccess and onError run first, before this page's handling.
                super.onSuccess(orderId);
                // The plan bean keeps the new order id, while prepay and the later confirmation
                // get it passed directly.
                payBean.setOrderID(orderId);
                prepay(orderId, payType);
            }

            @Override
            public void onError(ErrorInfo info) {
                super.onError(info);
                App.showToast(info.getInfo());
            }
        };
        // Same orders as the pad page: a skill plan by its minutes, otherwise a chat order.
        if (chatMsgBean.getResponseType() == 100091) {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(), payBean.getMin(), callback);
        } else {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createChatOrder(chatMsgBean.getShowedWorkName(), String.valueOf(chatMsgBean.getPrice()), chatMsgBean.getControlId(), callback);
        }
    }

    /**
     * Asks the server for the app-pay order text of the channel and hands it to the pay app.
     */
    private void prepay(String orderId, int payType) {
        // Any other channel code stops here with a toast, and no prepay request is sent.
        if (payType != PAY_WX && payType != PAY_ZFB) {
            App.showToast("暂不支持该支付方式");
            return;
        }
        APICallback<String> callback = new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String orderStr) {
                super.onSuccess(orderStr);
                // The pay app is started on the UI thread with the order text the server returned.
                ThreadUtils.runOnUiThread(() -> PayManager.getInstance().startPay(PhonePaymentInfoActivity.this,
                        payType == PAY_WX ? PayManager.PayWay.WX : PayManager.PayWay.ALI, orderStr,
                        new IPay.OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                // The pay app's own success report is not final; the server's mark
                                // decides the result shown.
                                getPayConfirm(orderId);
                            }

                            @Override
                            public void onPayError(String msg, String code) {
                                // A pay-app error shows the failure popup at once, without asking
                                // the server.
                                showPayResult(false);
                            }
                        }));
            }

            @Override
            public void onError(ErrorInfo info) {
                super.onError(info);
                App.showToast(info.getInfo());
            }
        };
        // Both prepay requests send the trade type "APP", matching payment inside the pay app.
        if (payType == PAY_WX) {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class).prepayWX(orderId, "APP", callback);
        } else {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class).prepayALi(orderId, "APP", callback);
        }
    }

    /**
     * Mark 1 is paid, 0 unpaid, 2 still in progress or an error (asked again after 1.5 s).
     */
    private void getPayConfirm(String orderId) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).confirmPay(orderId, new APICallback<OrderConfirm>() {
            @Override
            public void onSuccess(OrderConfirm orderConfirm) {
                // Marks other than 0, 1 and 2 show no result and stop polling.
                switch (orderConfirm.getMark()) {
                    case 1:
                        showPayResult(true);
                        break;
                    case 0:
                        showPayResult(false);
                        break;
                    case 2:
                        // Polling repeats every 1.5 s for as long as the mark stays 2 and the page
                        // is not finishing; there is no retry limit.
                        if (!isFinishing()) {
                            getRootView().postDelayed(() -> getPayConfirm(orderId), 1500);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed confirmation request shows its message and is retried on the same 1.5 s
                // delay.
                App.showToast(errorInfo.getInfo());
                if (!isFinishing()) {
                    getRootView().postDelayed(() -> getPayConfirm(orderId), 1500);
                }
            }
        });
    }

    private void showPayResult(boolean isPaySuccess) {
        // The result callbacks can arrive off the UI thread, so the popup and the status refresh
        // are posted to the root view.
        getRootView().post(() -> {
            if (isPaySuccess) {
                // The status is queried again so the VIP days and button labels show the new
                // membership.
                queryUserStatus();
            }
            // A success closes the page with RESULT_OK; after a failure the user may try again.
            new PayResultPopup(this, isPaySuccess, closed -> {
                // The isFinishing check keeps a popup closed after the page has started finishing
                // from setting the result and calling finish a second time.
                if (isPaySuccess && !isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
    }
}
