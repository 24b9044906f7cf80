/*
 * Shows the user's works for one type as a one-column list that pages through queryUserUGC.
 * refresh requests page 1 and replaces the adapter's items, while loadMore requests page mPage + 1
 * and appends them. Both post their results to the refresh view so the UI changes run on its
 * thread. They then hand a completion callback back to the pull gesture that started them. The
 * first load waits for onResume, which reads a Boolean tag set in initData, and onResume also
 * reloads when one of several SPUtils flags has been set.
 */
package com.renberia.watch.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.UGCWorksInfoActivity;
import com.renberia.watch.activity.WebActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.UserUGCBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;

import java.util.List;

public class CreateWorkFragment extends BaseFragment {
    private RefreshLoadView vRefreshLoadView;
    private RecyclerView vRecyclerView;
    private View viewEmpty;
    /**
     * Key used to save mType in onSaveInstanceState and to read it back in initData, so a fragment
     * built with the no-argument constructor still gets its type.
     */
    private final String TYPE_KEY = "typeKey";
    /**
     * Sent as the type argument of every queryUserUGC call. A value of 1 also shows the share
     * button and reacts to the createWorkSuccess flag, and 3 reacts to the userHistory flag.
     */
    private int mType;
    /**
     * Last page already shown. refresh resets it to 1, and loadMore advances it only when a full
     * page comes back.
     */
    private int mPage = 1;
    /**
     * Number of records asked for per request. A reply shorter than this is treated as the last
     * page and turns load-more off.
     */
    private final int PAGE_SIZE = 10;

    /**
     * The list is replaced with setItemList in refresh and extended with addItemList in loadMore.
     */
    private final CommonAdapter<UserUGCBean.RecordsDTO> mCommonAdapter = new CommonAdapter<UserUGCBean.RecordsDTO>() {
        @Override
        protected Object getItemView(int itemType) {
            return R.layout.item_create_work;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder viewHolder, final UserUGCBean.RecordsDTO bean, int position) {
            View viewRoot = viewHolder.getView(R.id.viewRoot);
            ImageView ivImage = viewHolder.getView(R.id.ivImage);
            TextView tvLabel = viewHolder.getView(R.id.tvLabel);
            TextView tvWorkName = viewHolder.getView(R.id.tvWorkName);
            TextView tvTime = viewHolder.getView(R.id.tvTime);
            TextView tvText = viewHolder.getView(R.id.tvText);
            View vLike = viewHolder.getView(R.id.vLike);
            ImageView ivLike = viewHolder.getView(R.id.ivLike);
            TextView tvLike = viewHolder.getView(R.id.tvLike);
            View vShare = viewHolder.getView(R.id.vShare);

            ImageLoader.loadImage(ivImage.getContext(), bean.getImage(), ivImage);
            String timeStr = DateUtils.timestampString(bean.getCreateTime(), "yyyy-MM-dd");
            tvTime.setText(timeStr);
            if (bean.getStatus() == 1) {
                tvLabel.setVisibility(View.GONE);
                vLike.setVisibility(View.GONE);
                vShare.setVisibility(View.GONE);
                tvWorkName.setText("创作中");
                tvText.setVisibility(View.VISIBLE);
            } else {
                tvText.setVisibility(View.GONE);
                vLike.setVisibility(View.VISIBLE);
                // Sharing is offered only for type 1.
                vShare.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(bean.getWorkStyle())) {
                    tvLabel.setVisibility(View.VISIBLE);
                    tvLabel.setText(bean.getWorkStyle());
                } else {
                    tvLabel.setVisibility(View.GONE);
                }
                tvWorkName.setText(bean.getWork());
                // Concatenating with an empty string makes this the text overload, because
                // setText(int) would look the count up as a resource id.
                tvLike.setText("" + bean.getLikedCount());
                ivLike.setImageResource(bean.isUserHasLike() ? R.mipmap.btn_like_press : R.mipmap.btn_like);
                vShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.startActivity(WebActivity.class);
                    }
                });
                vLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

            // Tapping an item with status 1 only shows a toast. Otherwise the workId goes in a
            // bundle to UGCWorksInfoActivity.
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getStatus() == 1) {
                        App.showToast("作品还在创作中哦！");
                    } else {
                        ActivityUtils.startActivity(BundleUtil.newBuilder()
                                .putString("workId", bean.getWorkId())
                                .build(), UGCWorksInfoActivity.class);
                    }
                }
            });
        }
    };

    /**
     * Android re-creates fragments through this constructor, which leaves mType at 0 until
     * initData restores it from the bundle.
     */
    public CreateWorkFragment() {
    }

    public CreateWorkFragment(int type) {
        mType = type;
    }

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_create_work, null);
    }

    @Override
    protected void initView(View view) {
        vRefreshLoadView = view.findViewById(R.id.vRefreshLoadView);
        vRecyclerView = view.findViewById(R.id.vRecyclerView);
        viewEmpty = view.findViewById(R.id.viewEmpty);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE_KEY, mType);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A non-null bundle overrides the type given to the constructor. getInt yields 0 when the
        // key is absent.
        if (bundle != null) {
            mType = bundle.getInt(TYPE_KEY);
        }
        // The Boolean tag marks the first load as pending, and onResume clears it.
        vRefreshLoadView.setTag(true);
        // Stops two items from receiving touches at once, so two taps cannot start two screens
        // together.
        vRecyclerView.setMotionEventSplittingEnabled(false);
        // A grid with a span count of 1 lays items out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        vRecyclerView.setLayoutManager(gridLayoutManager);
        vRecyclerView.setAdapter(mCommonAdapter);
    }

    @Override
    protected void initListener() {
        // Each gesture passes a consumer so the view stops its refresh or load-more indicator
        // after the request finishes, whether it succeeded or failed.
        vRefreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> unused) {
                        vRefreshLoadView.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {
                loadMore(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> unused) {
                        vRefreshLoadView.completeLoadmore();
                    }
                });
            }
        });
    }

    private void refresh(Consumer<Class<Void>> consumer) {
        // Load-more is turned back on first, because an earlier short page may have switched it
        // off.
        vRefreshLoadView.setLoadmoreEnabled(true);
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryUserUGC(mType, 1, PAGE_SIZE, new DelayDialogCallbackHelper<UserUGCBean>(mActivity, vRecyclerView.getVisibility() == View.GONE) {
                    @Override
                    public void onSuccess(UserUGCBean data) {
                        super.onSuccess(data);
                        vRefreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                // mPage is reset only on success, so a failed refresh keeps the
                                // paging position of the list already shown.
                                mPage = 1;
                                List<UserUGCBean.RecordsDTO> records = data.getRecords();
                                // With no records, the empty view fades in, the list is hidden and
                                // load-more is turned off, since there is nothing to continue
                                // from.
                                if (records.isEmpty()) {
                                    AnimationUtils.fadeIn(viewEmpty);
                                    vRecyclerView.setVisibility(View.GONE);
                                    vRefreshLoadView.setLoadmoreEnabled(false);
                                } else {
                                    if (vRecyclerView.getVisibility() == View.GONE) {
                                        AnimationUtils.fadeIn(vRecyclerView);
                                    }
                                    // For example, 7 records is fewer than 10, so load-more is
                                    // turned off. Exactly 10 records leaves it on.
                                    if (PAGE_SIZE > records.size()) {
                                        vRefreshLoadView.setLoadmoreEnabled(false);
                                    }
                                    viewEmpty.setVisibility(View.GONE);
                                    mCommonAdapter.setItemList(records);
                                }
                                // The consumer is null when onResume triggers the refresh, and
                                // only the pull-to-refresh path supplies one.
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        super.onError(error);
                        vRefreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The toast shows the error code followed directly by its message.
                                App.showToast(error.getSourceCode() + error.getInfo());
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Requests the page after mPage. For example, with mPage at 2 it asks for page 3. Ten records
     * move mPage to 3, while 4 records keep it at 2 and turn load-more off. An error leaves mPage
     * unchanged, so the next attempt asks for the same page.
     */
    private void loadMore(Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryUserUGC(mType, mPage + 1, PAGE_SIZE, new APICallback<UserUGCBean>() {
                    @Override
                    public void onSuccess(UserUGCBean data) {
                        vRefreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                List<UserUGCBean.RecordsDTO> records = data.getRecords();
                                if (PAGE_SIZE <= records.size()) {
                                    mPage++;
                                } else {
                                    vRefreshLoadView.setLoadmoreEnabled(false);
                                }
                                // Records are appended even when the page is short, so a partial
                                // last page still shows.
                                mCommonAdapter.addItemList(records);
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        vRefreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                App.showToast(error.getSourceCode() + error.getInfo());
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag marks that the first load has not happened yet
        if (vRefreshLoadView != null) {
            // The tag is null until initData runs, and it stays true only until the first resume,
            // so this branch loads once per view.
            if (vRefreshLoadView.getTag() != null) {
                if ((boolean) vRefreshLoadView.getTag()) {
                    vRefreshLoadView.setTag(false);
                    refresh(null);
                }
            }
        }
        // Each flag is reset to false before reloading, so a change recorded elsewhere triggers a
        // single refresh. The userLike flag applies to every type. Several flags set together
        // cause one refresh each.
        if (mType == 1 && SPUtils.getInstance().getBoolean("createWorkSuccess")) {
            SPUtils.getInstance().put("createWorkSuccess", false);
            refresh(null);
        }
        if (SPUtils.getInstance().getBoolean("userLike")) {
            SPUtils.getInstance().put("userLike", false);
            refresh(null);
        }
        if (mType == 3 && SPUtils.getInstance().getBoolean("userHistory")) {
            SPUtils.getInstance().put("userHistory", false);
            refresh(null);
        }
    }
}
