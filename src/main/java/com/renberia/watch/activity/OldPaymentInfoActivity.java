/*
 * Shows the payment prompt for a chat message passed in the "chatMsgBean" extra and turns a tapped
 * pay option into an order. onSupportCreate picks the screen mode from the message's response
 * type. checkPaymentInfo then queries payment details by work name and merges any returned audio
 * URL and instructions into that same ChatMsgBean. It hands the bean to setInfoData for text and
 * audio, and to setListData for the option grid. A tap runs createOrderID, which creates an order
 * through one of two API calls, stores the new ID on the PayBean and launches
 * OldQrCodePayActivity; that screen's result is passed straight back to this activity's caller.
 */
package com.renberia.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.PaymentEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.MsgUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

public class OldPaymentInfoActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.tvPrice)
    private TextView tvPrice;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;
    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.tvContent)
    private TextView tvContent;
    @AutoFindViewId(id = R.id.tvInstructions)
    private TextView tvInstructions;

    @AutoFindViewId(id = R.id.llTop)
    private View llTop;
    @AutoFindViewId(id = R.id.llMiddle)
    private View llMiddle;

    @AutoFindViewId(id = R.id.tvAgreement)
    private TextView tvAgreement;

    /**
     * Registered in onSupportCreate and used by startPay; its callback copies the launched
     * screen's result code and data into this activity's result and finishes, so the payment
     * outcome reaches whoever started this screen.
     */
    private ActivityResultLauncher<Intent> mActivityResultLauncher;

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Precondition: the intent must carry extras holding a ChatMsgBean under "chatMsgBean",
        // otherwise the chained calls here or the getResponseType call below hit a null and throw.
        ChatMsgBean chatMsgBean = (ChatMsgBean) getIntent().getExtras().getSerializable("chatMsgBean");
        // response type 100091 shows only the instructions text
        if (chatMsgBean.getResponseType() == 100091) {
            tvInstructions.setVisibility(View.VISIBLE);
            llTop.setVisibility(View.GONE);
            llMiddle.setVisibility(View.GONE);
        } else {
            tvInstructions.setVisibility(View.GONE);
            llTop.setVisibility(View.VISIBLE);
            llMiddle.setVisibility(View.VISIBLE);
        }
        // Registration below still happens inside onCreate, as the Activity Result API requires;
        // moving it into a click handler would make registerForActivityResult throw once the
        // activity is started.
        checkPaymentInfo(chatMsgBean);

        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                setResult(result.getResultCode(), result.getData());
                finish();
            }
        });

        UmengUtils.onEvent("PAYMENT_01_ENTER");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only getIntent() calls made after this see the new extras; the bean read in
        // onSupportCreate and the views built from it are not refreshed here.
        setIntent(intent);
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
    }

    /**
     * Both the success and the error path render the screen, so a failed query still shows the
     * message's own text, URL and options; view work is posted through ThreadUtils.runOnUiThread
     * before any view is touched.
     */
    private void checkPaymentInfo(ChatMsgBean chatMsgBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPayment(chatMsgBean.getShowedWorkName(), new DelayDialogCallbackHelper<PaymentEntity>(this) {
            @Override
            public void onSuccess(PaymentEntity paymentEntity) {
                super.onSuccess(paymentEntity);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Server values override the bean only when non-empty: a null entity, or
                        // an empty audio or instructions field, keeps whatever the bean arrived
                        // with.
                        if (paymentEntity != null && !TextUtils.isEmpty(paymentEntity.getAudio())) {
                            chatMsgBean.setUrl(paymentEntity.getAudio());
                        }
                        if (paymentEntity != null && !TextUtils.isEmpty(paymentEntity.getInstructions())) {
                            chatMsgBean.setMsg(paymentEntity.getInstructions());
                        }
                        // Runs after the merge so both the text and the option list read the
                        // updated bean.
                        setInfoData(chatMsgBean);
                        setListData(chatMsgBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo info) {
                super.onError(info);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setInfoData(chatMsgBean);
                        setListData(chatMsgBean);
                    }
                });
            }
        });
    }

    /**
     * Fills tvInstructions and tvContent with the same HTML-rendered message; which one the user
     * sees depends on the visibility set in onSupportCreate by the response type.
     */
    private void setInfoData(ChatMsgBean chatMsgBean) {

        tvInstructions.setText(Html.fromHtml(chatMsgBean.getMsg()));
        tvContent.setText(Html.fromHtml(chatMsgBean.getMsg()));
        tvWorkName.setText(chatMsgBean.getShowedWorkName());
        // The price is appended through Java string conversion after the yuan sign, so its shown
        // format follows the value's type.
        tvPrice.setText("¥" + chatMsgBean.getPrice());

        // Audio plays only when a URL is present; the screen is kept on here and switched back off
        // in onQueueTTSPlayComplete, so the two calls stay paired only when the queue completes.
        if (!TextUtils.isEmpty(chatMsgBean.getUrl())) {

            switchScreenOn(true);

            // The queue engine takes a list of URLs, so the single URL is wrapped in a one-element
            // list.
            ArrayList<String> list = new ArrayList<>();
            list.add(chatMsgBean.getUrl());
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(list, new OnQueueTTSPlayListener() {
                @Override
                public void onIndexTTSPlayBegin(int position, int size, String content) {

                }

                @Override
                public void onQueueTTSPlayComplete() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchScreenOn(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Stops playback whenever the activity goes invisible, including when OldQrCodePayActivity is
     * launched over it.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }

    /**
     * MsgUtils builds the PayBean list from the bean and hands it to this consumer; the grid is
     * built in a Runnable posted to the root view. The span count equals the list size, so all
     * options sit in one row, and the list must hold at least one item, since GridLayoutManager
     * rejects a span count below 1.
     */
    private void setListData(ChatMsgBean chatMsgBean) {
        MsgUtils.getPayBeanList(chatMsgBean, new Consumer<List<PayBean>>() {
            @Override
            public void accept(List<PayBean> list) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // With splitting off, a multi-finger touch is not spread across several
                        // option cells, so two options cannot be pressed at once.
                        recyclerView.setMotionEventSplittingEnabled(false);
                        recyclerView.setLayoutManager(new GridLayoutManager(OldPaymentInfoActivity.this, list.size()));
                        recyclerView.setAdapter(new CommonAdapter<PayBean>(list) {
                            @Override
                            protected Object getItemView(int type) {
                                return R.layout.item_pay;
                            }

                            @Override
                            protected void onItemViewConvert(@NonNull CommonViewHolder holder, @NonNull PayBean payBean, int position) {

                                View llItemLayout = holder.getView(R.id.llItemLayout);
                                TextView tvTitle = holder.getTextView(R.id.tvTitle);
                                TextView tvPrice = holder.getTextView(R.id.tvPrice);
                                TextView tvText = holder.getTextView(R.id.tvText);
                                // In the 100091 mode each cell shows its own title and price;
                                // otherwise only the title, in tvText.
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

                                // Styling depends on the option count. One option gets the plain
                                // button background. With two, the left cell has white text and
                                // the right cell colorMain text. With three, all text is white
                                // over left, middle and right backgrounds. Four or more options
                                // keep the item layout's defaults.
                                if (list.size() == 1) {
                                    llItemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_button));
                                }
                                if (list.size() == 2) {
                                    if (position == 0) {
                                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                        tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                        llItemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_pay_left));
                                    } else {
                                        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.colorMain));
                                        tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.colorMain));
                                        llItemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_pay_right));
                                    }
                                } else if (list.size() == 3) {
                                    switch (position) {
                                        case 0:
                                            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            llItemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_pay_left));
                                            break;
                                        case 1:
                                            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            llItemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_pay_middle));
                                            break;
                                        case 2:
                                            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                                            llItemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_pay_right_3));
                                            break;
                                    }
                                }
                                // Each tap starts a fresh order request for the tapped option; the
                                // hook call after it is applied to the same item view with 700 as
                                // its argument.
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        createOrderID(chatMsgBean, payBean);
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
     * In the 100091 mode the order is built from the skill IDs and the tapped option's getMin().
     * Otherwise it is built from the work name, the message's own price as a string and the
     * control ID, so the tapped option is then used only to hold the returned ID. Both success
     * paths store the order ID and call startPay, and both error paths toast the error text.
     */
    private void createOrderID(ChatMsgBean chatMsgBean, PayBean payBean) {
        if (chatMsgBean.getResponseType() == 100091) {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(), payBean.getMin(),
                            new DelayDialogCallbackHelper<String>(OldPaymentInfoActivity.this) {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    payBean.setOrderID(s);
                                    startPay(payBean);
                                }

                                @Override
                                public void onError(ErrorInfo info) {
                                    super.onError(info);
                                    App.showToast(info.getInfo());
                                }
                            });
        } else {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createChatOrder(chatMsgBean.getShowedWorkName(), String.valueOf(chatMsgBean.getPrice()), chatMsgBean.getControlId(),
                            new DelayDialogCallbackHelper<String>(OldPaymentInfoActivity.this) {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    payBean.setOrderID(s);
                                    startPay(payBean);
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
     * The "orderID" key matches OldQrCodePayActivity.ORDER_ID. IS_FLOWER_ORDER is not set, so that
     * screen reads false and goes through getOrderDetail with its countdown.
     */
    private void startPay(PayBean payBean) {
        Bundle bundle = BundleUtil.newBuilder().putString("orderID", payBean.getOrderID())
                .build();
        Intent intent = new Intent(this, OldQrCodePayActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    private void startPyaResult(boolean isPaySuccess) {
        Bundle bundle = BundleUtil.newBuilder().putBoolean("isPaySuccess", isPaySuccess)
                .build();
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_payment_info;
    }

    /**
     * The agreement link opens AgreementActivity with AgreementType "pay"; it uses ActivityUtils
     * rather than the result launcher, so it never finishes this screen.
     */
    @Override
    protected void initListener() {
        super.initListener();
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(
                        BundleUtil.newBuilder()
                                .putString("AgreementType", "pay")
                                .build(),
                        AgreementActivity.class);
            }
        });
    }

}
