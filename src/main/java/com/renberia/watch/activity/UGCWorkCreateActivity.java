/*
 * Collects a story-creation request made of one lead role, up to two optional supporting roles and
 * a set of story-setting options, then submits it. onSupportCreate creates the three data holders
 * and requests the server config. dataFrom turns that config into option groups for each holder,
 * and setRoleData binds those groups to lists and text fields whose listeners write the user's
 * choices straight back into the holders. The confirm button runs confirmCheck on each holder in a
 * fixed order and only calls upDataCreateWork when every check returns an empty message. mRoleNum
 * and each supporting holder's added flag together track how many of the two supporting slots are
 * open.
 */
package com.renberia.watch.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.android.material.internal.TextWatcherAdapter;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.OptionsBean;
import com.renberia.watch.bean.RoleBean;
import com.renberia.watch.bean.UgcConfigBean;
import com.renberia.watch.bean.UgcRoleBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.SaturationViewUtils;
import com.renberia.watch.utils.SoftKeyBoardListener;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.ViewUtils;
import com.renberia.watch.wight.MyCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 用户生成内容-填写作品信息
 */
public class UGCWorkCreateActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vAddRole)
    private View vAddRole;
    @AutoFindViewId(id = R.id.vRoleAMinus)
    private View vRoleAMinus;
    @AutoFindViewId(id = R.id.vRoleBMinus)
    private View vRoleBMinus;
    @AutoFindViewId(id = R.id.vLeadBoy)
    private View vLeadBoy;
    @AutoFindViewId(id = R.id.vLeadGirl)
    private View vLeadGirl;
    @AutoFindViewId(id = R.id.vRoleABoy)
    private View vRoleABoy;
    @AutoFindViewId(id = R.id.vRoleAGirl)
    private View vRoleAGirl;
    @AutoFindViewId(id = R.id.vRoleBBoy)
    private View vRoleBBoy;
    @AutoFindViewId(id = R.id.vRoleBGirl)
    private View vRoleBGirl;
    @AutoFindViewId(id = R.id.tvConfirm)
    private View tvConfirm;

    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;
    @AutoFindViewId(id = R.id.vOptionsRecyclerView)
    private RecyclerView vOptionsRecyclerView;
    @AutoFindViewId(id = R.id.vRoleARecyclerView)
    private RecyclerView vRoleARecyclerView;
    @AutoFindViewId(id = R.id.vRoleBRecyclerView)
    private RecyclerView vRoleBRecyclerView;

    @AutoFindViewId(id = R.id.vEditText)
    private EditText vEditText;
    @AutoFindViewId(id = R.id.vLeadEditText)
    private EditText vLeadEditText;
    @AutoFindViewId(id = R.id.vRoleAEditText)
    private EditText vRoleAEditText;
    @AutoFindViewId(id = R.id.vRoleBEditText)
    private EditText vRoleBEditText;

    /**
     * Containers for the two supporting-role forms; initListener expands and collapses them when a
     * slot is added or removed.
     */
    @AutoFindViewId(id = R.id.vRoleA)
    private View vRoleA;
    @AutoFindViewId(id = R.id.vRoleB)
    private View vRoleB;

    @AutoFindViewId(id = R.id.vNestedScrollView)
    private NestedScrollView vNestedScrollView;
    /**
     * Shown only while the soft keyboard is up, so a tap outside the fields lands here and
     * dismisses the keyboard.
     */
    @AutoFindViewId(id = R.id.viewCover)
    private View viewCover;
    /**
     * Shows how many characters are left in the free-text story field; afterTextChanged rewrites
     * it on every edit.
     */
    @AutoFindViewId(id = R.id.tvMaxOption)
    private TextView tvMaxOption;
    /**
     * Shows the two-role limit and the current count kept in mRoleNum.
     */
    @AutoFindViewId(id = R.id.tvMaxRole)
    private TextView tvMaxRole;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ugc_work_create;
    }

    /**
     * Holds the lead role's RoleBean, its option groups and the config; the lead's groups never
     * include the relation widget.
     */
    private UgcRoleBean mUgcLeadBean;
    /**
     * Two fixed supporting-role slots: first is bound to the vRoleA views and second to the vRoleB
     * views, and each slot's add flag says whether it is submitted.
     */
    private Pair<UgcRoleBean, UgcRoleBean> mRolePair;
    /**
     * Holds the story-setting groups and answers in an OptionsBean rather than a RoleBean, so it
     * is handled in the isExtra branches.
     */
    private UgcRoleBean mExtraOption;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The holders must exist before queryUGCConfig, because the success callback fills them
        // and the later click listeners read them.
        mUgcLeadBean = new UgcRoleBean().setRoleBean(new RoleBean());
        mRolePair = new Pair<>(new UgcRoleBean().setRoleBean(new RoleBean()), new UgcRoleBean().setRoleBean(new RoleBean()));
        mExtraOption = new UgcRoleBean().setOptionsBean(new OptionsBean());
        queryUGCConfig();
    }

    /**
     * Builds every holder's option groups from the config, then binds all four forms and fades the
     * scroll view in once everything is bound.
     */
    private void dataFrom(UgcConfigBean ugcConfigBean) {
        addOptionsData(ugcConfigBean, mUgcLeadBean, false);
        addOptionsData(ugcConfigBean, mRolePair.first, true);
        addOptionsData(ugcConfigBean, mRolePair.second, true);
        List<Pair<String, List<String>>> options = new ArrayList<>();
        // Only radio and checkbox layout entries become groups, kept in layout order; the group's
        // position later picks time, space or plot tag in setRoleData.
        for (int i = 0; i < ugcConfigBean.getLayout().size(); i++) {
            UgcConfigBean.LayoutDTO layoutDTO = ugcConfigBean.getLayout().get(i);
            if ("radio".equals(layoutDTO.getType())
                    || "checkbox".equals(layoutDTO.getType())) {
                options.add(new Pair<>(layoutDTO.getLabel(), layoutDTO.getOptions()));
            }
        }
        mExtraOption.setList(options);
        mExtraOption.setUgcConfigBean(ugcConfigBean);
        // Posting queues the view binding on the root view's message queue, so adapters are set on
        // the UI thread whatever thread the callback arrives on.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                setRoleData(vLeadEditText, vLeadBoy, vLeadGirl, vRecyclerView, mUgcLeadBean);
                setRoleData(vRoleAEditText, vRoleABoy, vRoleAGirl, vRoleARecyclerView, mRolePair.first);
                setRoleData(vRoleBEditText, vRoleBBoy, vRoleBGirl, vRoleBRecyclerView, mRolePair.second);
                setRoleData(vEditText, null, null, vOptionsRecyclerView, mExtraOption);
                AnimationUtils.fadeIn(vNestedScrollView);
            }
        });
    }

    /**
     * Builds groups in the fixed order job, character, then relation, skipping any widget the
     * config omits; roleField depends on this same order to map a list position back to a field.
     * The relation group is added only for supporting roles.
     */
    private void addOptionsData(UgcConfigBean ugcConfigBean, UgcRoleBean ugcRoleBean, boolean isRole) {
        List<Pair<String, List<String>>> options = new ArrayList<>();
        if (ugcConfigBean.getWidgets().getJob() != null) {
            options.add(new Pair<>(ugcConfigBean.getWidgets().getJob().getLabel(), ugcConfigBean.getWidgets().getJob().getOptions()));
        }
        if (ugcConfigBean.getWidgets().getCharacter() != null) {
            options.add(new Pair<>(ugcConfigBean.getWidgets().getCharacter().getLabel(), ugcConfigBean.getWidgets().getCharacter().getOptions()));
        }
        if (isRole && ugcConfigBean.getWidgets().getRelation_main() != null) {
            options.add(new Pair<>(ugcConfigBean.getWidgets().getRelation_main().getLabel(), ugcConfigBean.getWidgets().getRelation_main().getOptions()));
        }
        ugcRoleBean.setList(options);
        ugcRoleBean.setUgcConfigBean(ugcConfigBean);
    }

    /**
     * Maps a position in a role's group list back to the fixed field slot 0 job, 1 character or 2
     * relation by counting only non-null widgets. Example: job absent, character and relation
     * present gives position 0 to slot 1 and position 1 to slot 2; a position past the last
     * present widget gives -1.
     */
    private int roleField(UgcConfigBean ugcConfigBean, int position) {
        Object[] widgets = {ugcConfigBean.getWidgets().getJob(), ugcConfigBean.getWidgets().getCharacter(), ugcConfigBean.getWidgets().getRelation_main()};
        int index = -1;
        for (int i = 0; i < widgets.length; i++) {
            // index is advanced only for present widgets, so absent widgets take up no list
            // position.
            if (widgets[i] != null && ++index == position) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Binds one form: an outer list with a row per option group, each row holding a three-column
     * grid of choices, plus the name or free-text field and, for roles, the gender buttons. A null
     * boy view marks the story-options form, which has no gender and uses extra-option storage.
     */
    private void setRoleData(EditText vEditText, View vLeadBoy,
                             View vLeadGirl, RecyclerView vRecyclerView, UgcRoleBean mUgcLeadBean) {
        boolean isExtra = vLeadBoy == null;
        vRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        vRecyclerView.setAdapter(new CommonAdapter<Pair<String, List<String>>>(mUgcLeadBean.getList()) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_role_options;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder commonViewHolder, Pair<String, List<String>> data, int position) {
                TextView viewText = commonViewHolder.getView(R.id.tvName);
                RecyclerView viewRecyclerView = commonViewHolder.getView(R.id.recyclerView);
                viewText.setText(data.first);
                // Stops the grid from splitting touches across children, so two choices can't be
                // pressed at the same moment.
                viewRecyclerView.setMotionEventSplittingEnabled(false);
                viewRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
                // A one-element array lets the inner adapter and click listener change the
                // selected index, which a plain captured local could not allow.
                int[] selPosition = {-1};
                // Story-option groups are indexed directly by position, while role groups go
                // through roleField because absent widgets shift positions.
                int field = isExtra ? position : roleField(mUgcLeadBean.getUgcConfigBean(), position);
                switch (field) {
                    case 0:
                        // Pre-selects a saved value; indexOf gives -1 when nothing was chosen yet,
                        // so no row starts checked. Story options always start unselected.
                        if (!isExtra) {
                            selPosition[0] = data.second.indexOf(mUgcLeadBean.getRoleBean().getJob());
                        }
                        break;
                    case 1:
                        if (!isExtra) {
                            selPosition[0] = data.second.indexOf(mUgcLeadBean.getRoleBean().getCharacter());
                        }
                        break;
                    case 2:
                        if (!isExtra) {
                            selPosition[0] = data.second.indexOf(mUgcLeadBean.getRoleBean().getRelation_main());
                        }
                        break;
                    default:
                        selPosition[0] = -1;
                }
                viewRecyclerView.setAdapter(new CommonAdapter<String>(data.second) {
                    // Remembers the previously selected row so it can be redrawn unchecked after a
                    // new pick.
                    private int temp = -1;

                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_create_work_select;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, String table, int positionMax) {
                        View vRoot = holder.getView(R.id.viewRoot);
                        MyCheckBox myCheckBox = holder.getView(R.id.myCheckBox);
                        TextView viewText = holder.getView(R.id.tvText);
                        viewText.setText(table);
                        // The checkbox takes no input of its own; the whole row handles the tap so
                        // the state is driven only through selPosition.
                        myCheckBox.setClickable(false);
                        myCheckBox.setEnabled(false);
                        // A row is checked only when its layout position matches the shared
                        // selection, so recycled rows don't keep a stale check mark.
                        if (holder.getLayoutPosition() == selPosition[0]) {
                            myCheckBox.setChecked(true, true);
                        } else {
                            myCheckBox.setChecked(false, false);
                        }
                        vRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hintKb(UGCWorkCreateActivity.this);
                                // Tapping the row that is already checked does nothing, so a
                                // choice can be changed but never cleared.
                                if (!myCheckBox.isChecked()) {
                                    myCheckBox.setChecked(true, true);
                                    temp = selPosition[0];
                                    selPosition[0] = holder.getLayoutPosition();
                                    // Redraws the old row, whose bind then finds it no longer
                                    // matches selPosition and unchecks it.
                                    notifyItemChanged(temp);
                                    // Slot 0, 1 and 2 store job, character or relation for a role,
                                    // and time, space or plot tag for story options; other
                                    // positions store nothing.
                                    switch (field) {
                                        case 0:
                                            if (!isExtra) {
                                                mUgcLeadBean.getRoleBean().setJob(table);
                                            } else {
                                                mUgcLeadBean.getOptionsBean().setTimeArg(table);
                                            }
                                            break;
                                        case 1:
                                            if (!isExtra) {
                                                mUgcLeadBean.getRoleBean().setCharacter(table);
                                            } else {
                                                mUgcLeadBean.getOptionsBean().setSpaceArg(table);
                                            }
                                            break;
                                        case 2:
                                            if (!isExtra) {
                                                mUgcLeadBean.getRoleBean().setRelation_main(table);
                                            } else {
                                                mUgcLeadBean.getOptionsBean().setPlotTagArg(table);
                                            }
                                            break;
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        // Names get the character filter first and then an 8-character cap, so the cap counts only
        // what survives the filter; the story text field gets neither here.
        if (!isExtra) {
            vEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(8)});
        }
        vEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!isExtra) {
                    mUgcLeadBean.getRoleBean().setName(s.toString());
                } else {
                    // Shows characters left out of 200; for example 15 typed characters shows 185.
                    // The text is also stored as the extra story argument.
                    tvMaxOption.setText("（可为空，最多可输入" + (200 - s.length()) + "字）");
                    mUgcLeadBean.getOptionsBean().setExtraArg(s.toString());
                }
            }
        });
        // The gender buttons exist only on role forms; the story-options form passes null for
        // both.
        if (vLeadBoy != null) {
            vLeadBoy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintKb(UGCWorkCreateActivity.this);
                    // The chosen button gets the selected background and the other is reset, and
                    // the gender string is stored on the role.
                    vLeadBoy.setBackgroundResource(R.drawable.line_work_gender);
                    vLeadGirl.setBackgroundResource(R.drawable.line_work_like);
                    mUgcLeadBean.getRoleBean().setGender("男");
                }
            });
        }
        if (vLeadGirl != null) {
            vLeadGirl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintKb(UGCWorkCreateActivity.this);
                    vLeadGirl.setBackgroundResource(R.drawable.line_work_gender);
                    vLeadBoy.setBackgroundResource(R.drawable.line_work_like);
                    mUgcLeadBean.getRoleBean().setGender("女");
                }
            });
        }
    }

    /**
     * Requests the creation config through a dialog-showing callback helper; only success
     * continues into dataFrom, and an error leaves the form unbound.
     */
    private void queryUGCConfig() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUGCConfig(new DelayDialogCallbackHelper<UgcConfigBean>(this) {
            @Override
            public void onSuccess(UgcConfigBean ugcConfigBean) {
                super.onSuccess(ugcConfigBean);
                dataFrom(ugcConfigBean);
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Fills slot A before slot B; the count and label change only after the expand animation
        // finishes.
        ViewUtils.onlyClickView(vAddRole, new Consumer<View>() {
            @Override
            public void accept(View view) {
                if (!mRolePair.first.isAdd()) {
                    ViewCollapseExpandAnimator.expand(vRoleA, new Consumer<Void>() {
                        @Override
                        public void accept(Void aVoid) {
                            view.setTag(true);
                            mRolePair.first.setAdd(true);
                            mRoleNum = mRoleNum + 1;
                            tvMaxRole.setText("最多可配置两个配角，当前数量为" + mRoleNum);
                            // When both slots are open the add button is drawn fully desaturated
                            // to show the limit is reached.
                            if (mRoleNum == 2) {
                                SaturationViewUtils.getInstance().saturationView(vAddRole, 0.0f);
                            }
                            vRoleA.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (!mRolePair.second.isAdd()) {
                    ViewCollapseExpandAnimator.expand(vRoleB, new Consumer<Void>() {
                        @Override
                        public void accept(Void aVoid) {
                            view.setTag(true);
                            mRolePair.second.setAdd(true);
                            mRoleNum = mRoleNum + 1;
                            tvMaxRole.setText("最多可配置两个配角，当前数量为" + mRoleNum);
                            if (mRoleNum == 2) {
                                SaturationViewUtils.getInstance().saturationView(vAddRole, 0.0f);
                            }
                            vRoleB.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Both slots already open: nothing expands, but the clicked view is still
                    // tagged true like on the other paths.
                    view.setTag(true);
                }
            }
        });

        // Removing a slot collapses its form first and updates the count only after the animation
        // ends.
        ViewUtils.onlyClickView(vRoleAMinus, new Consumer<View>() {
            @Override
            public void accept(View view) {
                ViewCollapseExpandAnimator.collapse(vRoleA, new Consumer<Void>() {
                    @Override
                    public void accept(Void aVoid) {
                        // The add-flag check keeps the count from dropping twice if the slot was
                        // already closed.
                        if (mRolePair.first.isAdd()) {
                            mRolePair.first.setAdd(false);
                            mRoleNum = mRoleNum - 1;
                            if (mRoleNum == 0) {
                                tvMaxRole.setText("最多可配置两个配角");
                            } else {
                                tvMaxRole.setText("最多可配置两个配角，当前数量为" + mRoleNum);
                            }
                            // One slot is now free, so the add button gets its full color back.
                            SaturationViewUtils.getInstance().saturationView(vAddRole, 1.0f);
                        }
                        view.setTag(true);
                    }
                });
            }
        });

        ViewUtils.onlyClickView(vRoleBMinus, new Consumer<View>() {
            @Override
            public void accept(View view) {
                ViewCollapseExpandAnimator.collapse(vRoleB, new Consumer<Void>() {
                    @Override
                    public void accept(Void aVoid) {
                        view.setTag(true);
                        if (mRolePair.second.isAdd()) {
                            mRolePair.second.setAdd(false);
                            mRoleNum = mRoleNum - 1;
                            if (mRoleNum == 0) {
                                tvMaxRole.setText("最多可配置两个配角");
                            } else {
                                tvMaxRole.setText("最多可配置两个配角，当前数量为" + mRoleNum);
                            }
                            SaturationViewUtils.getInstance().saturationView(vAddRole, 1.0f);
                        }
                    }
                });
            }
        });

        // Validates the lead, then each open supporting slot, then the story options, and stops at
        // the first non-empty message.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmCheck runs again to build the toast text, which gives the same message
                // since nothing changes in between.
                if (!TextUtils.isEmpty(confirmCheck(1, mUgcLeadBean))) {
                    Toast.makeText(tvConfirm.getContext(), confirmCheck(1, mUgcLeadBean), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mRolePair.first.isAdd()) {
                    if (!TextUtils.isEmpty(confirmCheck(2, mRolePair.first))) {
                        Toast.makeText(tvConfirm.getContext(), confirmCheck(2, mRolePair.first), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mRolePair.second.isAdd()) {
                    if (!TextUtils.isEmpty(confirmCheck(2, mRolePair.second))) {
                        Toast.makeText(tvConfirm.getContext(), confirmCheck(2, mRolePair.second), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (!TextUtils.isEmpty(confirmCheck(3, mExtraOption))) {
                    Toast.makeText(tvConfirm.getContext(), confirmCheck(3, mExtraOption), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled during the upload; the callback re-enables it on both
                // success and error.
                v.setEnabled(false);
                upDataCreateWork(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> voidClass) {
                        v.setEnabled(true);
                    }
                });
            }
        });

        // Ties the cover view to keyboard visibility so outside taps can close it.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                viewCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                viewCover.setVisibility(View.GONE);
            }
        });

        viewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKb(UGCWorkCreateActivity.this);
            }
        });
    }

    /**
     * Number of open supporting slots, 0 to 2; changed only in the expand and collapse callbacks.
     */
    private int mRoleNum = 0;

    /**
     * Hides the soft keyboard only when a focused view with a window token exists, then clears
     * focus from all four text fields either way.
     */
    public void hintKb(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        vEditText.clearFocus();
        vLeadEditText.clearFocus();
        vRoleAEditText.clearFocus();
        vRoleBEditText.clearFocus();
    }

    /**
     * Returns the first missing-input message for the holder, or an empty string when it passes.
     * Type 1 is the lead, type 2 a supporting role, type 3 the story options; each widget check
     * applies only if the config supplied that widget.
     */
    private String confirmCheck(int type, UgcRoleBean ugcRoleBean) {
        UgcConfigBean ugcConfigBean = ugcRoleBean.getUgcConfigBean();
        List<UgcConfigBean.LayoutDTO> layouts = ugcConfigBean.getLayout();
        UgcConfigBean.WidgetsDTO widgetsDTO = ugcConfigBean.getWidgets();
        // The lead needs a name of at least 2 characters, a gender, and job and character when
        // offered; relation is not checked because the lead never gets that group.
        if (type == 1) {
            if (TextUtils.isEmpty(ugcRoleBean.getRoleBean().getName())) {
                return "请填写主角名称哦！";
            }
            if (ugcRoleBean.getRoleBean().getName().length() < 2) {
                return "主角名称不能低于2个字哦！";
            }
            if (TextUtils.isEmpty(ugcRoleBean.getRoleBean().getGender())) {
                return "请选择性别哦！";
            }
            if (widgetsDTO.getJob() != null && TextUtils.isEmpty(ugcRoleBean.getRoleBean().getJob())) {
                return "请选择主角的\"" + widgetsDTO.getJob().getLabel() + "\"哦！";
            }
            if (widgetsDTO.getCharacter() != null && TextUtils.isEmpty(ugcRoleBean.getRoleBean().getCharacter())) {
                return "请选择主角的\"" + widgetsDTO.getCharacter().getLabel() + "\"哦！";
            }
        } else if (type == 2) {
            // Supporting roles get the same checks with their own wording plus the relation field.
            if (TextUtils.isEmpty(ugcRoleBean.getRoleBean().getName())) {
                return "请填写配角名称哦！";
            }
            if (ugcRoleBean.getRoleBean().getName().length() < 2) {
                return "配角名称不能低于2个字哦！";
            }
            if (TextUtils.isEmpty(ugcRoleBean.getRoleBean().getGender())) {
                return "请选择配角性别哦！";
            }
            if (widgetsDTO.getJob() != null && TextUtils.isEmpty(ugcRoleBean.getRoleBean().getJob())) {
                return "请选择配角的\"" + widgetsDTO.getJob().getLabel() + "\"";
            }
            if (widgetsDTO.getCharacter() != null && TextUtils.isEmpty(ugcRoleBean.getRoleBean().getCharacter())) {
                return "请选择配角的\"" + widgetsDTO.getCharacter().getLabel() + "\"";
            }
            if (widgetsDTO.getRelation_main() != null && TextUtils.isEmpty(ugcRoleBean.getRoleBean().getRelation_main())) {
                return "请选择配角的\"" + widgetsDTO.getRelation_main().getLabel() + "\"";
            }
        } else if (type == 3) {
            // Each required answer is tied to how many story groups exist: one or more needs time,
            // more than one needs space, more than two needs plot tag.
            if (!mExtraOption.getList().isEmpty()) {
                if (TextUtils.isEmpty(ugcRoleBean.getOptionsBean().getTimeArg())) {
                    // The label comes from layout entry 2, 3 or 4 when the layout is long enough,
                    // otherwise a fixed label is used.
                    if (layouts.size() > 2) {
                        return "请选择\"" + layouts.get(2).getLabel() + "\"";
                    } else {
                        return "请选择\"朝代时期\"";
                    }
                }
            }
            if (mExtraOption.getList().size() > 1) {
                if (TextUtils.isEmpty(ugcRoleBean.getOptionsBean().getSpaceArg())) {
                    if (layouts.size() > 3) {
                        return "请选择\"" + layouts.get(3).getLabel() + "\"";
                    } else {
                        return "请选择\"地点\"";
                    }
                }
            }
            if (mExtraOption.getList().size() > 2) {
                if (TextUtils.isEmpty(ugcRoleBean.getOptionsBean().getPlotTagArg())) {
                    if (layouts.size() > 4) {
                        return "请选择\"" + layouts.get(4).getLabel() + "\"";
                    } else {
                        return "请选择\"情节要素\"";
                    }
                }
            }
        }
        // An empty string is the pass value that the confirm listener tests with
        // TextUtils.isEmpty.
        return "";
    }

    /**
     * Sends the lead as a one-item list, only the open supporting roles, and the story answers;
     * the consumer is told when the request ends either way.
     */
    private void upDataCreateWork(Consumer<Class<Void>> consumer) {
        List<RoleBean> lead = CollectionUtils.newArrayList(mUgcLeadBean.getRoleBean());
        List<RoleBean> roleBeanList = new ArrayList<>();
        if (mRolePair.first.isAdd()) {
            roleBeanList.add(mRolePair.first.getRoleBean());
        }
        if (mRolePair.second.isAdd()) {
            roleBeanList.add(mRolePair.second.getRoleBean());
        }
        // The single chosen plot tag is wrapped as a one-item list.
        List<String> plotTag = CollectionUtils.newArrayList(mExtraOption.getOptionsBean().getPlotTagArg());
        String time = mExtraOption.getOptionsBean().getTimeArg();
        String space = mExtraOption.getOptionsBean().getSpaceArg();
        String extra = mExtraOption.getOptionsBean().getExtraArg();
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataCreateWork(lead, roleBeanList, plotTag, time, space, extra, new APICallback<String>() {
            @Override
            public void onSuccess(String data) {
                // On success a stored flag and a toast are set and the screen closes, all posted
                // to the UI thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getInstance().put("createWorkSuccess", true);
                        Toast.makeText(getRootView().getContext(), "提交成功，剧本创作需要1-2天时间哦", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
                // The consumer runs right away on the callback's thread, not inside the posted
                // block.
                if (consumer != null) {
                    consumer.accept(void.class);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (consumer != null) {
                    consumer.accept(void.class);
                }
            }
        });
    }

    /**
     * Filter for role names: returning null keeps the typed text, a non-null result replaces it,
     * and an empty result drops it.
     */
    private final InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is compiled again on every keystroke.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[^\u4e00-\u9fa5a-zA-Z0-9-_]|[" +
                    "`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？" +
                    "-]|[a-zA-Z0-9]", 64 | 2);
            Matcher matcher = pattern.matcher(source.toString());
            // If anything matches, the whole source is returned with every match removed.
            if (matcher.find()) {
                return matcher.replaceAll("");
            }
            // If nothing matched, any character in the inserted range that StringUtils.isChinese
            // rejects drops the whole insertion.
            for (int i = start; i < end; i++) {
                if (!StringUtils.isChinese(source.charAt(i))) {
                    return "";
                }
            }
            // Every inserted character passed, so the input is kept as typed.
            return null;
        }
    };
}
