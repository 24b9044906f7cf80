/*
 * Shows the invite-reward page. On create it logs a page-view event and asks WatchAPI for the
 * invite activity, then posts the result to the UI thread, where setData fills a one-column list
 * of invited users or shows the empty text. Each unclaimed row's button calls receiveReward, which
 * reports success or failure back on the UI thread through a Consumer. On success the row is
 * marked used, redrawn, and a reward popup is shown. The header invite button shares a WeChat
 * mini-app card using the share picture from the same response.
 */
package com.renberia.watch.activity.invite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.ShareHelper;
import com.renberia.watch.popup.InviteReceivePopup;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

/**
 * 邀好友 获奖励
 */
public class InviteFriendsActivity extends BaseActivity{

    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.ivInvite)
    private ImageView ivInvite;
    @AutoFindViewId(id = R.id.tvInviteNum)
    private TextView tvInviteNum;
    @AutoFindViewId(id = R.id.tvEmpty)
    private TextView tvEmpty;

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The event is sent before the request, so the view is counted even when loading fails.
        UmengUtils.onEvent("view_invite_user_page");
        loadingData();
    }

    private void loadingData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryInviteActivity(new APICallback<InviteBean>() {
            @Override
            public void onSuccess(InviteBean inviteDTO) {
                // Posting through a view queues setData on the UI thread, where the list and text
                // views may safely be changed.
                tvEmpty.post(new Runnable() {
                    @Override
                    public void run() {
                        setData(inviteDTO);
                    }
                });
            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                // An error only shows a toast: setData never runs, so the views keep their layout
                // state and the header invite button gets no listener.
                App.showToast(errorInfo.getInfo());
            }
        });
    }

    /**
     * Runs only after a successful load. A null or empty record list shows the empty text.
     * Otherwise the count is the record count, so 3 records give "累计邀请：3人".
     */
    private void setData(InviteBean inviteDTO) {
        List<InviteBean.RecordsDTO> inviteRecords = inviteDTO.getRecords();

        if (inviteRecords != null && !inviteRecords.isEmpty()) {
            tvInviteNum.setText("累计邀请："+inviteRecords.size()+"人");
            vRecycler.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);

            // A GridLayoutManager with a span count of 1 lays the rows out as a plain vertical
            // list.
            vRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
            vRecycler.setAdapter(new CommonAdapter<InviteBean.RecordsDTO>(inviteRecords) {
                @Override
                protected Object getItemView(int position) {
                    return R.layout.item_invite;
                }

                @Override
                protected void onItemViewConvert(CommonViewHolder holder, InviteBean.RecordsDTO dto, int position) {
                    // The locals ivInvite and tvEmpty shadow the activity fields of the same name;
                    // inside the row they refer to the row's own claim button and its claimed
                    // label.
                    View vBackground = holder.getView(R.id.vBackground) ;
                    ImageView ivAvatar = (ImageView) holder.getView(R.id.ivAvatar) ;
                    TextView tvName = (TextView) holder.getView(R.id.tvName) ;
                    TextView tvTime = (TextView) holder.getView(R.id.tvTime) ;
                    ImageView ivInvite = (ImageView) holder.getView(R.id.ivInvite) ;
                    View tvEmpty = holder.getView(R.id.tvEmpty) ;

                    // The avatar is requested only when a photo name is present.
                    if (!TextUtils.isEmpty(dto.getPhotoName()))
                        ImageLoader.loadImage(ivAvatar.getContext(), dto.getPhotoName(), ivAvatar);

                    // When there is no phone number, a fixed masked placeholder is shown instead.
                    if (!TextUtils.isEmpty(dto.getPhone())){
                        tvName.setText(maskPhoneNumber(dto.getPhone()));
                    }else {
                        tvName.setText("1**********");
                    }
                    tvTime.setText(DateUtils.timestampString(dto.getInviteTime(),"yyyy-MM-dd"));

                    // Claimed rows get the first background and the claimed label, and unclaimed
                    // rows get the claim button. Both branches set every one of these views, so a
                    // recycled row never keeps another row's state.
                    if (dto.getRewardUsed()){
                        vBackground.setBackgroundResource(R.mipmap.img_item_invite1);
                        tvEmpty.setVisibility(View.VISIBLE);
                        ivInvite.setVisibility(View.GONE);
                    }else {
                        vBackground.setBackgroundResource(R.mipmap.img_item_invite2);
                        tvEmpty.setVisibility(View.GONE);
                        ivInvite.setVisibility(View.VISIBLE);
                    }
                    ivInvite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button stays disabled until the request answers, so repeated
                            // taps cannot send duplicate claims.
                            ivInvite.setEnabled(false);
                            receiveReward(dto.getUserId(), new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean success) {
                                    ivInvite.setEnabled(true);
                                    if (success){
                                        // The DTO is updated in place before notifyItemChanged, so
                                        // the rebind takes the claimed branch and hides the
                                        // button.
                                        dto.setRewardUsed(true);
                                        notifyItemChanged(position);
                                        new InviteReceivePopup(InviteFriendsActivity.this);
                                    }
                                }
                            });

                        }
                    });
                }
            });

        }else {
            vRecycler.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

        // This listener is set in both branches, so sharing works whether or not there are
        // records. getSetting() has to be non-null by the time the button is tapped.
        ivInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareMiniAppToWX(InviteFriendsActivity.this, ShareHelper.INVITE, "https://invite.example/app/invite?",inviteDTO.getSetting().getSharePicUrl(),
                        "快来领取你的5张阅读券！"
                        ,"", null,null);
            }
        });

    }


    /**
     * Both outcomes are posted to the UI thread so the consumer can change views. The response
     * body is ignored and only true or false is passed on. A null consumer is skipped.
     */
    private void receiveReward(String userId,Consumer<Boolean> consumer){
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).receiveInviteReward(userId, new APICallback<String>() {
            @Override
            public void onSuccess(String response) {
                tvEmpty.post(new Runnable() {
                    @Override
                    public void run() {
                        if(consumer!=null)consumer.accept(true);
                    }
                });
            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                tvEmpty.post(new Runnable() {
                    @Override
                    public void run() {
                        if(consumer!=null)consumer.accept(false);
                    }
                });

            }
        });
    }

    private String maskPhoneNumber(String phoneNumber) {
        // Masks the middle four of eleven digits, so 13812345678 becomes 138****5678. Each run of
        // eleven digits is masked, and a string with no such run comes back unchanged.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friends;
    }
}
