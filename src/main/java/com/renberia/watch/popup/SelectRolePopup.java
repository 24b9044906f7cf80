/*
 * Lets the user pick one role option from a three-column grid and reports it through mCallback, or
 * null when the choice is abandoned. Tapping a cell stores that option's read cost in ReadHelper,
 * and showReadConsume then decides whether to ask for confirmation first. A confirmation
 * DefaultPopup appears only when the cost is positive and the firstCreateRole preference is false;
 * otherwise the option is reported at once. Every path that reports a value also dismisses this
 * popup, and the close button and back key report null.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.bean.RoleCreateBean;
import com.renberia.watch.helper.ReadHelper;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.FastClickUtils;

import java.util.List;

public class SelectRolePopup extends CenterPopupView {
    /**
     * Receives the chosen option, or null after back, close or a declined confirmation.
     */
    private Consumer<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> mCallback;
    /**
     * Passed to the adapter as given, so its order is the grid order.
     */
    List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> mList;

    public SelectRolePopup(Context context,
                           List<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> list,
                           Consumer<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO> callback) {
        super(context);
        mList = list;
        mCallback = callback;
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    // Back reports null and returning true consumes the press, so this path
                    // dismisses the popup itself.
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        if (mCallback != null) {
                            mCallback.accept(null);
                        }
                        popupView.dismiss();
                        return true;
                    }
                })
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView vRecycler = findViewById(R.id.vRecycler);
        View ivClose = findViewById(R.id.ivClose);

        vRecycler.setTag(true);
        // Turning off motion event splitting keeps two cells from taking touches at the same
        // moment, so two taps cannot start two selections together.
        vRecycler.setMotionEventSplittingEnabled(false);
        vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3,
                RecyclerView.VERTICAL, false));
        // The cast expects the default animator. Turning off change animations stops cells from
        // cross-fading when they are rebound.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) vRecycler.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // The extra spacing is added only when the isPadVersion resource is true.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            vRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                        RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    // Works out the column from the adapter position: position 7 is column 1. All
                    // three columns get 12 dp on each side. A view with no adapter position gives
                    // -1, matches no branch and keeps zero offsets.
                    int position = itemPosition % 3;
                    if (position == 0) {
                        outRect.left = DensityUtil.dpToPx(12);
                        outRect.right = DensityUtil.dpToPx(12);
                    } else if (position == 1) {
                        outRect.left = DensityUtil.dpToPx(12);
                        outRect.right = DensityUtil.dpToPx(12);
                    } else if (position == 2) {
                        outRect.left = DensityUtil.dpToPx(12);
                        outRect.right = DensityUtil.dpToPx(12);
                    }
                }
            });
        }
        vRecycler.setAdapter(new CommonAdapter<RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO>(
                mList) {
            @Override
            protected Object getItemView(int position) {
                return R.layout.item_select_role_popup;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder commonViewHolder,
                                             RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO bean, int position) {
                View vRoot = commonViewHolder.getView(R.id.vRoot);
                ImageView ivAvatar = (ImageView) commonViewHolder.getView(R.id.ivAvatar);
                TextView tvName = (TextView) commonViewHolder.getView(R.id.tvName);

                ImageLoader.loadImage(ivAvatar.getContext(), bean.getPicUrl(), ivAvatar);
                tvName.setText(bean.getTitle());

                vRoot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cost is stored before showReadConsume reads it back from ReadHelper.
                        ReadHelper.INSTANCE.setRoleRead(bean.getConsumeRead());
                        showReadConsume(bean);
                    }
                });

                FastClickUtils.hookViewClick(vRoot, 300);
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.accept(null);
                }
                dismiss();
            }
        });
    }

    /**
     * Reports the tapped option, asking first when it costs reads. Example: a cost of 2 with
     * firstCreateRole false shows a confirmation whose title and content include the 2. A cost of
     * 0, or a true flag, reports the bean at once.
     */
    private void showReadConsume(RoleCreateBean.RoleCreationFormDTO.ItemsDTO.FieldValuesDTO bean) {
        if (ReadHelper.INSTANCE.getRoleRead() > 0) {
            // This class only reads the firstCreateRole flag and never writes it.
            if (!SPUtils.getInstance().getBoolean("firstCreateRole")) {
                String title = "需要使用" + ReadHelper.INSTANCE.getRoleRead() + "张阅读券";
                String content = "创建角色每次需要消耗" + ReadHelper.INSTANCE.getRoleRead() + "张阅读券";
                new DefaultPopup(getContext(), title, content, "取消", "确定",
                        new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // Confirming reports the tapped option and cancelling reports null, the
                        // same value as the close button.
                        if (aBoolean) {
                            if (mCallback != null) {
                                mCallback.accept(bean);
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.accept(null);
                            }
                        }
                        // This popup is dismissed for either answer, after the result has been
                        // reported.
                        dismiss();
                    }
                });
            } else {
                if (mCallback != null) {
                    mCallback.accept(bean);
                }
                dismiss();
            }
        } else {
            if (mCallback != null) {
                mCallback.accept(bean);
            }
            dismiss();
        }
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_select_role;
    }
}
