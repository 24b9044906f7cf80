/*
 * Loads class rankings once when the screen is created and then fills the screen. The header shows
 * the user's own class (rank, name, address, class score) and the user's personal score. The list
 * below shows every ranked class, with medals for the top three. The network success path posts
 * setData to the UI thread. The error path does nothing, so the screen stays as it was. Scrolling
 * to the end of the list reports an analytics event.
 */
package com.renberia.watch.activity.ranking;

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
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.ClassBankBean;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

public class ClassRankingActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.rvRinking)
    private RecyclerView rvRinking;
    @AutoFindViewId(id = R.id.tvRanking)
    private TextView tvRanking;
    @AutoFindViewId(id = R.id.tvSchoolsName)
    private TextView tvSchoolsName;
    @AutoFindViewId(id = R.id.tvArea)
    private TextView tvArea;
    @AutoFindViewId(id = R.id.tvClassScore)
    private TextView tvClassScore;
    @AutoFindViewId(id = R.id.tvMeScore)
    private TextView tvMeScore;
    @AutoFindViewId(id = R.id.appBarLayout)
    private AppBarLayout appBarLayout;
    @AutoFindViewId(id = R.id.view)
    private View view;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        loadingData();
    }

    private void loadingData(){
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryClassRank(new APICallback<ClassBankBean>() {
                    @Override
                    public void onSuccess(final ClassBankBean classBankBean) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                               // Runs on the UI thread, because setData touches views directly.
                               setData(classBankBean);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    private void setData(ClassBankBean classBankBean) {
        // Fades the content view in once data is ready.
        AnimationUtils.fadeIn(view);
        ClassBankBean.ClassRanksDTO.SelfDTO classRanksDTO = classBankBean.getClassRanks().getSelf();
        Integer rank = classRanksDTO.getRank();
        // The class's own rank is capped for display. 1000 shows "999+", while 999 shows as is.
        if (rank >999){
            tvRanking.setText("999+");
        }else {
            tvRanking.setText(rank+"");
        }
        tvSchoolsName.setText(classRanksDTO.getNickName());
        tvArea.setText(classRanksDTO.getAddress());
        tvClassScore.setText(classRanksDTO.getScore()+"");

        // This score comes from the personal rankings section, unlike the class figures above,
        // which come from the class rankings section.
        tvMeScore.setText(classBankBean.getPersonalRanks().getSelf().getScore()+"");
        List<ClassBankBean.ClassRanksDTO.RanksDTO> ranks = classBankBean.getClassRanks().getRanks();
        // A new layout manager and adapter are set each time setData runs. The list comes directly
        // from the response's class rankings.
        rvRinking.setLayoutManager(new GridLayoutManager(App.getInstance(), 1, GridLayoutManager.VERTICAL, false));
        rvRinking.setAdapter(new CommonAdapter<ClassBankBean.ClassRanksDTO.RanksDTO>(ranks) {


            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_class_ranking;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, ClassBankBean.ClassRanksDTO.RanksDTO itemRanks, int position) {
                ImageView ivRanking = (ImageView) holder.getView(R.id.ivRanking);
                TextView tvRanking = (TextView) holder.getView(R.id.tvRanking);
                TextView tvSchoolsName = (TextView) holder.getView(R.id.tvSchoolsName);
                TextView tvArea = (TextView) holder.getView(R.id.tvArea);
                TextView tvClassScore = (TextView) holder.getView(R.id.tvClassScore);

                tvRanking.setText(itemRanks.getRank()+"");
                tvClassScore.setText(itemRanks.getScore()+"");
                tvSchoolsName.setText(itemRanks.getNickName());
                tvArea.setText(itemRanks.getAddress());
               // Both views are set in every branch, because rows are recycled. Rank 1 to 3 shows
               // a medal and hides the number text. Any other rank does the reverse, using the
               // number already set above.
               if (itemRanks.getRank() == 1){
                   ivRanking.setVisibility(View.VISIBLE);
                   tvRanking.setVisibility(View.GONE);
                   ivRanking.setImageResource(R.mipmap.img_banji_rongyu_1);
               }else if (itemRanks.getRank() == 2){
                   ivRanking.setVisibility(View.VISIBLE);
                   tvRanking.setVisibility(View.GONE);
                   ivRanking.setImageResource(R.mipmap.img_banji_rongyu_2);
               }else if (itemRanks.getRank() == 3){
                   ivRanking.setVisibility(View.VISIBLE);
                   tvRanking.setVisibility(View.GONE);
                   ivRanking.setImageResource(R.mipmap.img_banji_rongyu_3);
               }else {
                   ivRanking.setVisibility(View.GONE);
                   tvRanking.setVisibility(View.VISIBLE);
               }
            }
        });
        // Reports an analytics event when the end of the list is visible. The cast works because
        // GridLayoutManager is a LinearLayoutManager.
        rvRinking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Example: 20 classes, first visible position 15, 5 rows on screen gives 15 +
                    // 5 >= 20, so the event fires. It fires on each scroll callback while the end
                    // stays in view, and never for an empty list.
                    if(visibleItemCount + firstVisiblePosition >= totalItemCount && totalItemCount > 0){
                        UmengUtils.onEvent("view_class_ranking_pagebottom");
                    }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_ranking;
    }
}
