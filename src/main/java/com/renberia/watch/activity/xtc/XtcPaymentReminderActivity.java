/*
 * Shows a price reminder before payment for the ChatMsgBean in the intent extras. A config is
 * looked up first: the per-work hint, then the generic one under mField. If a config is found, the
 * reminder image and confirm button are shown, and tapping the button opens the payment page. If
 * no config is found, the payment page opens right away without the reminder. Either way the
 * payment page is opened through mActivityResultLauncher, so its result is passed back and this
 * page closes.
 */
package com.renberia.watch.activity.xtc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.DefaultPaymentActivity;
import com.renberia.watch.activity.OldPaymentInfoActivity;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;

/**
 * 提前支付价格提醒界面
 */
public class XtcPaymentReminderActivity extends BaseActivity {

    private final String Tag = "XtcPaymentReminderActivity";

    private ActivityResultLauncher<Intent> mActivityResultLauncher;
    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;
    @AutoFindViewId(id = R.id.ivYes)
    private ImageView ivYes;
    @AutoFindViewId(id = R.id.viewLoading)
    private View viewLoading;

    /**
     * The same key is used by both the per-work lookup and the generic lookup.
     */
    private final String mField = "payAnnouncePage";

    @Override
    public void onSupportCreate(Bundle saveInstanceState) {
        super.onSupportCreate(saveInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Declared final because the click listener and the lookup callbacks both capture it. As
        // in the payment pages, it must be present under the "chatMsgBean" key.
        final ChatMsgBean chatMsgBean = (ChatMsgBean) bundle.getSerializable("chatMsgBean");

        // Registered during creation, before the activity starts, as AndroidX requires. The
        // payment page's result code and data pass through unchanged, and the reminder then
        // closes.
        mActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        setResult(result.getResultCode(), result.getData());
                        finish();
                    }
                });

        // Attached before any lookup runs. The button is only made visible in setData, once a
        // config has been found.
        ivYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(chatMsgBean);
            }
        });

        queryDispatchBotHint(chatMsgBean);
    }

    /**
     * Lookups run in order. The per-work hint comes first. If it is empty or "{}", the generic
     * hint for mField is tried. If that is also empty, the reminder is skipped and payment opens
     * directly. Errors are logged; a failed per-work lookup falls back to the generic lookup, and
     * a failed generic lookup opens payment directly.
     */
    private void queryDispatchBotHint(final ChatMsgBean chatMsgBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryDispatchBotHint(mField, chatMsgBean.getShowedWorkName(), new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A body of "{}" is an object with no fields, so it is treated like an empty body.
                // The parse happens on the callback thread, and only setData is moved to the UI
                // thread.
                if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
                    final PayAnnouncePageBean payAnnouncePageBean = JsonConverter.fromJson(json, PayAnnouncePageBean.class);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(payAnnouncePageBean);
                        }
                    });
                } else {
                    queryDispatchHint(chatMsgBean);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                Log.d(Tag, "queryDispatchBotHint onError: " + errorInfo);
                queryDispatchHint(chatMsgBean);
            }
        });
    }

    private void queryDispatchHint(final ChatMsgBean chatMsgBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryDispatchHint(mField, new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.d(Tag, "queryDispatchHint onSuccess: " + json);
                // A body of "{}" here means there is no generic config either. That leads to the
                // direct-start branch below, so the user sees no reminder.
                if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
                    final PayAnnouncePageBean payAnnouncePageBean = JsonConverter.fromJson(json, PayAnnouncePageBean.class);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(payAnnouncePageBean);
                        }
                    });
                } else {
                    // The no-config outcome is posted to the UI thread as well, so it reaches the
                    // page on the same thread as setData.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            start(chatMsgBean);
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                Log.d(Tag, "queryDispatchHint onError: " + errorInfo);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        start(chatMsgBean);
                    }
                });
            }
        });
    }

    /**
     * The parsed bean must contain payAnnouncePage; its URLs are read without a null check. The
     * loading view is shown here and hidden on both success and failure.
     */
    private void setData(PayAnnouncePageBean bean) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有版本的图像
                .override(Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565);

        viewLoading.setVisibility(View.VISIBLE);
        Glide.with(App.getInstance())
                .load(bean.getPayAnnouncePage().getUrl())
                .apply(options)
                .error(R.mipmap.default_payment_bg)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        viewLoading.setVisibility(View.GONE);
                        ivLongImage.setImageResource(R.mipmap.default_payment_bg);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new ImageViewTarget<Drawable>(ivLongImage) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        viewLoading.setVisibility(View.GONE);
                        ivLongImage.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        viewLoading.setVisibility(View.GONE);
                        ivLongImage.setImageResource(R.mipmap.default_payment_bg);
                    }

                    // ImageViewTarget requires this method. It is left empty because
                    // onResourceReady sets the drawable itself.
                    @Override
                    protected void setResource(@Nullable Drawable resource) {

                    }
                });

        // The button image uses default options, with btn_tixing shown if the load fails. The
        // button is made visible right away, before its image has finished loading.
        Glide
                .with(App.getInstance())
                .load(bean.getPayAnnouncePage().getUrlButton())
                .error(R.mipmap.btn_tixing)
                .into(ivYes);
        ivYes.setVisibility(View.VISIBLE);
    }

    /**
     * New-pay messages open DefaultPaymentActivity. Others open OldPaymentInfoActivity. Both are
     * launched through the launcher so their result closes this page.
     */
    private void start(ChatMsgBean chatMsgBean) {
        Intent intent = null;
        if (chatMsgBean.isNewPay()) {
            intent = new Intent(this, DefaultPaymentActivity.class);
        } else {
            intent = new Intent(this, OldPaymentInfoActivity.class);
        }
        // The bean is passed under the same "chatMsgBean" key this page reads it from. The page
        // closes only when the launched page returns a result.
        Bundle bundle = BundleUtil.newBuilder()
                .putSerializable("chatMsgBean", chatMsgBean)
                .build();
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xtc_payment_reminder;
    }
}
