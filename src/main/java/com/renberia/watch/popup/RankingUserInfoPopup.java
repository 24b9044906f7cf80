/*
 * Shows one ranked user's details in a dimmed popup: a rank label, the rank number, nickname,
 * level icon, level name and score, plus a close button. The type passed to the constructor picks
 * the rank label. The popup displays itself as soon as it is constructed.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravavio.tool.imageloader.ImageLoader;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.api.RankingEntity;

public class RankingUserInfoPopup extends CenterPopupView {
    /**
     * Type values for the constructor. onCreate compares mType with the literals 0 and 1 rather
     * than these fields.
     */
    public static int NATIONAL = 0;//全国
    public static int AREA = 1; //地区
    private RankingEntity.RanksDTO mBean;
    private int mType;

    public RankingUserInfoPopup(Context context, RankingEntity.RanksDTO bean, int type) {
        super(context);
        mBean = bean;
        mType = type;
        new XPopup.Builder(context)
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorBlack80))
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvRankingType = findViewById(R.id.tvRankingType);
        TextView tvRankingNum = findViewById(R.id.tvRankingNum);
        TextView tvName = findViewById(R.id.tvName);
        ImageView ivLevel = findViewById(R.id.ivLevel);
        TextView tvGrowthName = findViewById(R.id.tvGrowthName);
        TextView tvGrowthNum = findViewById(R.id.tvGrowthNum);
        ImageView ivClose = findViewById(R.id.ivClose);

        // Only types 0 and 1 set a label. Any other type leaves the layout's default text.
        if (mType == 0) {
            tvRankingType.setText("全国排名：");
        } else if (mType == 1) {
            tvRankingType.setText("地区排名：");
        }
        // String.valueOf makes sure a number is shown as text; an int passed straight to setText
        // would be treated as a string resource id.
        tvRankingNum.setText(String.valueOf(mBean.getRank()));
        tvName.setText(mBean.getNickName());
        String ico = mBean.getIco();
        // The ico URL is loaded into the level image through ImageLoader.
        ImageLoader.loadImage(ivLevel.getContext(),ico,ivLevel);
        tvGrowthNum.setText(String.valueOf(mBean.getScore()));
        tvGrowthName.setText(mBean.getLevel());

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ranking_user_info;
    }
}
