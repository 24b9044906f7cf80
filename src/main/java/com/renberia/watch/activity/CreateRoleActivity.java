/*
 * Builds a role-creation screen from a form that the WatchAPI service returns, then submits the
 * user's choices to create a role. When the form arrives, setData shows a SelectRolePopup built
 * from the first form item. Picking a role fills the avatar and name, then wires the gender
 * buttons, the random nickname and opening-line texts, and the appearance grid. Those handlers
 * record their picks in the shared fields mGender, mParams and mSelPosition, which the enter
 * button checks before calling createRole. On success the screen opens RoleDetailActivity and
 * finishes; one specific error code instead offers a VIP purchase popup.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.RoleCreateBean;
import com.renberia.watch.bean.RolesBean;
import com.renberia.watch.helper.ReadHelper;
import com.renberia.watch.popup.DefaultVipPopup;
import com.renberia.watch.popup.SelectRolePopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CreateRoleActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.ivRoleAvatar)
    private ImageView ivRoleAvatar;
    @AutoFindViewId(id = R.id.tvRoleName)
    private TextView tvRoleName;
    @AutoFindViewId(id = R.id.ivBoy)
    private ImageView ivBoy;
    @AutoFindViewId(id = R.id.ivGirl)
    private ImageView ivGirl;
    @AutoFindViewId(id = R.id.vBoy)
    private View vBoy;
    @AutoFindViewId(id = R.id.vGirl)
    private View vGirl;
    @AutoFindViewId(id = R.id.ivNicknameReset)
    private ImageView ivNicknameReset;
    @AutoFindViewId(id = R.id.tvNickname)
    private TextView tvNickname;
    @AutoFindViewId(id = R.id.ivRemarksReset)
    private ImageView ivRemarksReset;
    @AutoFindViewId(id = R.id.tvRemarks)
    private TextView tvRemarks;
    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.vContent)
    private View vContent;
    @AutoFindViewId(id = R.id.tvEnter)
    private TextView tvEnter;

    /**
     * Holds one of two fixed gender strings set by the vBoy or vGirl click handlers; while it
     * stays empty, the enter button refuses to submit.
     */
    private String mGender = "";

    /**
     * Holds the title of the tapped appearance grid item, sent to createRole as the role feature;
     * while it stays empty, submission is blocked.
     */
    private String mParams = "";

    /**
     * Adapter position of the selected appearance item, shared between the grid's bind code and
     * its click handler; -1 means nothing is picked yet.
     */
    private int mSelPosition = -1;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("创建角色");

        ivBack.setOnClickListener(v -> {
            finish();
        });

        // The whole form comes from this one request; nothing else on the screen is filled until
        // it answers.
        queryRoleCreate();
    }

    private void queryRoleCreate() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryRoleCreate(new APICallback<RoleCreateBean>() {
            @Override
            public void onSuccess(RoleCreateBean roleCreateBean) {
                // Posting to the root view runs the work on the UI thread, so setData can touch
                // views whatever thread delivered the callback.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(roleCreateBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed load the screen shows a toast and closes, since there is no
                        // form to show.
                        App.showToast("加载失败，请稍后重试");
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Assumes the form has at least one item and that item 0 holds the selectable roles; the other
     * items are found later by their field key.
     */
    private void setData( RoleCreateBean roleCreateBean) {

        List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO> items =  roleCreateBean.getRoleCreationForm().getItems();
        List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> roleValues = items.get(0).getFieldValues();

        //选择角色
        new SelectRolePopup(this, roleValues, new androidx.core.util.Consumer<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO>() {
            @Override
            public void accept(RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO bean) {
                // A null pick from the popup is treated as a cancel and closes the activity.
                if (bean != null) {
                    //显示选择界面
                    AnimationUtils.fadeIn(vContent);
                    AnimationUtils.fadeIn(tvEnter);

                    ImageLoader.loadImage(ivRoleAvatar.getContext(), bean.getPicUrl(), ivRoleAvatar);
                    tvRoleName.setText(bean.getTitle());

                    // All three setup calls run again on each non-null pick, replacing the click
                    // listeners and the recycler adapter that an earlier call set.
                    setGenderInfo(items);
                    setNicknameInfo(items, bean.getId());
                    setParamsInfo(items);

                    tvEnter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(mGender)) {
                                App.showToast("请选择性别");
                                return;
                            }
                            if (TextUtils.isEmpty(mParams)) {
                                App.showToast("请选择属性");
                                return;
                            }
                            // Nickname and remarks are read from whatever text the random pickers
                            // last placed in the two text views, or whatever they already held if
                            // no entry matched.
                            createRole(bean.getId(), mGender, mParams, tvNickname.getText().toString(), tvRemarks.getText().toString());
                        }
                    });

                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Only the first item keyed "gender" is used. Its first two values give the boy and girl
     * images, and those images load only when at least two values exist and the URL is non-empty.
     * The buttons still work with fewer values.
     */
    private void setGenderInfo(List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO> items) {
        List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> fieldValues = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RoleCreateBean.RoleCreationFormDTO.ItemsDTO item = items.get(i);
            if (item.getFieldKey().equals("gender")) {
                fieldValues.addAll(item.getFieldValues());
                break;
            }
        }
        if (fieldValues.size() > 1) {
            RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO boy = fieldValues.get(0);
            RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO girl = fieldValues.get(1);

            if (!TextUtils.isEmpty(boy.getPicUrl())) {
                ImageLoader.loadImage(getContext(), boy.getPicUrl(), ivBoy);
            }
            if (!TextUtils.isEmpty(girl.getPicUrl())) {
                ImageLoader.loadImage(getContext(), girl.getPicUrl(), ivGirl);
            }
        }

        vBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submitted gender is this fixed string, not a value taken from the form. The
                // two backgrounds swap so that only the tapped button looks pressed.
                mGender = "男";
                vBoy.setBackgroundResource(R.drawable.bg_role_pressed);
                vGirl.setBackgroundResource(R.drawable.bg_role);
            }
        });
        vGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGender = "女";
                vBoy.setBackgroundResource(R.drawable.bg_role);
                vGirl.setBackgroundResource(R.drawable.bg_role_pressed);
            }
        });

    }

    /**
     * Keeps only the nickname and opening-line values whose role name id matches the chosen role.
     * It removes the others from the form's own lists, so a later call for another role sees only
     * what an earlier call left behind.
     */
    private void setNicknameInfo(List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO> items, String roleNameId) {
        List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> nickNameList = new ArrayList<>();
        List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> openingLineList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            RoleCreateBean.RoleCreationFormDTO.ItemsDTO item = items.get(i);
            if (item.getFieldKey().equals("nickname")) {
                // Walks backwards so that removing an entry does not shift the indices still to be
                // visited.
                for (int j = item.getFieldValues().size() - 1; j >= 0; j--) {
                    RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO fieldValuesDTO =  item.getFieldValues().get(j);
                    if (!fieldValuesDTO.getRoleNameId().equals(roleNameId)) {
                        item.getFieldValues().remove(fieldValuesDTO);
                    }
                }
                nickNameList.addAll(item.getFieldValues());
            } else if (item.getFieldKey().equals("openingLine")) {
                for (int j = item.getFieldValues().size() - 1; j >= 0; j--) {
                    RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO fieldValuesDTO =  item.getFieldValues().get(j);
                    if (!fieldValuesDTO.getRoleNameId().equals(roleNameId)) {
                        item.getFieldValues().remove(fieldValuesDTO);
                    }
                }
                openingLineList.addAll(item.getFieldValues());
            }
        }

        // One Random instance is shared by the first fill and both reset buttons.
        Random random = new Random();
        // The first fill already takes one entry off each list. With a single match, the first
        // reset tap only shows the "all shown" toast.
        if (!nickNameList.isEmpty()) {
            randomText(random, tvNickname, nickNameList);
        }
        if (!openingLineList.isEmpty()) {
            randomText(random, tvRemarks, openingLineList);
        }

        ivNicknameReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shown entry has been removed by randomText, so an empty list means every
                // matching option has been displayed once.
                if (nickNameList.isEmpty()) {
                    App.showToast("已展示完所有可选的昵称");
                } else {
                    randomText(random, tvNickname, nickNameList);
                }
            }
        });
        ivRemarksReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openingLineList.isEmpty()) {
                    App.showToast("已展示完所有可选的开场白");
                } else {
                    randomText(random, tvRemarks, openingLineList);
                }

            }
        });
    }

    /**
     * Uses the first item keyed "appearance" to fill a two-column grid; if none exists, the grid
     * is empty and mParams can never be set.
     */
    private void setParamsInfo(List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO> items) {
        List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> fieldValues = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RoleCreateBean.RoleCreationFormDTO.ItemsDTO item = items.get(i);
            if (item.getFieldKey().equals("appearance")) {
                fieldValues.addAll(item.getFieldValues());
                break;
            }
        }

        // Turning off motion event splitting keeps two grid items from being tapped at the same
        // moment, so only one selection change happens at a time.
        vRecycler.setMotionEventSplittingEnabled(false);
        vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        vRecycler.setAdapter(new CommonAdapter<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO>(fieldValues) {

            // Temporary slot for the previous selected position while the selection moves to the
            // tapped item.
            private int temp = -1;

            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_roles_params;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO bean, int position) {
                View vParent = holder.getView(R.id.vParent);
                ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
                TextView tvText = (TextView) holder.getView(R.id.tvText);

                ImageLoader.loadImage(ivImage.getContext(), bean.getPicUrl(), ivImage);

                tvText.setText(bean.getTitle());
                // On rebind, only the item at mSelPosition shows the pressed background; all
                // others reset to normal, which also clears recycled views.
                if (holder.getLayoutPosition() == mSelPosition) {
                    vParent.setBackgroundResource(R.drawable.bg_role_pressed);
                } else {
                    vParent.setBackgroundResource(R.drawable.bg_role);
                }

                vParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped item is highlighted directly. Only the previously selected
                        // position is sent to notifyItemChanged so that its bind code can redraw
                        // it with the normal background. For example, moving from item 1 to item 3
                        // refreshes item 1 only.
                        vParent.setBackgroundResource(R.drawable.bg_role_pressed);

                        temp = mSelPosition;
                        mSelPosition = holder.getLayoutPosition();
                        notifyItemChanged(temp);

                        mParams = bean.getTitle();
                    }
                });
            }
        });
    }

    /**
     * Picks a uniform index in the range 0 to size minus 1, shows that entry's title, and then
     * removes it so it cannot appear again. The caller must ensure the list is not empty, because
     * nextInt throws for a bound of zero.
     */
    private void randomText(Random random, TextView textView, List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> list) {
        int index = random.nextInt(list.size());
        textView.setText(list.get(index).getTitle());
        list.remove(index);
    }

    private void createRole(String roleId, String gender, String roleFeature, String roleName, String description) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).createRole(roleId, gender, roleFeature, roleName, description, new APICallback<RolesBean>() {
            @Override
            public void onSuccess(RolesBean rolesBean) {
                // The preference flag makes the reading-ticket toast appear at most once per
                // stored preferences, and only when the ticket count from ReadHelper is positive.
                boolean isFirstCreateRole = SPUtils.getInstance().getBoolean("firstCreateRole");
                if (ReadHelper.INSTANCE.getRoleRead() > 0 && !isFirstCreateRole) {
                    SPUtils.getInstance().put("firstCreateRole", true);
                    App.showToast("使用" + ReadHelper.INSTANCE.getRoleRead() + "张阅读券");
                }

                // Passes the new role's id to the detail screen and then closes this one, so back
                // navigation skips the creation form.
                ActivityUtils.startActivity(BundleUtil
                        .newBuilder()
                                .putString("roleId", rolesBean.getRoleId())
                                .build(),
                        RoleDetailActivity.class);
                finish();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Only this specific source code gets a response. Any other error leaves the
                // screen unchanged with no message.
                if (errorInfo.getSourceCode().equals("1002000")) {
                    // The popup is attached to the top activity rather than to this one.
                    new DefaultVipPopup(ActivityUtils.getTopActivity(), "你的阅读券不足，成为VIP获取大量阅读券", "取消", "成为会员",
                            new androidx.core.util.Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean ok) {
                                    if (ok) {
                                        // On the phone build, a user who is not logged in must
                                        // finish the bind flow first. The VIP payment opens only
                                        // if binding reports success; otherwise payment opens at
                                        // once.
                                        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                                            App.showToast("为了您的账号安全，请绑定后购买");
                                            ActivityCallbackUtils.openBind(new androidx.core.util.Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean isBind) {
                                                    if (isBind) {
                                                        ActivityCallbackUtils.payVip(null);
                                                    }
                                                }
                                            });
                                        } else {
                                            ActivityCallbackUtils.payVip(null);
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_role;
    }
}
