/*
 * Shows the national ranking: a header with the current user's rank, score and gap to the next
 * place, above a paged list of ranked users. refresh asks for page 1 with rank and score 0 and
 * replaces the list, while loadMore asks for page mPage + 1 with the last shown entry's rank and
 * score and appends the result. mPage is shared: refresh resets it to 1, and loadMore advances it
 * only when a full page of PAGE_SIZE entries comes back, otherwise it turns load-more off. Every
 * network callback posts its UI work to the root view, so adapter and state changes run on the UI
 * thread.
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
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.orhanobut.logger.Logger;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.RankingEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.RankingUserInfoPopup;

import java.util.List;

public class NationalRankingActivity extends BaseActivity {
    private final String TAG = NationalRankingActivity.class.getSimpleName();

    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;

    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;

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
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.vShare)
    private View vShare;

    private int mPage = 1;
    private final int PAGE_SIZE = 10;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("全国榜");
        ivBack.setOnClickListener(view -> finish());

        stateLayout.showView("");

        initView();
        // Initial load with no completion callback; it must come after initView because refresh
        // casts the RecyclerView's adapter, which initView installs.
        refresh(null);

        // The share button stays hidden unless this boolean resource is true; a successful share
        // call reloads the ranking.
        if (ResourceUtils.getBoolean(R.bool.isXtcChannel)) {
            vShare.setVisibility(View.VISIBLE);
            vShare.setOnClickListener(v -> queryShareOnce());
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Retry from the error view: refresh runs first, and only when it finishes (success or
        // failure) is the supplied listener put back on the view, so the view is not rebound while
        // a request is pending.
        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View universeView, View.OnClickListener listener) {
                refresh(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity entity) {
                        universeView.setOnClickListener(listener);
                        if (entity != null) {
                            refreshLoadView.setLoadmoreEnabled(true);
                        }
                    }
                });
            }
        });

        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh: the refresh indicator is closed on both outcomes, because
                // refresh passes null to the callback on error.
                refresh(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity entity) {
                        refreshLoadView.completeRefresh();
                        if (entity != null) {
                            refreshLoadView.setLoadmoreEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onLoadmore() {
                // loadMore always hands null to its callback, so this only ends the load-more
                // indicator, on success and on error alike.
                loadMore(new Consumer<RankingEntity>() {
                    @Override
                    public void accept(RankingEntity entity) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });
    }

    /**
     * Reloads from the first page. On success it replaces the whole list, rebuilds the header and
     * re-enables load-more. On error the current list is kept, and the error state is shown only
     * when there is nothing to show. completeCallback receives the entity on success and null on
     * error, and it may be null.
     */
    private void refresh(Consumer<RankingEntity> completeCallback) {
        // Page 1 with rank 0 and score 0 asks for the top of the ranking with no cursor from a
        // previous page.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryNationalRankPage(1
                , 0
                , 0
                , "", new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity rankingEntity) {
                        // The result is applied through post so that views and the adapter are
                        // touched on the UI thread.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting the page counter keeps the next loadMore at page 2,
                                // whatever had been loaded before.
                                mPage = 1;
                                refreshLoadView.setLoadmoreEnabled(true);
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                RankingEntity.InfoDTO info = rankingEntity.getInfo();
                                List<RankingEntity.RanksDTO> ranks = rankingEntity.getRanks();
                                setData(info);

                                CommonAdapter<RankingEntity.RanksDTO> commonAdapter = (CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter();
                                // setItemList replaces the list rather than appending, so a
                                // refresh drops all pages loaded earlier.
                                commonAdapter.setItemList(ranks);
                                if (completeCallback != null) {
                                    completeCallback.accept(rankingEntity);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        App.showToast(info.getCode() + info.getInfo());
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                CommonAdapter<RankingEntity.RanksDTO> commonAdapter = (CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter();
                                List<RankingEntity.RanksDTO> itemList = commonAdapter.getItemList();
                                // A failed refresh over existing rows leaves them on screen; only
                                // an empty list switches to the error state.
                                if (itemList.isEmpty()) {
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
     * Builds the next page request from mPage and the last row. For example, after a refresh that
     * showed 10 rows ending at rank 10 with score 350, this requests page 2 with rank 10 and score
     * 350. With an empty list, rank and score stay 0.
     */
    private void loadMore(Consumer<RankingEntity> completeCallback) {
        int page = mPage + 1;
        int rank = 0;
        int score = 0;
        CommonAdapter<RankingEntity.RanksDTO> commonAdapter = (CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter();
        List<RankingEntity.RanksDTO> itemList = commonAdapter.getItemList();
        // The last row's rank and score are sent along with the page number, so the next page
        // continues after that entry.
        if (itemList != null && itemList.isEmpty() == false) {
            RankingEntity.RanksDTO ranksDTO = itemList.get(itemList.size() - 1);
            rank = ranksDTO.getRank();
            score = ranksDTO.getScore();
        }

        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryNationalRankPage(page
                , rank
                , score
                , "", new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity rankingEntity) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                List<RankingEntity.RanksDTO> ranks = rankingEntity.getRanks();
                                // A full page (10 or more rows) means more may follow, so mPage
                                // advances. A shorter page, for example 7 rows, disables load-more
                                // and leaves mPage unchanged.
                                if (PAGE_SIZE <= ranks.size()) {
                                    mPage++;
                                } else {
                                    refreshLoadView.setLoadmoreEnabled(false);
                                }

                                CommonAdapter<RankingEntity.RanksDTO> commonAdapter = (CommonAdapter<RankingEntity.RanksDTO>) recyclerView.getAdapter();
                                // addItemList appends after the rows already shown, unlike
                                // setItemList in refresh.
                                commonAdapter.addItemList(ranks);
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
                                // On failure mPage is not advanced, so the next pull asks for the
                                // same page and cursor again.
                                App.showToast(error.getCode() + error.getInfo());
                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    private void loadingData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryNationalRanking(""
                        , new DelayDialogCallbackHelper<RankingEntity>(this) {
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
                                App.showToast(info.getCode() + info.getInfo());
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

    private void queryShareOnce() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryShareOnce(new APICallback<String>() {
                    @Override
                    public void onSuccess(String ranks) {
                        refresh(null);
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        App.showToast(info.getCode() + info.getInfo());
                    }
                });
    }

    /**
     * Prepares the list once. Load-more starts disabled and is turned on only by a successful
     * refresh.
     */
    private void initView() {
        //避免数据过少，防止首次上拉加载
        refreshLoadView.setLoadmoreEnabled(false);

        // Turning off motion event splitting stops touches from being dispatched to two rows at
        // once, so two rows cannot be tapped together.
        recyclerView.setMotionEventSplittingEnabled(false);
        // A vertical grid with span count 1 behaves as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mCommonAdapter);
    }

    /**
     * Fills the header from the user's own ranking info. A null info leaves the header unchanged.
     */
    private void setData(RankingEntity.InfoDTO info) {
        if (info == null) {
            return;
        }
        tvNickname.setText(info.getNickName());
        tvAchievementNum.setText(String.valueOf(info.getScore()));
        // Large ranks are capped for display, for example rank 1234567 shows as 999999+.
        if (info.getRank() > 999999) {
            tvRankingNum.setText("999999+");
        } else {
            tvRankingNum.setText(String.valueOf(info.getRank()));
        }
        // The gap to the previous place is capped at 9999 in the text, for example a gap of 12000
        // shows as 9999+.
        if (info.getDifference() > 9999) {
            tvText.setText("离上一名还差9999+历练点");
        } else {
            tvText.setText("离上一名还差" + info.getDifference() + "历练点");
        }
    }

    /**
     * Created with the activity instance, so it exists before onSupportCreate and initView can
     * attach it.
     */
    private final CommonAdapter<RankingEntity.RanksDTO> mCommonAdapter = new CommonAdapter<RankingEntity.RanksDTO>() {
        @Override
        protected Object getItemView(int position) {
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
            // Both rank views are hidden first because recycled holders may still show the medal
            // or number from another row.
            ivRanking.setVisibility(View.GONE);
            tvRankingNum.setVisibility(View.GONE);

            if (item.isVip()) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }

            // Ranks 1 to 3 show a medal image, and every other rank shows its number as text.
            switch (item.getRank()) {
                case 1: {
                    ivRanking.setVisibility(View.VISIBLE);
                    ivRanking.setImageResource(R.mipmap.img_paiming_1);
                    break;
                }
                case 2: {
                    ivRanking.setVisibility(View.VISIBLE);
                    ivRanking.setImageResource(R.mipmap.img_paiming_2);
                    break;
                }
                case 3: {
                    ivRanking.setVisibility(View.VISIBLE);
                    ivRanking.setImageResource(R.mipmap.img_paiming_3);
                    break;
                }
                default: {
                    tvRankingNum.setVisibility(View.VISIBLE);
                    tvRankingNum.setText(String.valueOf(item.getRank()));
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the user info popup for that entry, marked with the
                    // national ranking type.
                    new RankingUserInfoPopup(NationalRankingActivity.this, item, RankingUserInfoPopup.NATIONAL);
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_national_ranking;
    }
}
