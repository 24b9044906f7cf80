/*
 * Shows a bottom sheet grid of emoji danmu entries and passes the tapped entry to the caller's
 * consumer. The constructor copies the given list into the adapter's backing list and shows the
 * popup at once, so onCreate later binds views to that copy. Each cell loads its image from the
 * last node of the entry's message chain. Each cell also shows a VIP badge unless the entry's VIP
 * type is exactly "NORMAL".
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.renberia.watch.R;
import com.renberia.watch.bean.BulletBean;
import com.renberia.watch.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreEmojiPopup extends BottomPopupView {
    /**
     * Filled once in the constructor before the popup is shown. The adapter reads this copy
     * directly, so later changes to the caller's list do not reach the grid.
     */
    private final List<BulletBean.DanmuWhitelistDTO> mdanmuList = new ArrayList<>();
    private final Consumer<BulletBean.DanmuWhitelistDTO> mConsumer;

    public MoreEmojiPopup(@NonNull Context context, List<BulletBean.DanmuWhitelistDTO> danmuList, Consumer<BulletBean.DanmuWhitelistDTO> sendBarrage) {
        super(context);
        this.mConsumer = sendBarrage;
        mdanmuList.clear();
        mdanmuList.addAll(danmuList);
        new XPopup.Builder(context)
                .asCustom(this)
                .show();

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView vRecycler = findViewById(R.id.vRecycler);
        // With splitting off, a multi-touch gesture is not spread across several cells, so two
        // emoji cannot be pressed at the same moment.
        vRecycler.setMotionEventSplittingEnabled(false);
        // Six columns when the pad resource flag is true, four otherwise.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)){
            vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false));
        }else  vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        vRecycler.setAdapter(new CommonAdapter<BulletBean.DanmuWhitelistDTO>(mdanmuList) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_emoji_more;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, BulletBean.DanmuWhitelistDTO bean, int position) {

                ImageView ivEmoji = holder.getView(R.id.ivEmoji);
                ImageView ivVip =  holder.getView(R.id.ivVip);
                if ("NORMAL".equals(bean.getNeedVipType())) {
                    ivVip.setVisibility(View.GONE);
                } else {
                    ivVip.setVisibility(View.VISIBLE);
                }
                List<BulletBean.DanmuWhitelistDTO.MessageChainDTO.NodesDTO> nodes = bean.getMessageChain().getNodes();
                // Assumes every message chain has at least one node. The last node's value is used
                // as the image URL, and the click handler also writes it back into the bean.
                String imageUrl = nodes.get(nodes.size()-1).getValue();
                ImageLoader.loadImage(ivEmoji.getContext(), imageUrl, ivEmoji);
                ivEmoji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mConsumer != null) {
                            // The bean itself is changed before it is handed on, and the popup
                            // stays open after sending, so several emoji can be sent in a row.
                            bean.setImageUrl(imageUrl);
                            bean.setAsAuthor(true);
                            mConsumer.accept(bean);
                        }
                    }
                });
                FastClickUtils.hookViewClick(ivEmoji, 500);
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_more_emoji;
    }
}
