/*
 * Opens the ranking hub: it records a page-view event, fetches the ranking info and builds a
 * single-column list of buttons from it. Each button uses its icon URL when one is given, or
 * otherwise a built-in image chosen by its code. Clicks record an analytics event and then branch
 * on the code. Code 0 opens the national ranking. Code 2 opens the area ranking when the user has
 * an area, or else lets the user pick one, uploads it, reloads the info and then opens the area
 * ranking. Code 1 only records the event.
 */
package com.renberia.watch.activity.ranking;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.RankingBean;
import com.renberia.watch.helper.AddressSelectHelper;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.RankingExplainPopup;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

public class RankingCenterActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.vExplain)
    private View vExplain;

    private AddressSelectHelper mAddressSelectHelper;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        UmengUtils.onEvent("view_rank_list_page");
        mAddressSelectHelper = new AddressSelectHelper(this, 1);
        tvTitle.setText("阅读榜");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadingData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryRankingInfo(new DelayDialogCallbackHelper<RankingBean>(this) {
                    @Override
                    public void onSuccess(RankingBean rankingBean) {
                        super.onSuccess(rankingBean);
                        // The result is applied through post so that the list is built on the UI
                        // thread.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                setData(rankingBean);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        super.onError(info);
                    }
                });
    }

    /**
     * Runs after each successful load, including the reload after an area upload. The adapter and
     * the explain listener are rebuilt each time, so the click handlers capture the newest
     * rankingBean. A null bean leaves the screen as it was.
     */
    private void setData(RankingBean rankingBean) {
        if (rankingBean == null) {
            return;
        }
        List<RankingBean.ButtonDTO> button = rankingBean.getButton();
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<RankingBean.ButtonDTO>(button) {

            @Override
            protected Object getItemView(int position) {
                return R.layout.item_ranking_center;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, RankingBean.ButtonDTO item, int position) {
                View vScaleAnimaLayout = holder.getView(R.id.vScaleAnimaLayout);
                ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
                // A non-empty icon URL takes precedence, and the code-based images are only a
                // fallback. Codes other than 0, 1 and 2 set no image.
                if (!TextUtils.isEmpty(item.getIcon())) {
                    ImageLoader.loadImage(ivImage.getContext(), item.getIcon(), ivImage);
                } else {
                    switch (item.getCode()) {
                        case 0: {
                            ivImage.setImageResource(R.mipmap.btn_lilian_quanguo);
                            break;
                        }
                        case 1: {
                            //好友榜
                            ivImage.setImageResource(R.mipmap.btn_lilian_haoyou);
                            break;
                        }
                        case 2: {
                            //地区榜
                            ivImage.setImageResource(R.mipmap.btn_lilian_diqu);
                            break;
                        }
                    }
                }

                vScaleAnimaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item.getCode()) {
                            case 0: {
                                //全国榜
                                UmengUtils.onEvent("click_rank_list_page"
                                        , UmengUtils.getMap("select", "全国榜"));
                                ActivityUtils.startActivity(NationalRankingActivity.class);
                                break;
                            }
                            case 1: {
                                //好友榜
                                UmengUtils.onEvent("click_rank_list_page"
                                        , UmengUtils.getMap("select", "好友榜"));
                                break;
                            }
                            case 2: {
                                //地区榜
                                UmengUtils.onEvent("click_rank_list_page"
                                        , UmengUtils.getMap("select", "地区榜"));
                                // getArea reflects the bean captured in this setData call, so it
                                // is only updated once loadingData completes again.
                                if (rankingBean.getArea()) {
                                    ActivityUtils.startActivity(AreaRankingActivity.class);
                                } else {
                                    // With no area on record, the picker supplies the chosen area
                                    // as a string, which is uploaded before the area ranking is
                                    // opened.
                                    mAddressSelectHelper.showPickerView(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) {
                                            QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                                                    .uploadUserArea(s, new APICallback<String>() {
                                                        @Override
                                                        public void onSuccess(String results) {
                                                            // The info is reloaded so that later clicks see the
                                                            // area as set. The area ranking is opened right
                                                            // away, without waiting for that reload.
                                                            loadingData();
                                                            ActivityUtils.startActivity(AreaRankingActivity.class);
                                                        }

                                                        @Override
                                                        public void onError(ErrorInfo info) {
                                                            // If the upload fails, the user is asked to choose
                                                            // again and the area ranking is not opened.
                                                            App.showToast("位置上传失败，请重新选择地区");
                                                        }
                                                    });
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
                });
                FastClickUtils.hookViewClick(vScaleAnimaLayout, 500);
            }
        });
        // The explain listener is only set once a bean has loaded, and it shows the explanation
        // popup with that bean.
        vExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RankingExplainPopup(RankingCenterActivity.this, rankingBean);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking_center;
    }
}
