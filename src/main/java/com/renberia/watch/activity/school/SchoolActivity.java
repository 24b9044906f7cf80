/*
 * Shows a paged list of school share entries grouped by date, fetched with querySchoolInfo in
 * pages of PAGE_SIZE items. refresh runs on create and on the refresh callback and replaces the
 * adapter's list, while loadMore asks for the page after mPage and appends it. Each network
 * callback is posted to the root view, so mPage, the adapter and the refresh view change only from
 * the posted runnables. Each date row holds its own two-column RecyclerView of that date's shares.
 * The optional Consumer given to refresh and loadMore ends the refresh view's spinner.
 */
package com.renberia.watch.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.SchoolBean;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;

import java.util.List;

public class SchoolActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.vMessage)
    private View vMessage;

    @AutoFindViewId(id = R.id.vStudentRanking)
    private View vStudentRanking;

    @AutoFindViewId(id = R.id.vMyShare)
    private View vMyShare;

    @AutoFindViewId(id = R.id.vRefresh)
    private RefreshLoadView vRefresh;

    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;

    @AutoFindViewId(id = R.id.tvEmpty)
    private View tvEmpty;

    @AutoFindViewId(id = R.id.vRoot)
    private View vRoot;

    @AutoFindViewId(id = R.id.tvMessage)
    private View tvMessage;

    /**
     * The last page shown: refresh sets it to 1, and loadMore raises it only when a page comes
     * back with items.
     */
    private int mPage = 1;
    private final int PAGE_SIZE = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_school;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("学校");
        vRecycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));
        // mCommonAdapter is a field initializer, so it already exists here even though it is
        // declared further down.
        vRecycler.setAdapter(mCommonAdapter);
        // A null consumer marks the first load, which fades the content in instead of ending a
        // spinner.
        refresh(null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The refresh gesture is turned off here, and each refresh call turns load-more on again.
        vRefresh.setRefreshEnabled(false);
        vRefresh.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> voidClass) {
                        vRefresh.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {
                loadMore(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> voidClass) {
                        vRefresh.completeLoadmore();
                    }
                });
            }
        });
    }

    private void refresh(Consumer<Class<Void>> consumer) {
        // Turns load-more back on after loadMore has turned it off on an empty page.
        vRefresh.setLoadmoreEnabled(true);
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .querySchoolInfo(mPage, PAGE_SIZE, "1", new APICallback<SchoolBean>() {
                    @Override
                    public void onSuccess(SchoolBean schoolInfoBean) {
                        // Results are applied inside a post to the root view, the same way in all
                        // four callbacks.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // The page counter is reset with the data, so the next loadMore
                                // asks for page 2.
                                mPage = 1;
                                setData(schoolInfoBean);
                                if (consumer == null) {
                                    AnimationUtils.fadeIn(vRoot);
                                } else {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Only these two source codes clear the list and show a toast;
                                // other errors keep the current items. A non-null consumer is
                                // called in every case so the spinner stops.
                                if ("50114".equals(error.getSourceCode())) {
                                    App.showToast("你还未加入校园，快加入校园吧");
                                    setData(null);
                                } else if ("50115".equals(error.getSourceCode())) {
                                    setData(null);
                                    App.showToast("数据未同步");
                                }
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }
                });
    }

    private void loadMore(Consumer<Class<Void>> consumer) {
        // mPage stays as it is until data arrives, so a failed load asks for the same page again
        // next time.
        int page = mPage + 1;
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .querySchoolInfo(page, PAGE_SIZE, "1", new APICallback<SchoolBean>() {
                    @Override
                    public void onSuccess(SchoolBean schoolInfoBean) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty page ends paging by turning load-more off. Otherwise
                                // the items are appended and mPage goes up, e.g. from 1 to 2 after
                                // the second page arrives.
                                if (schoolInfoBean.getSchoolShares().isEmpty()) {
                                    vRefresh.setLoadmoreEnabled(false);
                                } else {
                                    mPage++;
                                    mCommonAdapter.addItemList(schoolInfoBean.getSchoolShares());
                                }
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // An error changes no state; the consumer still ends the load-more
                                // spinner.
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }
                });
    }

    private void setData(SchoolBean schoolBean) {
        // Passes null when there is no bean. tvEmpty is shown exactly when the adapter then
        // reports zero items.
        mCommonAdapter.setItemList(schoolBean == null ? null : schoolBean.getSchoolShares());
        tvEmpty.setVisibility(mCommonAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Outer adapter with one row per date entry. The row shows the date formatted by DateUtils
     * above a nested grid of that date's shares.
     */
    private final CommonAdapter<SchoolBean.SchoolSharesDTO> mCommonAdapter = new CommonAdapter<SchoolBean.SchoolSharesDTO>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_share_school_date;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, SchoolBean.SchoolSharesDTO schoolSharesDTO, int position) {
            TextView tvDate = (TextView) holder.getView(R.id.tvDate);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
            tvDate.setText(DateUtils.getFormatTime(schoolSharesDTO.getDate()));

            List<SchoolBean.SchoolSharesDTO.SharesDTO> shares = schoolSharesDTO.getShares();
            recyclerView.setMotionEventSplittingEnabled(false);
            // A new layout manager and adapter are made on every bind, so a recycled row shows
            // only the shares of the item it is now bound to.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
            CommonAdapter<SchoolBean.SchoolSharesDTO.SharesDTO> commonAdapter = new CommonAdapter<SchoolBean.SchoolSharesDTO.SharesDTO>(shares) {
                @Override
                protected Object getItemView(int viewType) {
                    return R.layout.item_share_school;
                }

                @Override
                protected void onItemViewConvert(CommonViewHolder holder, SchoolBean.SchoolSharesDTO.SharesDTO item, int position) {
                    View vParent = holder.getView(R.id.vParent);
                    vParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            };
            recyclerView.setAdapter(commonAdapter);
        }
    };
}
