/*
 * Shows a friends leaderboard: a header with the user's own nickname, points, rank and gap to the
 * next place, above a list of ranked friends. initData builds the list, starts a preload and calls
 * loadFriendsRanking, whose response is bound on the UI thread by bindRankingData. bindRankingData
 * fills the header before handing the list to the row adapter, so each row can compare its
 * nickname with the header text. The share button fetches share text, opens sharing, reports the
 * share and reloads the ranking when that report succeeds.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.childphone.R;
import com.renberia.watch.api.WatchAPI;
import lib.app.core.base.BaseActivity;

import lib.app.core.inject.ViewId;
import lib.app.core.model.RankingResponse;
import lib.app.core.model.ShareInfo;
import lib.app.core.callback.ItemClickHandler;
import lib.app.core.callback.OrderCallback;
import lib.app.core.adapter.HeaderWrapAdapter;
import lib.app.core.util.AppConstants;
import lib.app.core.util.RankingPreloader;
import lib.app.core.util.ShareHelper;
import lib.log.core.Logger;

import java.util.List;

/**
 * 好友排行榜
 */
public class FriendsRankingActivity extends BaseActivity {

    public final String tag = FriendsRankingActivity.class.getSimpleName();

    /**
     * 状态布局
     */
    @ViewId(id = R.id.stateLayout)
    public StateLayout stateLayout;

    /**
     * 显示排行榜的主布局列表
     */
    @ViewId(id = R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Share button. initData makes it visible only when the R.bool.isXtcChannel resource is true,
     * and its click runs loadShareInfo.
     */
    @ViewId(id = R.id.vShare)
    public View shareView;

    /**
     * 带头布局的包装适配器
     */
    public final HeaderWrapAdapter headerAdapter = new HeaderWrapAdapter();

    /**
     * 好友排名的列表Adapter
     */
    public final CommonAdapter<RankingResponse.RankingItem> rankingAdapter = new CommonAdapter<RankingResponse.RankingItem>() {

        @Override
        public Object getItemView(int viewType) {
            return R.layout.item_achievement_ranking;
        }

        @Override
        public void onItemViewConvert(final CommonViewHolder holder, final RankingResponse.RankingItem item, int position) {
            //背景（用于根据排名显示背景）
            final View avatarViewBackground = holder.getView(R.id.rlAvatarBackground);
            // 头像
            final ImageView avatarView = holder.getView(R.id.ivAvatar);
            // 排名数字
            final TextView rankingNumView = holder.getView(R.id.tvRankingNum);
            // 昵称
            final TextView tilteView = holder.getView(R.id.tvTitle);
            // vip
            final View vipView = holder.getView(R.id.ivVip);
            // 历练点数量
            final TextView achievementView = holder.getView(R.id.tvAchievementNum);
            // 加载头像图片
            ImageLoader.loadImage(getContext(), item.getAvatarUrl(), R.mipmap.download, avatarView);
            // 昵称
            tilteView.setText(item.getNickname());
            // 历练点数量
            achievementView.setText(String.valueOf(item.getAchievement()));
            // 排名设置
            rankingNumView.setText(String.valueOf(item.getRanking()));
            // vip显示
            vipView.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
            // Ranks 1 to 3 get their own avatar frame image. Every other rank resets to a
            // transparent background, because a recycled holder would otherwise keep the frame of
            // an earlier top-three row.
            switch (item.getRanking()) {
                case 1:
                    avatarViewBackground.setBackgroundResource(R.mipmap.img_touxiang_01);
                    break;
                case 2:
                    avatarViewBackground.setBackgroundResource(R.mipmap.img_touxiang_02);
                    break;
                case 3:
                    avatarViewBackground.setBackgroundResource(R.mipmap.img_touxiang_03);
                    break;
                default:
                    avatarViewBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    break;
            }

            //是否对应当前HeaderView的用户
            final View headerChileItemView = headerAdapter.getHeaderView();
            // The row whose nickname equals the header's trimmed nickname text gets the top
            // gradient, and every other row gets the friends gradient. Matching is by nickname
            // text alone, so any friend with the same nickname as the user is highlighted too. It
            // works because bindRankingData writes the header nickname before it sets the list.
            if (headerChileItemView != null) {
                final TextView headerNicknameView = headerChileItemView.findViewById(R.id.tvNickname);
                if (headerNicknameView.getText().toString().trim().equals(item.getNickname())) {
                    //对应
                    holder.itemView.setBackgroundResource(R.drawable.bg_gradient_ranking_top);
                } else {
                    //不对应
                    holder.itemView.setBackgroundResource(R.drawable.bg_gradient_ranking_friends);
                }
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_gradient_ranking_friends);
            }
            // The listener is replaced on every bind, so a recycled row hands ItemClickHandler the
            // item it currently shows, not one from an earlier bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ItemClickHandler().handleClick(item);
                }
            });
        }
    };

    /**
     * 顶部显示用户自己信息的头布局
     */
    public View headerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_ranking;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Whenever the state layout calls this binder, it loads the ranking at once and then
        // attaches the given click listener to the view.
        bindStateLayout(stateLayout, new StateClickBinder() {
            @Override
            public void bindClick(View view, View.OnClickListener onClickListener) {
                loadFriendsRanking();
                view.setOnClickListener(onClickListener);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareInfo();
            }
        });

    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        stateLayout.showView("");
        // 初始化列表
        initRecyclerView();
        //预加载
        RankingPreloader.getInstance().preload(null);
        //加载排行榜的内容
        loadFriendsRanking();
        //指定渠道显示分享
        if (ResourceUtils.getBoolean(R.bool.isXtcChannel)){
            shareView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化列表数据
     */
    public final void initRecyclerView() {
        // With motion-event splitting off, a multi-touch gesture is not split across two rows, so
        // two rows can't be pressed at the same time.
        recyclerView.setMotionEventSplittingEnabled(false);
        // A one-column vertical GridLayoutManager lays the rows out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        headerAdapter.setItemAdapter(rankingAdapter);
        // 头布局
        headerView = View.inflate(this, R.layout.header_ranking, null);
        headerAdapter.addHeaderView(headerView);
        // 设置适配器
        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * 获取排行榜数据当前对接的是手表的提供接口
     */
    public final void loadFriendsRanking() {
        // Results arrive in a callback, and view work is posted to the UI thread. On success the
        // state layout switches to the content-tag view and the data is bound. On error the code
        // and info are joined with no separator into a long toast and a log line, and the
        // error-tag view is shown. Retrying goes through the state-layout binder.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryXtcFriendsRanking(AppConstants.appId, new OrderCallback<RankingResponse>(this) {
            @Override
            public void onSuccess(final RankingResponse rankingResponse) {
                super.onSuccess(rankingResponse);
                Logger.debug(tag, rankingResponse.toString());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                        bindRankingData(rankingResponse);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                ToastUtils.showLong(errorInfo.getCode() + errorInfo.getInfo());
                Logger.debug(tag, errorInfo.getCode() + errorInfo.getInfo());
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
     * 请求分享
     */
    public final void loadShareInfo() {
        // The share text is String.format applied to the returned format with the single returned
        // argument, and the title is passed to ShareHelper as the channel name. A null ShareInfo
        // does nothing, and an error only shows a toast. requestShareOnce runs right after share()
        // returns, not after any sharing result.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryShare(AppConstants.appId, new ShareInfo.Callback() {
            @Override
            public void onSuccess(final ShareInfo shareInfo) {
                if (shareInfo != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String channelName = shareInfo.getTitle();
                            String content = String.format(shareInfo.getFormat(), shareInfo.getArg());
                            ShareHelper.getInstance().share(FriendsRankingActivity.this, content, channelName);
                            requestShareOnce();
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ToastUtils.showLong(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }

    /**
     * 上报分享成功后刷新页面数据
     */
    public final void requestShareOnce(){
        // Reports that a share happened. On success the ranking reloads so any change in points or
        // rank shows up. On failure nothing happens, and the page keeps its current data.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryShareOnce(new APICallback<String>() {
            @Override
            public void onSuccess(String response) {
                loadFriendsRanking();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 绑定排行榜数据
     */
    public final void bindRankingData(RankingResponse rankingResponse) {
        // 顶部自己的信息绑定
        RankingResponse.UserRanking user = rankingResponse.getUser();
        // The header is filled only when the response includes the user's own entry. Otherwise it
        // keeps its previous or layout text, while the list below is still updated.
        if (null != user && null != headerView) {
            // 绑定相关view
            TextView nicknameView = headerView.findViewById(R.id.tvNickname);
            TextView achievementView = headerView.findViewById(R.id.tvAchievementNum);
            TextView rankingView = headerView.findViewById(R.id.tvRankingNum);
            nicknameView.setText(user.getNickname());
            achievementView.setText(String.valueOf(user.getAchievementNum()));
            // Ranks above 99999 are capped in the text: rank 123456 shows "99999+", and rank 500
            // shows "500".
            String countStr = user.getRankingNum() > 99999 ? "99999+" : String.valueOf(user.getRankingNum());
            rankingView.setText(countStr);
            // The gap to the next place is capped the same way at 9999. A gap of 12000 shows the
            // 9999+ wording, and a gap of 350 shows the exact number.
            TextView computerView = headerView.findViewById(R.id.tvText);
            //提示离上一名还差多少历练点
            String rankTip = user.getGapToNext() > 9999 ? "离上一名还差9999+历练点" : "离上一名还差" + user.getGapToNext() + "历练点";
            computerView.setText(rankTip);
        }

        // 获取排名列表
        List<RankingResponse.RankingItem> rankingList = rankingResponse.getRankingList();
        // 设置到适配器里面
        rankingAdapter.setItemList(rankingList);
        // The wrapper adapter is notified, not the inner one, so the header row and the friend
        // rows refresh together with the wrapper's positions.
        headerAdapter.notifyDataSetChanged();

        // The listener is set again on every bind and reads the response it was created with. A
        // list of at least 10 entries opens the nearby-ranking screen, while 9 entries or a null
        // list do nothing.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果没有前十名不进行跳转
                if (null != rankingResponse.getRankingList()
                        && rankingResponse.getRankingList().size() >= 10) {
                    ActivityUtils.startActivity(MyRankingNearbyActivity.class);
                }
            }
        });
    }

}
