/*
 * Shows a centred help popup for a ranking: the bean's help title above a single-column list of
 * help entries, each with a title line and a content line. The popup displays itself from the
 * constructor over a dimmed background and keeps the library's default touch-outside and back
 * handling.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.bean.RankingBean;

import java.util.List;

public class RankingExplainPopup extends CenterPopupView {

    private RankingBean mBean;

    public RankingExplainPopup(Context context, RankingBean bean) {
        super(context);
        mBean=bean;
        new XPopup.Builder(context)
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorBlack80))
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        RecyclerView vRecycler = findViewById(R.id.vRecycler);

        // mBean must not be null. The list goes straight to the adapter, so its contents decide
        // how many rows appear.
        String help_title = mBean.getHelp_title();
        List<RankingBean.HelpInfosDTO> list = mBean.getHelp_infos();

        tvTitle.setText(help_title);

        // A vertical grid with one span lays rows out like a plain vertical list.
        vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        vRecycler.setAdapter(new CommonAdapter<RankingBean.HelpInfosDTO>(list) {
            @Override
            protected Object getItemView(int position) {
                // Every row uses the same layout, so the position is not used.
                return R.layout.item_ranking_explain;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder commonViewHolder, RankingBean.HelpInfosDTO bean
                    , int position) {
                TextView tvText = commonViewHolder.getTextView(R.id.tvText);
                TextView tvContent = commonViewHolder.getTextView(R.id.tvContent);

                tvText.setText(bean.getTitle());
                tvContent.setText(bean.getContent());
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_ranking_explain;
    }
}
