/*
 * Shows a paged grid of UGC works for one label type, with the label type and title taken from the
 * starting intent's extras. onSupportCreate sets the page size, builds the grid and its adapter in
 * initView, and then loads page 1 through refresh. Pull-to-refresh calls refresh, which replaces
 * the list and resets paging. Load-more calls loadMore, which appends the next page and advances
 * mPage only when a full page comes back. Every network callback posts its UI work onto the root
 * view, so the adapter, mPage and the refresh view are only changed from the main thread. Tapping
 * the like area sends a like request and, on success, updates the item locally.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.UgcRecommendBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.ViewUtils;

import java.util.List;

/**
 * UGC，更多作品列表
 */
public class UGCMoreActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;


    //分页、条数
    private int mPage = 1;
    /**
     * mPage above holds the index of the last page loaded. PAGE_SIZE is overwritten in
     * onSupportCreate before any request is made. It also serves as the threshold for detecting
     * the last page: any response shorter than it ends paging.
     */
    private int PAGE_SIZE = 10;
    //标签类型
    public static final String LABEL_TYPE = "showedLabelName";

    //标题
    public static final String LABEL_NAME = "labelName";


    /**
     * The page size must be chosen before initView and refresh run, because both read PAGE_SIZE.
     */
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        //是否为平板版本
        if(ResourceUtils.getBoolean(R.bool.isPadVersion)){
            //分页数据
            PAGE_SIZE = 15;
        }else {
            //分页数据
            PAGE_SIZE = 10;
        }
        Bundle bundle = getIntent().getExtras();
        String labelName = bundle.getString(LABEL_NAME);
        // This label type is captured by initView's listeners and passed to every list request
        // this screen makes.
        int explainType = bundle.getInt(LABEL_TYPE);
        tvTitle.setText(labelName);
        initView(explainType);
        // The first load passes a null consumer because no refresh or load-more indicator is
        // running yet that would need completing.
        refresh(explainType,null);
    }


    private void initView(int explainType) {
        recyclerView.setMotionEventSplittingEnabled(false);
        if(ResourceUtils.getBoolean(R.bool.isPadVersion)){
            // Pad builds use three columns and other builds use two. The item layout is the same
            // for both.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        }else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // refresh and loadMore cast getAdapter() back to CommonAdapter to replace or append items,
        // so this must stay a CommonAdapter.
        recyclerView.setAdapter(new CommonAdapter<UgcRecommendBean.DataDTO>() {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_story_community_item;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, UgcRecommendBean.DataDTO dataDTO, int position) {
                View viewRoot = holder.getView(R.id.viewRoot);
                ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
                TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
                TextView tvWorkName = (TextView) holder.getView(R.id.tvWorkName);
                TextView tvAuthor = (TextView) holder.getView(R.id.tvAuthor);
                View vLike = holder.getView(R.id.vLike);
                ImageView ivLike = (ImageView) holder.getView(R.id.ivLike);
                TextView tvLike = (TextView) holder.getView(R.id.tvLike);

                // The like area is hidden entirely on pad builds, which leaves no way to like from
                // this screen there.
                if(ResourceUtils.getBoolean(R.bool.isPadVersion)){
                    vLike.setVisibility(View.GONE);
                }else {
                    vLike.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadImage(ivImage.getContext(),dataDTO.getBannerImgUrl(),ivImage);
                // Only the first label is shown. A null or empty label list hides the tag view.
                if(dataDTO.getLabels() != null && !dataDTO.getLabels().isEmpty()){
                    tvLabel.setVisibility(View.VISIBLE);
                    tvLabel.setText(dataDTO.getLabels().get(0));
                }else {
                    tvLabel.setVisibility(View.GONE);
                }
                tvWorkName.setText(dataDTO.getWorkname());
                tvAuthor.setText(dataDTO.getAuthorname());

                // A curUserPraise value of 1 shows the pressed icon; any other value shows the
                // plain icon.
                ivLike.setImageResource(dataDTO.getCurUserPraise() == 1 ? R.mipmap.btn_like_press : R.mipmap.btn_like);
                tvLike.setText(dataDTO.getPraiseNum() + "");

                //进入作品详情
                viewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the work detail screen, passing only the work id under "workId".
                        ActivityUtils.startActivity(
                                BundleUtil.newBuilder()
                                        .putString("workId", dataDTO.getId())
                                        .build(),
                                UGCWorksInfoActivity.class);
                    }
                });

                //处理点赞
                ViewUtils.onlyClickView(vLike, new Consumer<View>() {
                    @Override
                    public void accept(View view) {
                        // A like request is sent only when the item is not yet liked
                        // (curUserPraise 0). Tapping an item that is already liked only sets the
                        // tag, so this screen never sends an unlike request.
                        if (dataDTO.getCurUserPraise() == 0) {
                            upDataWorkStar(true, dataDTO.getId(), new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    // The tag is set to true whether the request succeeded or
                                    // failed.
                                    view.setTag(true);
                                    if (aBoolean) {
                                        // On success the bean is updated locally instead of being
                                        // reloaded: for example, a praise count of 5 becomes 6 and
                                        // curUserPraise becomes 1. notifyItemChanged then rebinds
                                        // the row, and change animations were switched off in
                                        // initView, so the icon and count change in place.
                                        dataDTO.setCurUserPraise(1);
                                        dataDTO.setPraiseNum(dataDTO.getPraiseNum() + 1);
                                        notifyItemChanged(position);
                                        // A "userLike" flag is stored through SPUtils after any
                                        // successful like.
                                        SPUtils.getInstance().put("userLike", true);
                                    }
                                }
                            });
                        } else {
                            view.setTag(true);
                        }
                    }
                });
            }
        });


        // Each listener passes a consumer that stops only its own indicator, and the consumer runs
        // on both success and error.
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh(explainType, new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> voidClass) {
                        refreshLoadView.completeRefresh();
                    }
                });
            }
            @Override
            public void onLoadmore() {
                loadMore(explainType,new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> voidClass) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });

    }

    //获取更多列表数据
    private void loadMore(int explainType ,Consumer<Class<Void>> consumer) {
        // The next page index is computed without changing mPage, so a failed request leaves mPage
        // where it was. For example, with PAGE_SIZE 10 and mPage 1, page 2 is requested. If 10
        // items come back, mPage becomes 2. If 7 come back, mPage stays 1 and no more data is
        // flagged.
        int page = mPage + 1;
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryMoreList(explainType,page,PAGE_SIZE, new APICallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The callback may arrive off the main thread, so parsing, paging and the adapter
                // update all run in a posted Runnable.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        List<UgcRecommendBean.DataDTO> list = JsonConverter.fromJsonArray(json, UgcRecommendBean.DataDTO.class);
                        if(PAGE_SIZE <= list.size()){
                            mPage++;
                        }else{
                            refreshLoadView.setNoMoreData(true);
                        }
                        ((CommonAdapter) recyclerView.getAdapter()).addItemList(list);
                        if (consumer != null){
                            consumer.accept(void.class);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The error code and message are joined without a separator. The consumer
                        // still runs so that the load-more indicator stops.
                        App.showToast(errorInfo.getSourceCode()+ errorInfo.getInfo());
                        if (consumer != null){
                            consumer.accept(void.class);
                        }
                    }
                });
            }
        });
    }

    //获取刷新请求数据
    private void refresh(int explainType, Consumer<Class<Void>> consumer) {
        // Load-more is re-enabled before each refresh, because a short page from an earlier
        // refresh may have disabled it.
        refreshLoadView.setLoadmoreEnabled(true);
        // The helper's flag is true only while refreshLoadView is still GONE. The success path
        // fades the view in for that same case.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryMoreList(explainType, 1, PAGE_SIZE, new DelayDialogCallbackHelper<String>(this,refreshLoadView.getVisibility() == View.GONE) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // mPage is reset here so that the next loadMore requests page 2.
                        mPage = 1;
                        List<UgcRecommendBean.DataDTO> list = JsonConverter.fromJsonArray(json, UgcRecommendBean.DataDTO.class);
                        ((CommonAdapter) recyclerView.getAdapter()).setItemList(list);
                        if (refreshLoadView.getVisibility() == View.GONE) {
                            AnimationUtils.fadeIn(refreshLoadView);
                        }
                        // A short first page disables load-more. For example, on a pad build with
                        // PAGE_SIZE 15, a response of 12 items means there is no page 2 to fetch.
                        if (PAGE_SIZE > list.size()) {
                            refreshLoadView.setLoadmoreEnabled(false);
                        }
                        if (consumer != null) {
                            consumer.accept(void.class);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        App.showToast(errorInfo.getSourceCode() + errorInfo.getInfo());
                        if (consumer != null) {
                            // The error path passes null to the consumer. The onRefresh consumer
                            // ignores its argument and only completes the refresh.
                            consumer.accept(null);
                        }
                    }
                });
            }
        });
    }

    //点赞和取消点赞
    private void upDataWorkStar(boolean status, String workId, Consumer<Boolean> consumer) {
        // Reports true to the consumer on any success and false on any error, on the main thread.
        // The response body is never read.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataWorkStar(status, workId, new APICallback<String>() {
            @Override
            public void onSuccess(String json) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(true);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(false);
                        }
                    }
                });
            }
        });
    }




    @Override
    @LayoutRes
    public int getLayoutId() {
        // Layout inflated by BaseActivity for this screen. It must contain the recyclerView,
        // refreshLoadView and tvTitle ids bound above.
        return R.layout.activity_ugc_more;
    }


}
