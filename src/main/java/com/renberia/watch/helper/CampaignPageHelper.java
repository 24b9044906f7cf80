/*
 * Builds a full-screen Dialog on the top Activity for the page at curPage and steps through that
 * page's sub pages in order, reusing the same views for each one. mSubIndex and mDismiss are
 * shared between showDialog, the click handlers and the dismiss listener. Each handler sets
 * mDismiss before closing the dialog, and the listener then stops the audio player and hands
 * mDismiss to the consumer. When there is nothing to show, the consumer is called at once and no
 * dialog is made. Each call replaces mDialog and resets the index.
 */
package com.renberia.watch.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.renberia.watch.R;
import com.renberia.watch.manager.DispatchManager;

import java.util.List;

/**
 * Shows one campaign page of the dispatched settings over the top screen. Its sub pages are shown
 * one after another: a button without a jump address, or the last sub page's, moves on; a button
 * or image with a jump address opens it. How the dialog ended is passed back once.
 */
public class CampaignPageHelper {

    /**
     * The value reaches the consumer either from the early return in showDialog or from the
     * dialog's dismiss listener, which reads mDismiss.
     */
    public enum Dismiss {
        /**
         * 关闭按钮 or the last sub page finished: the next page by priority may follow.
         */
        CLOSE,
        /**
         * 返回键 or no screen to show on: the campaign flow ends.
         */
        DISMISS,
        /**
         * 点击跳转: a jump address was opened.
         */
        JUMP
    }

    /**
     * imgFunctionType equal to "1" turns the image click off. Calling equals on the constant also
     * covers a null type, which then counts as clickable.
     */
    private static final String IMG_NO_CLICK = "1";
    /**
     * closeBtnShow must equal "1" for the close button to show; any other value, null included,
     * hides the button's frame.
     */
    private static final String CLOSE_BTN_SHOW = "1";

    /**
     * One player serves the whole dialog: the page audio and each sub page's audio are passed to
     * init on it, and destroy runs in the dismiss listener.
     */
    private final MediaPlayerHelper mMediaPlayerHelper = new MediaPlayerHelper();
    private Dialog mDialog;
    /**
     * Starts as DISMISS so that a dismissal no handler labelled, such as the back key, reports
     * DISMISS.
     */
    private Dismiss mDismiss = Dismiss.DISMISS;
    /**
     * Index into the current page's sub page list. It moves forward only by one per next-step
     * click and never past the last index.
     */
    private int mSubIndex;

    /**
     * curPage must not be negative, since pageSettingList.get would throw. An index at or past the
     * size, or a null list, counts as no page.
     */
    public void showDialog(int curPage, List<DispatchManager.DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSettingList,
                           final Consumer<Dismiss> consumer) {
        Activity activity = ActivityUtils.getTopActivity();
        DispatchManager.DispatchBean.CampaignPageSettingDTO.PageSettingDTO page =
                pageSettingList == null || curPage >= pageSettingList.size() ? null : pageSettingList.get(curPage);
        // Worked example: curPage 2 with a two-item list, or a finishing activity, gives DISMISS
        // and ends the flow. A page that exists but whose subPageInfo is null or empty gives
        // CLOSE, so the caller can move on to the next page.
        if (activity == null || activity.isFinishing() || page == null
                || page.getSubPageInfo() == null || page.getSubPageInfo().isEmpty()) {
            if (consumer != null) {
                consumer.accept(page == null || activity == null || activity.isFinishing() ? Dismiss.DISMISS : Dismiss.CLOSE);
            }
            return;
        }
        mDialog = new Dialog(activity, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_campaign_page);
        // Touches outside do not close the dialog. The back key still can, and that reaches the
        // listener with DISMISS.
        mDialog.setCanceledOnTouchOutside(false);
        // getWindow may return null, hence the check; the layout is stretched to fill the whole
        // screen.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ImageView ivClose = mDialog.findViewById(R.id.ivCampaignClose);
        if (CLOSE_BTN_SHOW.equals(page.getCloseBtnShow())) {
            ivClose.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(page.getCloseBtnImg())) {
                // Without a closeBtnImg the ImageView keeps whatever image the layout gives it.
                ImageLoader.loadImage(activity, page.getCloseBtnImg(), ivClose);
            }
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(Dismiss.CLOSE);
                }
            });
        } else {
            // the close button stands in a frame with its word
            ((View) ivClose.getParent()).setVisibility(View.GONE);
        }
        // Registered before show, so every way out (close, last button, jump or back key) passes
        // through this one place.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMediaPlayerHelper.destroy();
                if (consumer != null) {
                    consumer.accept(mDismiss);
                }
            }
        });
        // Reset on each call because the instance may be reused for the next page. Otherwise the
        // previous page's JUMP or CLOSE, and its sub index, would carry over.
        mDismiss = Dismiss.DISMISS;
        mSubIndex = 0;
        // The first sub page's audio, if it has any, is handed to the player before the page audio
        // set just below.
        showSubPage(page);
        if (!TextUtils.isEmpty(page.getAudio())) {
            mMediaPlayerHelper.init(page.getAudio(), null);
        }
        // The consumer is not called here; it waits for the dismiss listener.
        mDialog.show();
    }

    /**
     * Fills the shared views from the sub page at mSubIndex. Next-step clicks call it again after
     * mSubIndex++, so every view is set afresh each time: empty texts are hidden, the image click
     * is cleared and the buttons are rebuilt. mSubIndex stays in range because showDialog checked
     * the list is not empty and the index advances only when the sub page is not the last.
     */
    private void showSubPage(final DispatchManager.DispatchBean.CampaignPageSettingDTO.PageSettingDTO page) {
        final List<DispatchManager.DispatchBean.CampaignPageSettingDTO.PageSettingDTO.SubPageInfoDTO> subPages = page.getSubPageInfo();
        DispatchManager.DispatchBean.CampaignPageSettingDTO.PageSettingDTO.SubPageInfoDTO sub = subPages.get(mSubIndex);
        // Worked example: with 3 sub pages, indices 0 and 1 give false and 2 gives true. A single
        // sub page is last at once.
        final boolean isLast = mSubIndex >= subPages.size() - 1;
        TextView tvTitle = mDialog.findViewById(R.id.tvCampaignTitle);
        TextView tvText = mDialog.findViewById(R.id.tvCampaignText);
        ImageView ivImage = mDialog.findViewById(R.id.ivCampaignImage);
        LinearLayout llBtn = mDialog.findViewById(R.id.llCampaignBtn);
        setText(tvTitle, sub.getTitle());
        final DispatchManager.DispatchBean.CampaignPageSettingDTO.PageSettingDTO.SubPageInfoDTO.ContentDTO content = sub.getContent();
        setText(tvText, content == null ? null : content.getText());
        // Cleared first so an image click set for the previous sub page does not stay on this one.
        ivImage.setOnClickListener(null);
        if (content != null && !TextUtils.isEmpty(content.getImg())) {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(ivImage.getContext(), content.getImg(), ivImage);
            // The click is attached only when the type is not "1" and an appendix is present. An
            // image with no appendix shows but does nothing.
            if (!IMG_NO_CLICK.equals(content.getImgFunctionType()) && !TextUtils.isEmpty(content.getImgFunctionAppendix())) {
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(content.getImgFunctionAppendix());
                    }
                });
            }
        } else {
            ivImage.setVisibility(View.GONE);
        }
        // Sub page audio goes to the same player each time a sub page is shown.
        if (content != null && !TextUtils.isEmpty(content.getAudio())) {
            mMediaPlayerHelper.init(content.getAudio(), null);
        }
        // Removed before rebuilding; without this, buttons would pile up each time the next step
        // is shown.
        llBtn.removeAllViews();
        // With no buttons, the only ways out are the close button, if it is shown, and the back
        // key.
        if (sub.getBtn() == null) {
            return;
        }
        for (final DispatchManager.DispatchBean.CampaignPageSettingDTO.PageSettingDTO.SubPageInfoDTO.BtnDTO btn : sub.getBtn()) {
            ImageView ivBtn = new ImageView(llBtn.getContext());
            ivBtn.setAdjustViewBounds(true);
            // A width of 0 with weight 1 splits the row equally, so two buttons get half each and
            // three get a third each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // the button's picture may not load: its word lies over it
            FrameLayout vBtn = new FrameLayout(llBtn.getContext());
            vBtn.addView(ivBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView tvBtn = new TextView(llBtn.getContext());
            // The label follows the same three-way choice as the click handler below: a jump
            // address first, then the last sub page, otherwise the next step.
            tvBtn.setText(!TextUtils.isEmpty(btn.getFunctionAppendix()) ? "去看看" : isLast ? "关闭" : "下一步");
            // Opaque dark grey in ARGB.
            tvBtn.setTextColor(0xFF333333);
            vBtn.addView(tvBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            llBtn.addView(vBtn, params);
            ImageLoader.loadImage(ivBtn.getContext(), btn.getBtnImg(), ivBtn);
            ivBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isLast is captured when the sub page is drawn, so each button keeps the
                    // meaning its label showed.
                    if (!TextUtils.isEmpty(btn.getFunctionAppendix())) {
                        jump(btn.getFunctionAppendix());
                    } else if (isLast) {
                        dismiss(Dismiss.CLOSE);
                    } else {
                        // Advances and redraws inside the same dialog; the audio player and the
                        // dismiss listener stay as they are.
                        mSubIndex++;
                        showSubPage(page);
                    }
                }
            });
        }
    }

    /**
     * A web address opens in the in-app web page; anything else is a home page type.
     */
    private void jump(String appendix) {
        // mDismiss is set to JUMP before the dialog is dismissed, so the listener reports JUMP.
        // Both callers pass only non-empty appendix strings.
        dismiss(Dismiss.JUMP);
        // Any appendix starting with "http" goes to the link screen, so "https" addresses match as
        // well. Every other string is treated as a page type.
        if (appendix.startsWith("http")) {
            ActivityTransferHelper.toLink(appendix);
        } else {
            ActivityTransferHelper.toPage(appendix);
        }
    }

    /**
     * The reason is set first. When the dialog is absent or already closed, only mDismiss changes
     * and the listener does not fire again.
     */
    private void dismiss(Dismiss dismiss) {
        mDismiss = dismiss;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Null and empty text both hide the view; any other text shows it.
     */
    private static void setText(TextView textView, String text) {
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(text);
    }
}
