/*
 * Shows the area leaderboard: a header with the user's own rank, score and gap to the previous
 * place, above a paged list of ranked users. refresh() loads page 1, fills the header through
 * setData() and replaces the adapter rows. loadMore() sends the next page number together with the
 * last row's rank and score, then appends the result. Both paths post their UI work through the
 * root view, and the page counter mPage plus the load-more switch on refreshLoadView carry paging
 * state between them. Pull-to-refresh, the state layout's retry view and a successful share call
 * all lead back to refresh().
 */
package com.renberia.watch.activity;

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
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.watch.R;
import com.renberia.watch.api.RankingEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DialogHelper;
import com.renberia.watch.manager.DispatchManager;

import java.util.List;

public class AreaRankingActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.vShare)
    private View vShare;
    @AutoFindViewId(id = R.id.tvRankingNum)
    private TextView tvRankingNum;
    @AutoFindViewId(id = R.id.tvNickname)
    private TextView tvNickname;
    @AutoFindViewId(id = R.id.tvAchievementNum)
    private TextView tvAchievementNum;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;

    private final String TAG = AreaRankingActivity.class.getSimpleName();

    /**
     * Number of the last page loaded, reset to 1 by each successful refresh and raised only when
     * loadMore() receives a full page.
     */
    private int mPage = 1;
    /**
     * A page counts as full when it has at least this many rows, so a shorter page is treated as
     * the end of the list.
     */
    private final int PAGE_SIZE = 10;
    /**
     * One adapter instance serves the whole activity; refresh() replaces its rows and loadMore()
     * appends to them.
     */
    private final CommonAdapter<RankingEntity.RanksDTO> mCommonAdapter = new CommonAdapter<RankingEntity.RanksDTO>() {
        @Override
        protected Object getItemView(int position) {
            return R.layout.item_nationa_achievement_ranking;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, final RankingEntity.RanksDTO item, int position) {
            ImageView ivRanking = holder.getView(R.id.ivRanking);
            TextView tvRankingNum = holder.getView(R.id.tvRankingNum);

            TextView tvTitle = holder.getView(R.id.tvTitle);
            View ivVip = holder.getView(R.id.ivVip);
            TextView tvAchievementNum = holder.getView(R.id.tvAchievementNum);
            View ivFriendTip = holder.getView(R.id.ivFriendTip);

            tvTitle.setText(item.getNickName());
            tvAchievementNum.setText(String.valueOf(item.getScore()));
            ivFriendTip.setVisibility(item.isFriend() ? View.VISIBLE : View.GONE);

            // Holders are recycled, so both rank views are hidden first and then exactly one is
            // shown by the switch below.
            ivRanking.setVisibility(View.GONE);
            tvRankingNum.setVisibility(View.GONE);
            if (item.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
            // Ranks 1 to 3 get a medal image; any other value, including 0 or negative, is shown
            // as plain text in tvRankingNum.
            switch (item.getRank()) {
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
                    tvRankingNum.setText(String.valueOf(item.getRank()));
                    break;
            }

            // Highlights the row whose nickname matches the header nickname; refresh() calls
            // setData() before setItemList() so the header holds the current user when rows bind.
            if (tvNickname.getText().toString().trim().equals(item.getNickName())) {
                holder.itemView.setBackgroundResource(R.drawable.bg_gradient_ranking_top);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_gradient_ranking_item);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user info dialog for the tapped row, passing a fixed label string
                    // along with the item.
                    new DialogHelper().userInfoDialog(item, "地区");
                }
            });
        }
    };

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        stateLayout.showView("");

        initView();

        DispatchManager.getInstance().queryChangeNickChange(null);
        refresh(null);

        // The share entry is shown and wired only when the boolean resource flag is true;
        // otherwise vShare keeps its layout visibility and has no listener.
        if (ResourceUtils.getBoolean(R.bool.isXtcChannel)) {
            vShare.setVisibility(View.VISIBLE);
            vShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryShareOnce();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View view, View.OnClickListener clickListener) {
                // The supplied click listener is attached again only once the refresh finishes, on
                // success or failure.
                refresh(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity o) {
                        view.setOnClickListener(clickListener);
                        // A null result means the request failed, so load-more is left in its
                        // current state.
                        if (o != null) {
                            refreshLoadView.setLoadmoreEnabled(true);
                        }
                    }
                });
            }
        });

        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity o) {
                        // completeRefresh() is called on both outcomes so the refresh indicator
                        // always stops.
                        refreshLoadView.completeRefresh();
                        if (o != null) {
                            refreshLoadView.setLoadmoreEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onLoadmore() {
                loadMore(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity o) {
                        // loadMore() always passes null, so this callback only ends the load-more
                        // indicator.
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });
    }

    /**
     * Requests page 1 with zero rank and score cursors; completeCallback, if given, receives the
     * entity on success or null on failure, and always runs on the posted runnable.
     */
    private void refresh(Consumer<RankingEntity> completeCallback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryAreaRankPage(1, 0, 0, "", new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(final RankingEntity rankingEntity) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting mPage here makes the next loadMore() ask for page 2
                                // again after a refresh.
                                mPage = 1;
                                refreshLoadView.setLoadmoreEnabled(true);

                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                RankingEntity.InfoDTO info = rankingEntity.getInfo();
                                List<RankingEntity.RanksDTO> ranks = rankingEntity.getRanks();
                                setData(info);
                                ((CommonAdapter) recyclerView.getAdapter()).setItemList(ranks);
                                if (completeCallback != null) {
                                    completeCallback.accept(rankingEntity);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        ToastUtils.showLong(error.getCode() + error.getInfo());

                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // The error state replaces the list only when nothing is loaded,
                                // so a failed refresh keeps rows that are already on screen.
                                if (((CommonAdapter) recyclerView.getAdapter()).getItemList().isEmpty()) {
                                    stateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                                }

                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Builds a cursor from the last shown row: after page 1 ending at rank 10 with score 350, it
     * requests page 2 with rank 10 and score 350.
     */
    private void loadMore(Consumer<RankingEntity> completeCallback) {
        int page = mPage + 1;
        int rank = 0;
        int score = 0;

        List<RankingEntity.RanksDTO> itemList = ((CommonAdapter) recyclerView.getAdapter()).getItemList();
        // With an empty or null list the cursor stays at rank 0 and score 0.
        if (itemList != null && !itemList.isEmpty()) {
            RankingEntity.RanksDTO ranksDTO = itemList.get(itemList.size() - 1);
            rank = ranksDTO.getRank();
            score = ranksDTO.getScore();
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryAreaRankPage(page, rank, score, "", new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(final RankingEntity rankingEntity) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                List<RankingEntity.RanksDTO> ranks = rankingEntity.getRanks();
                                // Example: 10 returned rows advance mPage to 2; 7 rows leave mPage
                                // unchanged and turn load-more off, though the 7 rows are still
                                // appended.
                                if (PAGE_SIZE <= ranks.size()) {
                                    mPage++;
                                } else {
                                    refreshLoadView.setLoadmoreEnabled(false);
                                }
                                ((CommonAdapter) recyclerView.getAdapter()).addItemList(ranks);
                                if (completeCallback != null) {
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
                                // A failed page leaves mPage and the rows untouched, so the next
                                // load-more retries the same page.
                                ToastUtils.showLong(error.getCode() + error.getInfo());

                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The share call's success result is ignored apart from reloading the ranking through
     * refresh(), whose own posting moves the UI work onto the view thread.
     */
    private void queryShareOnce() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryShareOnce(new APICallback<String>() {
            @Override
            public void onSuccess(String data) {
                refresh(null);
            }

            @Override
            public void onError(ErrorInfo error) {
                ToastUtils.showLong(error.getCode() + error.getInfo());
            }
        });
    }

    private void initView() {
        // Load-more stays off until the first successful refresh turns it on.
        refreshLoadView.setLoadmoreEnabled(false);

        // Turns off touch splitting so two fingers can't send events to two rows at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        // A one-span grid lays rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mCommonAdapter);
    }

    private void setData(RankingEntity.InfoDTO info) {
        // A null info block leaves the header showing whatever it held before.
        if (info == null) {
            return;
        }

        tvNickname.setText(info.getNickName());
        tvAchievementNum.setText(String.valueOf(info.getScore()));

        // Ranks above 999999 are capped: 1000000 shows "999999+", while 999999 shows as is.
        if (999999 < info.getRank()) {
            tvRankingNum.setText("999999+");
        } else {
            tvRankingNum.setText(String.valueOf(info.getRank()));
        }

        // The gap text is capped the same way, so any difference above 9999 shows the fixed 9999+
        // message.
        if (9999 < info.getDifference()) {
            tvText.setText("离上一名还差9999+历练点");
        } else {
            tvText.setText("离上一名还差" + info.getDifference() + "历练点");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_area_ranking;
    }
}
