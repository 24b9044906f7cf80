/*
 * Shows the friends-ranking entries around the user's own position, under a header layout that
 * this code never fills. initData starts the request and then builds the list. The response comes
 * back through a callback and is posted to the UI thread, where showNearbyRanking swaps the
 * adapter's items and refreshes the wrapper. The row adapter is a field that exists from
 * construction, so the data can be set whether or not initRecyclerView has attached it yet.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.childphone.R;
import com.renberia.watch.api.WatchAPI;
import lib.app.core.base.BaseActivity;

import lib.app.core.inject.ViewId;
import lib.app.core.model.RankingResponse;
import lib.app.core.callback.OrderCallback;
import lib.app.core.adapter.HeaderWrapAdapter;
import lib.app.core.util.AppConstants;
import lib.log.core.Logger;

import java.util.List;

public class MyRankingNearbyActivity extends BaseActivity  {

    public final String tag = MyRankingNearbyActivity.class.getSimpleName();

    /**
     * 带头布局的包装适配器
     */
    public final HeaderWrapAdapter headerWrapAdapter = new HeaderWrapAdapter();

    /**
     * 显示排行榜的主布局列表
     */
    @ViewId(id = R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * 附近排名的列表Adapter
     */
    public final CommonAdapter<RankingResponse.RankingItem> rankingNearbyAdapter = new CommonAdapter<RankingResponse.RankingItem>() {

        @Override
        public Object getItemView(int viewType) {
            return R.layout.item_my_ranking_nearby;
        }

        // Each row shows the avatar, using the download image as placeholder, plus rank, nickname
        // and points. It has no rank-based frame, no highlight and no click handling, so nothing
        // from a previous bind needs resetting.
        @Override
        public void onItemViewConvert(CommonViewHolder holder, RankingResponse.RankingItem item, int position) {
            // 头像
            ImageView avatarView = holder.getView(R.id.ivAvatar);
            // 排名数字
            TextView rankingNumView = holder.getView(R.id.tvRankingNum);
            // 昵称
            TextView nicknameView = holder.getView(R.id.tvTitle);
            // 历练点数量
            TextView achievementView = holder.getView(R.id.tvAchievementNum);
            // 加载头像图片
            ImageLoader.loadImage(getContext(), item.getAvatarUrl(), R.mipmap.download, avatarView);
            // 排行
            rankingNumView.setText(String.valueOf(item.getRanking()));
            // 昵称
            nicknameView.setText(item.getNickname());
            // 历练点数量
            achievementView.setText(String.valueOf(item.getAchievement()));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_ranking_nearby;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 获取附近排行榜的数据
        loadNearbyRanking();
        // 初始化列表
        initRecyclerView();
    }

    /**
     * 初始化列表数据
     */
    public final void initRecyclerView() {
        // Motion-event splitting is off, so two rows can't take touches at once, and a one-column
        // vertical grid acts as a plain list.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        headerWrapAdapter.setItemAdapter(rankingNearbyAdapter);
        // 头布局
        View headerView = View.inflate(this, R.layout.header_friends_ranking, null);
        // The header is inflated into a local and never bound, so it shows only what its layout
        // defines. Since the reference isn't kept, it can't be updated later.
        headerWrapAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(headerWrapAdapter);
    }

    /**
     * 获取排行榜数据当前对接的是手表的提供接口
     */
    public final void loadNearbyRanking() {
        // This request uses the user-centred ranking endpoint with the same appId as the friends
        // screen. There is no state layout here: on error the problem is only logged, and the list
        // stays empty until a later successful load.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUserXtcFriendsRanking(AppConstants.appId, new OrderCallback<RankingResponse>(this) {
            @Override
            public void onSuccess(final RankingResponse rankingResponse) {
                super.onSuccess(rankingResponse);

                Logger.debug(tag, rankingResponse.toString());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNearbyRanking(rankingResponse);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                Logger.debug(tag, errorInfo.toString());
            }
        });
    }

    /**
     * 显示附近排行
     */
    public final void showNearbyRanking(RankingResponse rankingResponse) {
        // 获取排名列表
        List<RankingResponse.RankingItem> rankingList = rankingResponse.getRankingList();
        // 设置到适配器里面
        rankingNearbyAdapter.setItemList(rankingList);
        // The wrapper is notified instead of the inner adapter, so positions, which are shifted by
        // one for the header, stay consistent while the rows redraw.
        headerWrapAdapter.notifyDataSetChanged();
    }
}
