/*
 * Shows a national achievement ranking: a header with the current user's nickname, score, rank and
 * gap to the entry above, and a paged list of ranked users below it. refresh loads the first page
 * and replaces the list, while loadMore appends the next page anchored on the last loaded row's
 * rank and score. Both post their results to the root view so that view changes run on the main
 * thread. mPage and the adapter's item list are the state they share. Load-more stays off until a
 * refresh succeeds and is turned off again when a short page arrives. The header nickname also
 * decides which list row is highlighted as the user's own.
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
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.orhanobut.logger.Logger;
import com.renberia.watch.R;
import com.renberia.watch.api.RankingEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.helper.DialogHelper;
import com.renberia.watch.manager.DispatchManager;

import java.util.List;

public class NationalRankingActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.tvAchievementNum)
    private TextView tvAchievementNum;
    @AutoFindViewId(id = R.id.tvNickname)
    private TextView tvNickname;
    @AutoFindViewId(id = R.id.tvRankingNum)
    private TextView tvRankingNum;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.vShare)
    private View vShare;

    private final String TAG = NationalRankingActivity.class.getSimpleName();
    /**
     * Number of the last page appended to the list; refresh resets it to 1 and loadMore raises it
     * only after a full page comes back.
     */
    private int mPage = 1;
    /**
     * Threshold for a full page: a load-more response with at least this many rows keeps paging
     * open, while fewer rows (for example 4) means the end was reached.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Binds each ranked user to a row, showing nickname, score, the friend and VIP markers, and
     * either a medal image or the rank number.
     */
    private final CommonAdapter<RankingEntity.RanksDTO> mCommonAdapter = new CommonAdapter<RankingEntity.RanksDTO>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_nationa_achievement_ranking;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, RankingEntity.RanksDTO item, int position) {
            ImageView ivRanking = (ImageView) holder.getView(R.id.ivRanking);
            TextView tvRankingNum = (TextView) holder.getView(R.id.tvRankingNum);
            TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
            View ivVip = holder.getView(R.id.ivVip);
            TextView tvAchievementNum = (TextView) holder.getView(R.id.tvAchievementNum);
            View ivFriendTip = holder.getView(R.id.ivFriendTip);

            tvTitle.setText(item.getNickName());
            tvAchievementNum.setText(String.valueOf(item.getScore()));
            ivFriendTip.setVisibility(item.isFriend() ? View.VISIBLE : View.GONE);
            // Both rank views are hidden first because rows are recycled; the switch below then
            // makes exactly one of them visible.
            ivRanking.setVisibility(View.GONE);
            tvRankingNum.setVisibility(View.GONE);
            if (item.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }

            // Ranks 1 to 3 get a medal image; any other value, including 0 or a negative rank, is
            // shown as plain number text.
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
            // The row is highlighted when its nickname equals the trimmed header nickname, so this
            // depends on setData having filled the header, and every row with the same nickname
            // gets the highlight.
            if (tvNickname.getText().toString().trim().equals(item.getNickName())) {
                holder.itemView.setBackgroundResource(R.drawable.bg_gradient_ranking_top);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_gradient_ranking_item);
            }
            // Tapping a row opens a user info dialog built from that row's entry.
            holder.itemView.setOnClickListener(v -> new DialogHelper().userInfoDialog(item));
        }
    };

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        stateLayout.showView("");
        initView();
        DispatchManager.getInstance().queryChangeNickChange(null);
        // Initial load with no completion callback; on success it also turns load-more on.
        refresh(null);
        // The share view is shown only when this boolean resource is true; tapping it calls
        // queryShareOnce, which reloads the ranking if the share call succeeds.
        if(ResourceUtils.getBoolean(R.bool.isXtcChannel)){vShare.setVisibility(View.VISIBLE);vShare.setOnClickListener(v -> queryShareOnce());}
    }


    @Override
    protected void initListener() {
        super.initListener();
        // The lambda given here runs refresh and, once it finishes with either outcome, sets the
        // supplied listener back on the supplied view; a non-null entity means success, so
        // load-more is turned on.
        setUniverseView(stateLayout, (view, listener) -> refresh(entity -> {
            view.setOnClickListener(listener);
            if (entity != null) {
                refreshLoadView.setLoadmoreEnabled(true);
            }
        }));
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // refresh calls back on both success and error (with null on error), so the
                // pull-to-refresh indicator is always stopped.
                refresh(entity -> {
                    refreshLoadView.completeRefresh();
                    if (entity != null) {
                        refreshLoadView.setLoadmoreEnabled(true);
                    }
                });
            }

            @Override
            public void onLoadmore() {
                // loadMore calls back with null in both outcomes, so the callback only ends the
                // load-more indicator.
                loadMore(entity -> {
                    refreshLoadView.completeLoadmore();
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_national_ranking;
    }

    /**
     * Requests page 1 with rank 0 and score 0 as the anchor, which means no previous row. On
     * success the header and list are both replaced; on error a toast is shown, and the error
     * state appears only when no rows were ever loaded, so rows from an earlier load stay visible
     * after a failed pull.
     */
    private void refresh(Consumer<RankingEntity> completeCallback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryNationalRankPage(1, 0, 0, "", new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity rankingEntity) {
                        // The callback may arrive off the main thread, so all view changes are
                        // posted to the root view.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                mPage = 1;
                                refreshLoadView.setLoadmoreEnabled(true);
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                RankingEntity.InfoDTO info = rankingEntity.getInfo();
                                List<RankingEntity.RanksDTO> ranks = rankingEntity.getRanks();
                                // The header is filled before the rows are replaced, so rows bound
                                // afterwards compare against the new nickname when choosing their
                                // highlight.
                                setData(info);
                                ((CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter()).setItemList(ranks);
                                if (completeCallback != null) {
                                    completeCallback.accept(rankingEntity);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        ToastUtils.showLong(info.getCode() + info.getInfo());
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (((CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter()).getItemList().isEmpty()) {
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
     * Requests page mPage + 1 anchored on the last loaded row. For example, after a first page of
     * 10 rows ending at rank 10 with score 350, the request is page 2, rank 10, score 350; an
     * empty list sends rank 0 and score 0.
     */
    private void loadMore(Consumer<RankingEntity> completeCallback) {
        int page = mPage + 1;
        int rank = 0;
        int score = 0;
        // The next page is requested relative to the last loaded entry
        List<RankingEntity.RanksDTO> itemList = ((CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter()).getItemList();
        if (itemList != null && !itemList.isEmpty()) {
            RankingEntity.RanksDTO ranksDTO = itemList.get(itemList.size() - 1);
            rank = ranksDTO.getRank();
            score = ranksDTO.getScore();
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryNationalRankPage(page, rank, score, "", new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity rankingEntity) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                List<RankingEntity.RanksDTO> ranks = rankingEntity.getRanks();
                                // A full page advances mPage (1 becomes 2); a short page leaves
                                // mPage unchanged and disables load-more, but its rows are still
                                // appended below.
                                if (PAGE_SIZE <= ranks.size()) {
                                    mPage++;
                                } else {
                                    refreshLoadView.setLoadmoreEnabled(false);
                                }
                                ((CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter()).addItemList(ranks);
                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // On failure mPage is left unchanged, so the next load-more asks for the
                        // same page again.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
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
     * Fetches only the header data through the delayed-dialog callback helper. On success it shows
     * content and fills the header; on failure it shows the error state without checking whether
     * the list already has rows.
     */
    private void loadingData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryNationalRanking("", new DelayDialogCallbackHelper<RankingEntity>(this) {
                    @Override
                    public void onSuccess(RankingEntity rankingEntity) {
                        super.onSuccess(rankingEntity);
                        Logger.d(TAG, rankingEntity.toString());
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                setData(rankingEntity.getInfo());
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        super.onError(info);
                        ToastUtils.showLong(info.getCode() + info.getInfo());
                        Logger.d(TAG, info.toString());
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                            }
                        });
                    }

                });
    }

    /**
     * Reports a share to the service; on success the whole ranking is reloaded through refresh,
     * and on failure only a toast with the error code and message is shown.
     */
    private void queryShareOnce() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryShareOnce(new APICallback<String>() {
            @Override
            public void onSuccess(String s) {
                // refresh posts its own view updates to the root view, so calling it from this
                // network callback is enough.
                refresh(null);
            }

            @Override
            public void onError(ErrorInfo error) {
                ToastUtils.showLong(error.getCode() + error.getInfo());
            }
        });
    }

    private void initView() {
        // Load-more starts off and is enabled only after a refresh succeeds, so paging never runs
        // before the first page is loaded.
        refreshLoadView.setLoadmoreEnabled(false);
        recyclerView.setMotionEventSplittingEnabled(false);
        // A grid with a single column, which lays rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mCommonAdapter);
    }

    /**
     * A null info leaves the header unchanged. The rank is capped for display, so 1000000 shows as
     * "999999+" while 5230 shows as is. The gap to the entry above is capped the same way at
     * 9999+, so 120 is shown as 120.
     */
    private void setData(RankingEntity.InfoDTO info) {
        if (info != null) {
            tvNickname.setText(info.getNickName());
            tvAchievementNum.setText(String.valueOf(info.getScore()));
            if (info.getRank() > 999999) {
                tvRankingNum.setText("999999+");
            } else {
                tvRankingNum.setText(String.valueOf(info.getRank()));
            }
            if (info.getDifference() > 9999) {
                tvText.setText("离上一名还差9999+历练点");
            } else {
                tvText.setText("离上一名还差" + info.getDifference() + "历练点");
            }
        }
    }
}
