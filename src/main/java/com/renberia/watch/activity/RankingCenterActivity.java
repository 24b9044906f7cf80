/*
 * Ranking hub with a fixed title that shows a national and a friends ranking entry. Tapping an
 * entry starts the matching ranking activity.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.activity.ranking.NationalRankingActivity;

public class RankingCenterActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vNationalRanking)
    private View vNationalRanking;
    @AutoFindViewId(id = R.id.vFriendsRanking)
    private View vFriendsRanking;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        tvTitle.setText("历练榜");
        // The layout, shared with ranking/RankingCenterActivity, starts both entries hidden and shows
        // that screen's back and explain buttons, which this one has no use for.
        vNationalRanking.setVisibility(View.VISIBLE);
        vFriendsRanking.setVisibility(View.VISIBLE);
        findViewById(R.id.ivBack).setVisibility(View.GONE);
        findViewById(R.id.vExplain).setVisibility(View.GONE);

        // When the isXtcChannel boolean resource is false, the friends entry is hidden again after
        // being made visible above, so only the national entry shows.
        if(!ResourceUtils.getBoolean(R.bool.isXtcChannel)) {
            vFriendsRanking.setVisibility(View.GONE);
        }
    }

    /**
     * Both entries get a listener, but the friends one cannot be tapped while its view is GONE.
     */
    @Override
    protected void initListener() {
        super.initListener();
        vNationalRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(NationalRankingActivity.class);
            }
        });
        vFriendsRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(FriendsRankingActivity.class);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking_center;
    }

}
