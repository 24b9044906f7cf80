/*
 * Shows a paged regional leaderboard. A header shows the current user's nickname, score, rank and
 * gap to the next place, and a list below shows the other entries. refresh fetches page 1 and
 * replaces the list. loadMore fetches the next page, using the last shown entry's rank and score
 * as a cursor, and appends the results. The shared mPage counter and the load-more switch tie
 * these two paths together. Network callbacks post their UI work through the root view, so views
 * are only touched on the UI thread. On the channel selected by a boolean resource, a share button
 * records a share and then reloads the board.
 */
package com.renberia.watch.activity.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.RankingEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.popup.RankingUserInfoPopup;

import java.util.List;

public class AreaRankingActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.tvNickname)
    private TextView tvNickname;
    @AutoFindViewId(id = R.id.tvAchievementNum)
    private TextView tvAchievementNum;
    @AutoFindViewId(id = R.id.tvRankingNum)
    private TextView tvRankingNum;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;
    @AutoFindViewId(id = R.id.vShare)
    private View vShare;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        // initView must run before refresh, because refresh's success and error paths cast and
        // read the RecyclerView's adapter. mCommonAdapter is a field initializer, so it already
        // exists here.
        super.onSupportCreate(savedInstanceState);

        tvTitle.setText("地区榜");

        ivBack.setOnClickListener(v -> finish());
        stateLayout.showView("");
        initView();
        refresh(null);
        // The share button stays hidden unless the isXtcChannel boolean resource is true.
        boolean xtcChannel = ResourceUtils.getBoolean(R.bool.isXtcChannel);
        if(xtcChannel){
            vShare.setVisibility(View.VISIBLE);
            vShare.setOnClickListener(v -> queryShareOnce());
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Retry hook for the state layout. It reloads page 1, and only once a result (or error)
        // arrives does it reattach the retry click listener, so repeated taps cannot start a new
        // request before the previous one completes.
        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View view, View.OnClickListener clickListener) {
                refresh(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity rankingEntity) {
                        view.setOnClickListener(clickListener);
                        if (null != rankingEntity) {
                            refreshLoadView.setLoadmoreEnabled(true);
                        }
                    }
                });
            }
        });

        // Pull-to-refresh stops the refresh indicator through the callback. Load-more is
        // re-enabled only when data came back, so a failed refresh leaves the previous load-more
        // state.
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity rankingEntity) {
                        refreshLoadView.completeRefresh();
                        if (null != rankingEntity) {
                            refreshLoadView.setLoadmoreEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onLoadmore() {
                // The callback always receives null here. It only ends the load-more indicator.
                loadMore(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity rankingEntity) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });
    }

    /**
     * Requests page 1 with rank 0, score 0 and an empty string, which is the starting cursor for
     * this query. completeCallback may be null. When present, it receives the result on success
     * and null on error, in both cases on the UI thread.
     */
    private void refresh(Consumer<RankingEntity> completeCallback) {

        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryAreaRankPage(1, 0, 0, "", new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity result) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting the page to 1 and re-enabling load-more lets paging
                                // start over after a refresh, even if a short page had earlier
                                // disabled it.
                                mPage = 1;

                                refreshLoadView.setLoadmoreEnabled(true);
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));

                                RankingEntity.InfoDTO info = result.getInfo();
                                List<RankingEntity.RanksDTO> ranks = result.getRanks();
                                setData(info);
                                ((CommonAdapter) recyclerView.getAdapter()).setItemList(ranks);
                                if (null != completeCallback) {
                                    completeCallback.accept(result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // The toast is called from the callback thread directly, unlike in
                        // loadMore, where it is shown inside the posted runnable.
                        App.showToast(error.getCode() + error.getInfo());
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // The error state is shown only when nothing is listed yet. A
                                // failed refresh over existing rows keeps them visible.
                                if (((CommonAdapter) recyclerView.getAdapter()).getItemList().isEmpty()) {
                                    stateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                                }
                                if (null != completeCallback) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The next page number is mPage + 1 and is only committed after a full page arrives. A failed
     * or short load therefore leaves mPage unchanged, and a retry asks for the same page.
     */
    private void loadMore(Consumer<RankingEntity> completeCallback) {
        int page = mPage + 1;
        int rank = 0;
        int score = 0;
        List<RankingEntity.RanksDTO> itemList = ((CommonAdapter) recyclerView.getAdapter()).getItemList();
        // With an empty list the cursor stays at rank 0 and score 0, the same as a first-page
        // request.
        if (null != itemList && !itemList.isEmpty()) {
            RankingEntity.RanksDTO itemData = itemList.get(itemList.size() - 1);
            rank = itemData.getRank();
            score = itemData.getScore();
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryAreaRankPage(page, rank,
                        score, "", new APICallback<RankingEntity>() {
                            @Override
                            public void onSuccess(RankingEntity result) {

                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<RankingEntity.RanksDTO> ranks = result.getRanks();
                                        // A page is treated as full when it holds at least
                                        // PAGE_SIZE (10) rows. For example, 10 rows advance mPage
                                        // from 1 to 2 and keep load-more on. 7 rows leave mPage at
                                        // 1 and switch load-more off, because the board has ended.
                                        if (PAGE_SIZE <= ranks.size()) {
                                            mPage++;
                                        } else {
                                            refreshLoadView.setLoadmoreEnabled(false);
                                        }
                                        ((CommonAdapter) recyclerView.getAdapter()).addItemList(ranks);
                                        if (null != completeCallback) {
                                            completeCallback.accept(null);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        App.showToast(error.getCode() + error.getInfo());
                                        if (null != completeCallback) {
                                            completeCallback.accept(null);
                                        }
                                    }
                                });
                            }
                        });
    }

    /**
     * A successful share call reloads page 1 so the header and list show any change. Only a
     * failure is reported to the user.
     */
    private void queryShareOnce() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryShareOnce(new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        refresh(null);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getCode() + errorInfo.getInfo());
                    }
                });
    }

    /**
     * Rows per full page, compared against each load-more response to decide whether more pages
     * exist.
     */
    private final int PAGE_SIZE = 10;

    /**
     * Last page successfully shown. It is reset to 1 by refresh and advanced only in loadMore.
     */
    private int mPage = 1;

    private void initView() {
        // Load-more starts off and is switched on only after the first successful refresh.
        refreshLoadView.setLoadmoreEnabled(false);
        recyclerView.setMotionEventSplittingEnabled(false);
        // A one-column vertical grid, which lays rows out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mCommonAdapter);
    }

    /**
     * A null info object leaves the header exactly as it was.
     */
    private void setData(RankingEntity.InfoDTO info) {
        if (null != info) {
            tvNickname.setText(info.getNickName());
            tvAchievementNum.setText(String.valueOf(info.getScore()));
            // Large ranks are capped for display. Rank 1000000 shows "999999+", while 999999 shows
            // as is.
            if (info.getRank() > 999999) {
                tvRankingNum.setText("999999+");
            } else {
                tvRankingNum.setText(String.valueOf(info.getRank()));
            }

            // The points gap to the next place is capped the same way. A difference of 10000 shows
            // the fixed "9999+" text.
            if (info.getDifference() > 9999) {
                tvText.setText("离上一名还差9999+历练点");
            } else {
                tvText.setText("离上一名还差" + info.getDifference() + "历练点");
            }
        }
    }


    /**
     * Created with the activity instance, before onSupportCreate, and shared by refresh (replace)
     * and loadMore (append).
     */
    private final CommonAdapter<RankingEntity.RanksDTO> mCommonAdapter = new CommonAdapter<RankingEntity.RanksDTO>() {


        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_nationa_achievement_ranking;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, RankingEntity.RanksDTO itemData, int position) {
            ImageView ivRanking = (ImageView) holder.getView(R.id.ivRanking);
            TextView tvRankingNum = (TextView) holder.getView(R.id.tvRankingNum);
            TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
            View ivVip = holder.getView(R.id.ivVip);
            TextView tvAchievementNum = (TextView) holder.getView(R.id.tvAchievementNum);
            View ivFriendTip = holder.getView(R.id.ivFriendTip);

            tvTitle.setText(itemData.getNickName());
            tvAchievementNum.setText(String.valueOf(itemData.getScore()));
            // Every visibility is set on each bind, because recycled rows would otherwise keep
            // icons from an earlier item.
            ivFriendTip.setVisibility(itemData.isFriend() ? View.VISIBLE : View.GONE);
            ivRanking.setVisibility(View.GONE);
            tvRankingNum.setVisibility(View.GONE);

            if (itemData.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }

            // Ranks 1 to 3 show a medal image and keep the number hidden. Any other rank,
            // including 0 or a negative value, shows the number as text instead.
            switch (itemData.getRank()) {
                case 1:
                    ivRanking.setVisibility(View.VISIBLE);
                    ivRanking.setImageResource(R.mipmap.img_paiming_1);
                    break;

                case 2:
                    ivRanking.setVisibility(View.VISIBLE);
                    ivRanking.setImageResource(R.mipmap.img_paiming_2);
                    break;

                case 3:
                    ivRanking.setVisibility(View.VISIBLE);
                    ivRanking.setImageResource(R.mipmap.img_paiming_3);
                    break;

                default:
                    tvRankingNum.setVisibility(View.VISIBLE);
                    tvRankingNum.setText(String.valueOf(itemData.getRank()));
                    break;
            }

            String nickname = tvNickname.getText().toString().trim();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the user-info popup for the tapped row in AREA mode, passing the
                    // row's data object.
                    new RankingUserInfoPopup(AreaRankingActivity.this,itemData,RankingUserInfoPopup.AREA);

                }
            });
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_area_ranking;
    }
}
