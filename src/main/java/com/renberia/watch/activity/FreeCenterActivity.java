/*
 * Shows a list of entry tiles fetched from the explore buttons request. Only a non-empty list is
 * posted to the UI thread and bound; a null or empty result or an error leaves the list without an
 * adapter. Each tile shows either a banner or a button image and, when tapped, opens a link, a
 * page or a work depending on its dynamic type.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.explore.ExploreBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.ActivityTransferHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;

import java.util.List;

public class FreeCenterActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.rv)
    private RecyclerView rv;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryExploreButtons(new APICallback<ExploreBean>() {
            @Override
            public void onSuccess(ExploreBean data) {
                // Checks for null and empty before posting, so setData() always receives at least
                // one button.
                if (data != null && data.getButtons() != null && !data.getButtons().isEmpty()) {
                    List<ExploreBean.ButtonsDTO> buttons = data.getButtons();
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            setData(buttons);
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    private void setData(List<ExploreBean.ButtonsDTO> buttons) {
        // Setup happens here rather than at creation, so layout manager and adapter are set only
        // when data exists.
        rv.setMotionEventSplittingEnabled(false);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(new CommonAdapter<ExploreBean.ButtonsDTO>(buttons) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_explore_banner;
            }

            @Override
            protected void onItemViewConvert(final CommonViewHolder holder, final ExploreBean.ButtonsDTO data, int position) {
                View vBanner = holder.getView(R.id.vBanner);
                View vButton = holder.getView(R.id.vButton);
                ImageView ivBanner = holder.getView(R.id.ivBanner);
                ImageView ivButton = holder.getView(R.id.ivButton);
                // A type of 1 selects the banner view and first picture URL; every other value
                // selects the button view and second picture URL.
                if (data.getNewType() == 1) {
                    AnimationUtils.fadeIn(vBanner);
                    // The unused view is hidden each time because holders are recycled between the
                    // two kinds of tile.
                    vButton.setVisibility(View.GONE);
                    ImageLoader.loadImage(ivBanner.getContext(), data.getNewPicUrl1(), ivBanner);
                } else {
                    vBanner.setVisibility(View.GONE);
                    AnimationUtils.fadeIn(vButton);
                    ImageLoader.loadImage(ivButton.getContext(), data.getNewPicUrl2(), ivButton);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.itemView.setEnabled(false);
                        // The switch dispatches on a string, so a null dynamic type would throw
                        // here; unknown values fall through and do nothing.
                        switch (data.getDynamicType()) {
                            case "LINK":
                                // LINK tiles pass the H5 URL and title, PAGE tiles a page id, and
                                // WORK tiles a work name.
                                ActivityTransferHelper.toLink(data.getH5Url(), data.getNewTitle());
                                break;
                            case "PAGE":
                                ActivityTransferHelper.toPage(data.getPageId());
                                break;
                            case "WORK":
                                ActivityTransferHelper.toWork(data.getWorkName());
                                break;
                        }
                        holder.itemView.setEnabled(true);
                    }
                });
                // Passes the item view with a 2000 ms value to the fast-click helper, after the
                // click listener has already been set.
                FastClickUtils.hookViewClick(holder.itemView, 2000);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_free_center;
    }
}
