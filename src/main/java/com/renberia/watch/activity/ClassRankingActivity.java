/*
 * Shows the class leaderboard: a single request fetches the class and personal rankings, and the
 * posted setData() fills the header and builds the list adapter. Nothing happens on failure, so
 * the screen stays as first inflated. The list reports an analytics event whenever scrolling
 * leaves its last row in view.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.ClassBankBean;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

public class ClassRankingActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvSchoolsName)
    private TextView tvSchoolsName;
    @AutoFindViewId(id = R.id.tvArea)
    private TextView tvArea;
    @AutoFindViewId(id = R.id.tvClassScore)
    private TextView tvClassScore;
    @AutoFindViewId(id = R.id.tvMeScore)
    private TextView tvMeScore;
    @AutoFindViewId(id = R.id.rvRinking)
    private RecyclerView rvRinking;
    @AutoFindViewId(id = R.id.tvRanking)
    private TextView tvRanking;
    @AutoFindViewId(id = R.id.view)
    private View view;
    @AutoFindViewId(id = R.id.appBarLayout)
    private AppBarLayout appBarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_ranking;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        // Data is requested once per creation; there is no refresh or paging on this screen.
        loadingData();
    }

    private void loadingData() {
        // Only the success path touches views, and it posts to the root view so the update runs on
        // the UI thread.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryClassRank(new APICallback<ClassBankBean>() {
            @Override
            public void onSuccess(ClassBankBean classBankBean) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(classBankBean);
                    }
                });
            }

            // Errors are ignored, leaving the header and list empty with no message or retry.
            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    private void setData(ClassBankBean bean) {
        // Fades in the content container before filling it, so it appears only once data has
        // arrived.
        AnimationUtils.fadeIn(view);

        // The header uses the class ranking's own self entry for rank, name, address and class
        // score, while the personal score comes from a separate personal ranking block.
        ClassBankBean.ClassRanksDTO ranks = bean.getClassRanks();
        ClassBankBean.ClassRanksDTO.SelfDTO self = ranks.getSelf();
        Integer rank = self.getRank();

        // Ranks above 999 are capped: 1000 shows "999+", while 999 shows as is.
        if (999 < rank) {
            tvRanking.setText("999+");
        } else {
            tvRanking.setText(rank + "");
        }
        tvSchoolsName.setText(self.getNickName());
        tvArea.setText(self.getAddress());
        tvClassScore.setText(self.getScore() + "");
        tvMeScore.setText(bean.getPersonalRanks().getSelf().getScore() + "");
        List<ClassBankBean.ClassRanksDTO.RanksDTO> deatls = bean.getClassRanks().getRanks();
        // A one-span grid gives a single vertical column of classes.
        rvRinking.setLayoutManager(new GridLayoutManager(App.getInstance(), 1, RecyclerView.VERTICAL, false));
        // A new adapter is built around the returned list each time setData() runs.
        CommonAdapter adapter = new CommonAdapter<ClassBankBean.ClassRanksDTO.RanksDTO>(deatls) {
            @Override
            protected Object getItemView(int position) {
                return R.layout.item_class_ranking;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, ClassBankBean.ClassRanksDTO.RanksDTO data, int position) {
                ImageView ivRanking = (ImageView) holder.getView(R.id.ivRanking);
                TextView tvRanking = (TextView) holder.getView(R.id.tvRanking);
                TextView tvSchoolsName = (TextView) holder.getView(R.id.tvSchoolsName);
                TextView tvArea = (TextView) holder.getView(R.id.tvArea);
                TextView tvClassScore = (TextView) holder.getView(R.id.tvClassScore);

                tvRanking.setText(data.getRank() + "");
                tvClassScore.setText(data.getScore() + "");
                tvSchoolsName.setText(data.getNickName());
                tvArea.setText(data.getAddress());

                // Each branch sets both rank views, which keeps recycled holders from showing an
                // image and a number together; ranks 1 to 3 get honour images and all other ranks
                // show the number.
                if (data.getRank() == 1) {
                    ivRanking.setVisibility(View.VISIBLE);
                    tvRanking.setVisibility(View.GONE);
                    ivRanking.setImageResource(R.mipmap.img_banji_rongyu_1);
                } else if (data.getRank() == 2) {
                    ivRanking.setVisibility(View.VISIBLE);
                    tvRanking.setVisibility(View.GONE);
                    ivRanking.setImageResource(R.mipmap.img_banji_rongyu_2);
                } else if (data.getRank() == 3) {
                    ivRanking.setVisibility(View.VISIBLE);
                    tvRanking.setVisibility(View.GONE);
                    ivRanking.setImageResource(R.mipmap.img_banji_rongyu_3);
                } else {
                    ivRanking.setVisibility(View.GONE);
                    tvRanking.setVisibility(View.VISIBLE);
                }
            }
        };
        rvRinking.setAdapter(adapter);
        rvRinking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int childCount = mLinearLayoutManager.getChildCount();
                int itemCount = mLinearLayoutManager.getItemCount();
                int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Visible children plus the first visible position reach the item count only when
                // the last row is attached: with 20 items, first visible 14 and 6 children, 6 + 14
                // = 20 fires.
                if (childCount + firstPos >= itemCount) {
                    // 滑到列表底部时上报埋点
                    if (itemCount > 0) {
                        // Fires on every scroll callback while the bottom is in view, so one visit
                        // can log the event several times.
                        UmengUtils.onEvent("view_class_ranking_pagebottom");
                    }
                }
            }
        });
    }
}
