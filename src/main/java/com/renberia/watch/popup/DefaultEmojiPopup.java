/*
 * Popup beside an anchor view that offers up to four emoji entries in one horizontal row plus a
 * more control, and reports choices through a Consumer. The constructor copies the given list and
 * shows the popup. onCreate takes the first four entries, binds each to its image and VIP badge,
 * and wires the clicks. A tapped emoji reaches the consumer tagged with its image URL, while the
 * more control dismisses the popup and passes null, so consumers must treat null as the more
 * request.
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
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.HorizontalAttachPopupView;
import com.renberia.watch.R;
import com.renberia.watch.bean.BulletBean;
import com.renberia.watch.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DefaultEmojiPopup extends HorizontalAttachPopupView {
    private final Consumer<BulletBean.DanmuWhitelistDTO> mConsumer;
    private final List<BulletBean.DanmuWhitelistDTO> mdanmuList = new ArrayList<>();
    public DefaultEmojiPopup(@NonNull Context context, View view, List<BulletBean.DanmuWhitelistDTO> list, Consumer<BulletBean.DanmuWhitelistDTO> consumer) {
        super(context);
        mConsumer = consumer;
        // The list is copied, so later changes by the caller do not affect the popup; a null list
        // would throw at addAll.
        mdanmuList.clear();
        mdanmuList.addAll(list);
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.isDestroyOnDismiss(true); // 关闭后销毁弹窗
        builder.atView(view);
        builder.hasShadowBg(false); // 去掉半透明背景

        builder.asCustom(this).show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.vRecycler);
        View tvMore = findViewById(R.id.tvMore);
        List<BulletBean.DanmuWhitelistDTO> beans = new ArrayList<>();
        // Caps the shown items at four: a list of 7 shows items 0 to 3, a list of 2 shows both,
        // and an empty list shows none.
        int max = mdanmuList.size() <= 4 ? mdanmuList.size() : 4;

        for (int i = 0; i < max; i++) {
            beans.add(mdanmuList.get(i));
        }
        // Disabling motion splitting keeps a multi-finger touch from reaching two emoji items at
        // once.
        recyclerView.setMotionEventSplittingEnabled(false);
        // One span with horizontal orientation lays the items out as a single scrolling row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new CommonAdapter<BulletBean.DanmuWhitelistDTO>(beans) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_emoji_default;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, BulletBean.DanmuWhitelistDTO bean, int i) {
                ImageView ivEmoji = (ImageView) holder.getView(R.id.ivEmoji);
                ImageView ivVip = (ImageView) holder.getView(R.id.ivVip);
                // Only the exact value NORMAL hides the VIP badge; any other value, including
                // null, shows it.
                if (Objects.equals("NORMAL", bean.getNeedVipType())) {
                    ivVip.setVisibility(GONE);
                } else {
                    ivVip.setVisibility(VISIBLE);
                }
                List<BulletBean.DanmuWhitelistDTO.MessageChainDTO.NodesDTO> nodes = bean.getMessageChain().getNodes();
                // The image URL is the value of the last node in the message chain; an empty node
                // list would throw here.
                String value = nodes.get(nodes.size()-1).getValue();
                ImageLoader.loadImage(ivEmoji.getContext(), value, ivEmoji);
                ivEmoji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting an emoji does not dismiss the popup; only the more control
                        // does.
                        if (mConsumer != null) {
                            bean.setImageUrl(value);
                            bean.setAsAuthor(true);
                            mConsumer.accept(bean);
                        }
                    }
                });
                FastClickUtils.hookViewClick(ivEmoji, 500);
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mConsumer != null) {
                    mConsumer.accept(null);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_default_emoji;
    }
}
