/*
 * Shows the user's current avatar above a grid of avatars fetched from the server and saves the
 * one the user picks. On create it loads the current image and then issues two requests: one for
 * VIP status and one for the avatar list, which reaches the adapter through setData on the UI
 * thread. The selection lives in mSelPosition, and two view tags carry shared state: the Boolean
 * on ivUserAvatar is the VIP flag that gates type 2 avatars, and the Boolean on vRecycler marks
 * the first bind pass in which the stored avatar is found and preselected. Saving sends the
 * selected photo and, on success, refreshes cached user info and the header image.
 */
package com.renberia.watch.activity.changeInfo;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.AvatarSettingBean;
import com.renberia.watch.popup.DefaultVipPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.ImageFilterScaleView;

import java.util.List;

import org.json.JSONObject;

/**
 * 修改头像
 */
public class ChangeAvatarActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.ivUserAvatar)
    private ImageFilterView ivUserAvatar;

    @AutoFindViewId(id = R.id.vSave)
    private View vSave;

    /**
     * Adapter position of the highlighted avatar; -1 means nothing is selected, which turns the
     * save button into a no-op. It is set either on the first bind pass, when a row matches the
     * stored avatar, or by a tap.
     */
    private int mSelPosition = -1;


    /**
     * Binds each avatar cell by loading and rounding its image, showing the VIP badge on type 2
     * avatars unless the user is a VIP, and drawing the selection frame only on the row at
     * mSelPosition. It reads both view tags at bind time, so cells bound before the VIP reply
     * arrives use the initial false.
     */
    private final CommonAdapter<AvatarSettingBean.PhotosDTO> mCommonAdapter = new CommonAdapter<AvatarSettingBean.PhotosDTO>() {
        // Previous selection, kept so that cell can be rebound to drop its frame after a tap moves
        // the selection.
        private int temp = -1;
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_avatar;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, AvatarSettingBean.PhotosDTO bean, int position) {
            ImageView ivAvatarFrame = holder.getView(R.id.ivAvatarFrame);
            ImageFilterScaleView ivAvatar = holder.getView(R.id.ivAvatar);
            ImageView ivVip = holder.getView(R.id.ivVip);
            ImageLoader.loadImage(ivAvatar.getContext(), bean.getPhoto(), ivAvatar);
            // Posted so the cell has been laid out and has a real width before the same half-width
            // rounding as the header avatar is applied.
            ivAvatar.post(new Runnable() {
                @Override
                public void run() {
                    int roundPercent = ivAvatar.getWidth()/2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAvatar.setRound(roundPercent);
                    }
                }
            });
            // Type 2 marks member-only avatars; the badge is hidden only when the VIP tag is true,
            // so a missing or false tag shows it.
            if (bean.getType() == 2) {
                Boolean isVip = (Boolean) ivUserAvatar.getTag();
                if (isVip != null && isVip) {
                    ivVip.setVisibility(View.GONE);
                } else {
                    ivVip.setVisibility(View.VISIBLE);
                }
            } else {
                ivVip.setVisibility(View.GONE);
            }

            // While the first-pass tag is true, the row whose photo equals the stored avatar
            // becomes the selection and clears the tag. Later rebinds therefore keep the user's
            // tap instead of reselecting the stored avatar. getPhoto() must be non-null here.
            Boolean first = (Boolean) vRecycler.getTag();
            if (first != null && first) {
                //第一次查询
                if (bean.getPhoto().equals(UserUtils.getUserAvatar())) {
                    mSelPosition = position;
                    vRecycler.setTag(false);
                }
            }
            // Checked after the first-pass match so a row selected just above shows its frame in
            // this same bind.
            if (holder.getLayoutPosition() == mSelPosition) {
                ivAvatarFrame.setVisibility(View.VISIBLE);
            } else {
                ivAvatarFrame.setVisibility(View.GONE);
            }

            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The VIP tag is set to false before the adapter is attached, so the unboxing
                    // below always has a value. A non-VIP tap on a type 2 avatar opens the
                    // membership popup and returns without changing the selection.
                    if (bean.getType() == 2) {
                        Boolean isVip = (Boolean) ivUserAvatar.getTag();
                        if (!isVip) {
                            new DefaultVipPopup(ActivityUtils.getTopActivity(),
                                    "你还不是会员，无法使用专属头像",
                                    "取消","成为会员",
                                    new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    // true means the user chose to become a member. On the phone
                                    // build, a user who is not logged in must bind first, and
                                    // payment starts only if binding succeeds. In both branches
                                    // VIP status is queried again after payment so the tag
                                    // reflects the outcome.
                                    if (aBoolean) {
                                        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                                            vSave.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    App.showToast("为了您的账号安全，请绑定后购买");
                                                }
                                            });
                                            ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) {
                                                    if (aBoolean) {
                                                        ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                            @Override
                                                            public void accept(Boolean aBoolean) {
                                                                queryUserStatus();
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        } else {
                                            ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) {
                                                    queryUserStatus();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            return;
                        }
                    }
                    // Shows this cell's frame at once, then moves the selection and rebinds only
                    // the old cell. Example: with 3 selected, tapping 7 gives temp 3 and
                    // mSelPosition 7, and rebinding row 3 hides its frame because 3 no longer
                    // equals 7. Clearing the first-pass tag stops a later rebind from jumping back
                    // to the stored avatar.
                    ivAvatarFrame.setVisibility(View.VISIBLE);
                    temp = mSelPosition;
                    mSelPosition = holder.getLayoutPosition();
                    vRecycler.setTag(false);
                    notifyItemChanged(temp);
                }
            });

            //防抖
            FastClickUtils.hookViewClick(ivAvatar, 300);

        }
    };

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("修改头像");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both tags are set before the adapter is attached, so the first bind sees VIP false and
        // first pass true.
        ivUserAvatar.setTag(false);
        vRecycler.setTag(true);
        // Stops a multi-finger touch from delivering taps to two cells at once.
        vRecycler.setMotionEventSplittingEnabled(false);
        // Five columns on the pad build and four otherwise. Change animations are then turned off
        // so notifyItemChanged rebinds a cell without a crossfade; the cast relies on the default
        // item animator still being installed.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        } else {
            vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        }
        ((DefaultItemAnimator) vRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        vRecycler.setAdapter(mCommonAdapter);
        //加载头像
        ImageLoader.loadImage(ivUserAvatar.getContext(), UserUtils.getUserAvatar(), ivUserAvatar);
        // VIP status fills the ivUserAvatar tag, and the avatar list fills the adapter.
        queryUserStatus();
        queryAvatarSetting();

        // Posted so the width is measured first. ImageFilterView.setRound takes a corner radius in
        // pixels, so half the width rounds a square view into a circle; for example, a width of 96
        // gives 48. The call sits behind an API 21 check.
        ivUserAvatar.post(new Runnable() {
            @Override
            public void run() {
                int roundPercent = ivUserAvatar.getWidth()/2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivUserAvatar.setRound(roundPercent);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Does nothing without a selection and refuses, with a toast, a choice equal to the stored
        // avatar. Otherwise it sends the selected photo to the server.
        vSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                List<AvatarSettingBean.PhotosDTO> data = mCommonAdapter.getItemList();
                //尚未选中任何头像
                if (mSelPosition < 0) {
                    return;
                }
                if (data.get(mSelPosition).getPhoto().equals(UserUtils.getUserAvatar())) {
                    vSave.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangeAvatarActivity.this, "新的头像不能与旧的头像相同哦！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                String newAvatar = data.get(mSelPosition).getPhoto();
                QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                        .changeUserAvatar(newAvatar, new APICallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                //缓存用户信息
                                QiWuService.getInstance().queryUserInfo(null);
                                // Reloads the header from the value just saved rather than from
                                // UserUtils. Posting to the root view runs the load on the UI
                                // thread.
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageLoader.loadImage(ivUserAvatar.getContext(), newAvatar, ivUserAvatar);
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                // Only the text after the last '=' is shown; for example,
                                // "code=5=busy" shows "busy". An error text without '=' shows
                                // nothing.
                                String[] info = error.getInfo().split("=");
                                if (info.length > 1) {
                                    vSave.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ChangeAvatarActivity.this, info[info.length-1], Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the ivUserAvatar tag to true when the reply's vip field is positive and to false
     * otherwise; optLong gives 0 when the field is missing. An empty reply, a parse failure or an
     * error leaves the tag as it was.
     */
    private void queryUserStatus() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryUserStatus(new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject data = new JSONObject(s);
                                long vip = data.optLong("vip");
                                if (vip > 0) {
                                    //是会员
                                    ivUserAvatar.setTag(true);
                                } else {
                                    ivUserAvatar.setTag(false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
    }

    /**
     * Hands the photo list to the adapter on the UI thread through a post on the root view. An
     * error leaves the grid unfilled.
     */
    private void queryAvatarSetting() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryAvatarSetting(new APICallback<AvatarSettingBean>() {
                    @Override
                    public void onSuccess(AvatarSettingBean avatarSettingBean) {
                        List<AvatarSettingBean.PhotosDTO> photoList = avatarSettingBean.getPhotos();
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                setData(photoList);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
    }

    private void setData(List<AvatarSettingBean.PhotosDTO> list) {
        mCommonAdapter.setItemList(list);
    }




    @Override
    public int getLayoutId() {
        return R.layout.activity_change_avatar;
    }
}
