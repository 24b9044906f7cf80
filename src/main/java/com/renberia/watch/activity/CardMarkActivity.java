/*
 * Shows the user's biography cards in a paged grid with totals, and routes each tap to a role
 * screen, a card screen or a prompt. Each onResume reloads page 1 through refresh, which replaces
 * the adapter list, resets mPage and the no-more-data flag, and fills the totals. Pull-to-refresh
 * and the state layout's retry view also use refresh, while load-more asks for page mPage + 1 and
 * appends the results. PAGE_SIZE and mPage are shared by both loaders, and PAGE_SIZE must be set
 * before any request. Network results are posted to the root view so that views change on the main
 * thread.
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
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.CardListBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.SaturationViewUtils;

import java.util.List;

public class CardMarkActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.tvTotal)
    private TextView tvTotal;
    @AutoFindViewId(id = R.id.tvQuantities)
    private TextView tvQuantities;
    @AutoFindViewId(id = R.id.vTotal)
    private View vTotal;
    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Set once in onSupportCreate to 24 on the pad layout and 15 otherwise, which is six rows of 4
     * or five rows of 3. loadMore also reads it: a page shorter than this means the list has
     * ended.
     */
    private int PAGE_SIZE;
    /**
     * Number of the last page placed in the adapter. refresh resets it to 1, and loadMore raises
     * it only after a full page arrives.
     */
    private int mPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_mark;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // This runs before initView and onResume, so every request already sees a page size here.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            PAGE_SIZE = 24;
        } else {
            PAGE_SIZE = 15;
        }

        tvTitle.setText("我的传记");
        ivBack.setOnClickListener(v -> finish());
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example from a card detail, so counts and
        // "new" badges come from a fresh response. The callback is null because no pull widget is
        // waiting to be stopped.
        refresh(null);
    }

    private void initView() {
        stateLayout.showView("");

        // Stops a multi-touch gesture from reaching two children at once, so two cards cannot be
        // tapped together.
        recyclerView.setMotionEventSplittingEnabled(false);
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            // The column count matches PAGE_SIZE, so full pages fill whole rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        }
        recyclerView.setAdapter(new CommonAdapter<CardListBean.CardsDTO>() {
            @Override
            protected Object getItemView(int position) {
                return R.layout.item_card;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, CardListBean.CardsDTO item, int position) {
                View vCardParent = holder.getView(R.id.vCardParent);
                ImageView ivCard = holder.getView(R.id.ivCard);
                View vCover = holder.getView(R.id.vCover);
                ImageView ivNew = holder.getView(R.id.ivNew);
                View vCardNum = holder.getView(R.id.vCardNum);
                TextView tvCardNum = holder.getView(R.id.tvCardNum);
                TextView tvMe = holder.getView(R.id.tvMe);
                View vChat = holder.getView(R.id.vChat);

                // The badge text is built from the count, so a quantity of 3 shows "x3". A
                // quantity of 0 or less hides the badge.
                ivNew.setVisibility(item.isNewRecord() ? View.VISIBLE : View.GONE);
                if (item.getQuantity() > 0) {
                    vCardNum.setVisibility(View.VISIBLE);
                    tvCardNum.setText("x" + item.getQuantity());
                } else {
                    vCardNum.setVisibility(View.GONE);
                }

                // personType 1 marks the user's own card, which always gets saturation 1 with no
                // cover. Any other card is drawn the same way only when owned (quantity > 0).
                // Otherwise it gets 0 and the cover overlay.
                if (item.getPersonType() == 1) {
                    // 用户自己
                    SaturationViewUtils.getInstance().saturationView(ivCard, 1);
                    vCover.setVisibility(View.GONE);
                } else {
                    if (item.getQuantity() > 0) {
                        SaturationViewUtils.getInstance().saturationView(ivCard, 1);
                        vCover.setVisibility(View.GONE);
                    } else {
                        SaturationViewUtils.getInstance().saturationView(ivCard, 0);
                        vCover.setVisibility(View.VISIBLE);
                    }
                }

                // The user's own card shows chat when its role type is 1 and loads rolePic2. Other
                // cards need both starLevel >= 4 and quantity > 0, so starLevel 5 with quantity 0
                // stays hidden, and they load picUrl instead.
                if (item.getPersonType() == 1) {
                    tvMe.setVisibility(View.VISIBLE);
                    if (item.getRoles().getType() == 1) {
                        vChat.setVisibility(View.VISIBLE);
                    } else {
                        vChat.setVisibility(View.GONE);
                    }
                    ImageLoader.loadImage(ivCard.getContext(), item.getRoles().getRolePic2(), ivCard);
                } else {
                    tvMe.setVisibility(View.GONE);
                    if (item.getStarLevel() >= 4 && item.getQuantity() > 0) {
                        // 星级
                        vChat.setVisibility(View.VISIBLE);
                    } else {
                        vChat.setVisibility(View.GONE);
                    }
                    ImageLoader.loadImage(ivCard.getContext(), item.getPicUrl(), ivCard);
                }

                // The click reads the item captured at bind time. The own card opens
                // RoleDetailActivity by roleId, an owned card opens CardDetailActivity by cardId,
                // and an unowned card opens a popup.
                vCardParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getPersonType() == 1) {
                            // 自己
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("roleId", item.getRoles().getId()).build(), RoleDetailActivity.class);
                        } else {
                            if (item.getQuantity() > 0) {
                                ActivityUtils.startActivity(BundleUtil.newBuilder().putString("cardId", item.getId()).build(), CardDetailActivity.class);
                                // On the first open of a new card the visit is reported and the
                                // badge is hidden in this view at once. The item's own flag is not
                                // changed here.
                                if (item.isNewRecord()) {
                                    uploadCardVisit(item.getId());
                                    ivNew.setVisibility(View.GONE);
                                }
                            } else {
                                // The popup passes a Boolean to accept, and only true opens
                                // CelebrityBookshelvesActivity.
                                new DefaultPopup(getContext(),
                                        "还未获得该传记噢",
                                        "去名人书店阅读传记获得更多传记吧",
                                        "取消",
                                        "去阅读",
                                        new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean isOk) {
                                                if (isOk) {
                                                    ActivityUtils.startActivity(CelebrityBookshelvesActivity.class);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        });

        // Both loaders call their callback on success and on error (with null on error), so the
        // refresh or load-more indicator is always completed.
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh(new Consumer<CardListBean>() {
                    @Override
                    public void accept(CardListBean cardListBean) {
                        refreshLoadView.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {
                loadMore(new Consumer<CardListBean>() {
                    @Override
                    public void accept(CardListBean cardListBean) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });

        // The handed view gets refreshTask back as its click listener only after the reload has
        // finished, whether it succeeded or failed.
        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View view, View.OnClickListener refreshTask) {
                refresh(new Consumer<CardListBean>() {
                    @Override
                    public void accept(CardListBean cardListBean) {
                        view.setOnClickListener(refreshTask);
                    }
                });
            }
        });
    }

    /**
     * Always asks for page 1 and replaces the list rather than appending to it. The callback runs
     * after the list is set and before the totals are written.
     */
    private void refresh(Consumer<CardListBean> completeCallbac) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryCardList(1, PAGE_SIZE, new DelayDialogCallbackHelper<CardListBean>(this) {
            @Override
            public void onSuccess(CardListBean cardListBean) {
                super.onSuccess(cardListBean);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the page and the no-more-data flag lets load-more work again
                        // after an earlier load reached the end.
                        mPage = 1;
                        refreshLoadView.setNoMoreData(false);
                        List<CardListBean.CardsDTO> cards = cardListBean.getCards();
                        // An empty or missing card list shows the empty state. Anything else shows
                        // the content state.
                        if (CollectionUtils.isEmpty(cards)) {
                            stateLayout.showView(ResourceUtils.getString(R.string.state_tag_empty));
                        } else {
                            stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                        }
                        ((CommonAdapter) recyclerView.getAdapter()).setItemList(cards);
                        if (completeCallbac != null) {
                            completeCallbac.accept(cardListBean);
                        }
                        AnimationUtils.fadeIn(vTotal);
                        // Concatenating with "" passes a String, so the number is shown as text.
                        tvTotal.setText("" + cardListBean.getTotal());
                        tvQuantities.setText("" + cardListBean.getTotalQuantities());
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        App.showToast(error.getInfo());
                        // The error state appears only when nothing is listed yet, so a failed
                        // reload leaves the cards already shown on screen.
                        if (((CommonAdapter) recyclerView.getAdapter()).getItemList().isEmpty()) {
                            stateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                        }
                        if (completeCallbac != null) {
                            completeCallbac.accept(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Computes the next page without storing it, so an error leaves mPage as it was and the next
     * load-more asks for the same page again. It uses a plain APICallback rather than the dialog
     * helper that refresh uses.
     */
    private void loadMore(Consumer<CardListBean> completeCallbac) {
        int page = mPage + 1;
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryCardList(page, PAGE_SIZE, new APICallback<CardListBean>() {
            @Override
            public void onSuccess(CardListBean cardListBean) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        List<CardListBean.CardsDTO> cards = cardListBean.getCards();
                        // A page counts as full when it has at least PAGE_SIZE cards. With
                        // PAGE_SIZE 15, page 2 returning 15 cards sets mPage to 2, and page 3
                        // returning 7 sets no-more-data while mPage stays 2. Those 7 cards are
                        // still appended.
                        if (PAGE_SIZE <= cards.size()) {
                            mPage++;
                        } else {
                            refreshLoadView.setNoMoreData(true);
                        }
                        ((CommonAdapter) recyclerView.getAdapter()).addItemList(cards);
                        if (completeCallbac != null) {
                            completeCallbac.accept(cardListBean);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        App.showToast(error.getInfo());
                        if (completeCallbac != null) {
                            completeCallbac.accept(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * The result is ignored because the callback is null.
     */
    private void uploadCardVisit(String cardId) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).uploadCardVisit(cardId, null);
    }
}
