/*
 * Shows a grid of roles from the role-square query and opens a role's detail screen when one is
 * tapped. initData and pull-to-refresh both call refresh, and load-more calls loadMore; both send
 * the same query with no paging arguments. On success each posts to refreshLoadView, rebuilds the
 * adapter through showRoleView and marks that no more data remains. Only a refresh error swaps the
 * list for emptyView. The isPadVersion boolean resource sets both the column count and the item
 * spacing, and the two must agree.
 */
package com.renberia.watch.activity.main.free;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.R;
import com.renberia.watch.activity.RoleDetailActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.RoleSquareBean;
import com.renberia.watch.bean.RolesBean;
import com.renberia.watch.utils.DensityUtil;

public class FreeCelebrityFragment extends BaseFragment {
    // 免费角色
    // 错误布局
    private View mErrorView;

    /**
     * Shown in place of refreshLoadView when refresh fails, and hidden again by the next
     * successful refresh.
     */
    private View emptyView;
    private RefreshLoadView refreshLoadView;
    private RecyclerView rvFree;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return View.inflate(getContext(), R.layout.fragment_free_role, null);
    }

    @Override
    protected void initView(View view) {
        mErrorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        refreshLoadView = view.findViewById(R.id.refreshLoadView);
        rvFree = view.findViewById(R.id.rvFree);

        // With splitting off, a second finger that lands on another card goes to the first touched
        // child instead, so two cards cannot take separate taps at the same time.
        rvFree.setMotionEventSplittingEnabled(false);
        // Five columns on pad, four otherwise; the modulo in the item decoration below must use
        // the same count or offsets land on the wrong columns.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)){
            rvFree.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        }else {
            rvFree.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        }
        rvFree.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // During removal animations this can be RecyclerView.NO_POSITION (-1); in Java -1
                // % 5 is -1, so no case matches and the offsets stay 0.
                int position = parent.getChildAdapterPosition(view);
                if (ResourceUtils.getBoolean(R.bool.isPadVersion)){
                    // On pad every column gets 19dp on both sides, so neighbours are 38dp apart
                    // and each outer edge is 19dp.
                    switch (position % 5) {
                        case 0:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 1:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 2:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 3:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 4:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                    }
                }else {
                    // Left insets grow 7, 11, 15, 19 while right insets shrink 19, 15, 11, 7, so
                    // each cell loses the same 26dp and all four stay equal width. Gaps work out
                    // to 19+11=30, 15+15=30 and 11+19=30dp, with 7dp at each outer edge.
                    switch (position % 4) {
                        case 0:
                            outRect.left = DensityUtil.dpToPx(7);
                            outRect.right = DensityUtil.dpToPx(19);
                            break;
                        case 1:
                            outRect.left = DensityUtil.dpToPx(11);
                            outRect.right = DensityUtil.dpToPx(15);
                            break;
                        case 2:
                            outRect.left = DensityUtil.dpToPx(15);
                            outRect.right = DensityUtil.dpToPx(11);
                            break;
                        case 3:
                            outRect.left = DensityUtil.dpToPx(19);
                            outRect.right = DensityUtil.dpToPx(7);
                            break;
                    }
                }

            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load happens here, without waiting for a pull gesture.
        refresh();
    }

    @Override
    protected void initListener() {

        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadmore() {
                loadMore();
            }
        });

    }

    private void refresh() {
        // The query takes no page or size, so one response carries the whole list.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryRoleSquare(new APICallback<RoleSquareBean>() {
            @Override
            public void onSuccess(RoleSquareBean roleSquare) {
                // The UI work is posted to the view's message queue, so it runs as a separate step
                // after the callback returns.
                refreshLoadView.post(new Runnable() {
                    @Override
                    public void run() {
                        showRoleView(roleSquare);
                        // Set on every success because the single response already holds
                        // everything, so there is nothing further to page in.
                        refreshLoadView.setNoMoreData(true);
                        refreshLoadView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The failure path replaces the list area with emptyView, so a failed refresh
                // hides any roles shown earlier.
                refreshLoadView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the same query as refresh; because showRoleView installs a new adapter, the result
     * replaces the grid rather than extending it.
     */
    private void loadMore() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryRoleSquare(new APICallback<RoleSquareBean>() {
            @Override
            public void onSuccess(RoleSquareBean roleSquare) {
                refreshLoadView.post(new Runnable() {
                    @Override
                    public void run() {
                        showRoleView(roleSquare);
                        refreshLoadView.setNoMoreData(true);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Each call builds a fresh adapter over getSystemRoles, discarding whatever list the grid
     * showed before.
     */
    private void showRoleView(RoleSquareBean roleSquare) {
        rvFree.setAdapter(new CommonAdapter<RolesBean>(roleSquare.getSystemRoles()) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_roles_square_more;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, RolesBean rolesBean, int position) {
                View vParent = holder.getView(R.id.vParent);
                ImageView ivImage = holder.getView(R.id.ivImage);
                CardView vCard = holder.getView(R.id.vCard);
                TextView tvName = holder.getView(R.id.tvName);
                ImageLoader.loadImage(ivImage.getContext(), rolesBean.getRolePic(), ivImage);
                tvName.setText(rolesBean.getRoleName());
                // The card has no width until it is laid out, so the radius is set in a posted
                // runnable; half the width turns a card as tall as it is wide into a circle.
                vCard.post(new Runnable() {
                    @Override
                    public void run() {
                        vCard.setRadius(vCard.getWidth() / 2);
                    }
                });
                vParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the role's id is passed, under the key "roleId"; RoleDetailActivity
                        // has to read it under that exact key.
                        ActivityUtils.startActivity(
                                BundleUtil.newBuilder()
                                        .putString("roleId", rolesBean.getId())
                                        .build(),

                                RoleDetailActivity.class);
                    }
                });
            }
        });
    }
}
