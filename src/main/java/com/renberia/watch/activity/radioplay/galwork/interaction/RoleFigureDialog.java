/*
 * Full-screen dialog that holds the options, person and title for a role-image choice and ties a
 * ViewPagerIndicator to its ViewPager, sizing the indicator from the number of options.
 */
package com.renberia.watch.activity.radioplay.galwork.interaction;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseFullDialog;
import com.renberia.watch.bean.radio.newradio.ChooseBean;

import java.util.List;

public class RoleFigureDialog extends BaseFullDialog {
    private ViewPagerIndicator bannerViewPagerIndicator;
    private ViewPager vpRoleFigure;
    private String person;
    private ChooseBean title;
    private List<ChooseBean> content;
    /**
     * Only stores the arguments; views do not exist yet, so all view work waits for initView.
     */
    public RoleFigureDialog(Context context,List<ChooseBean> content, String person, ChooseBean title) {
        super(context);
        this.content=content;
        this.person=person;
        this.title=title;
    }

    @Override
    protected void initView(View v) {
        vpRoleFigure = (ViewPager) v.findViewById(R.id.vpRoleFigure);
        bannerViewPagerIndicator = (ViewPagerIndicator) v.findViewById(R.id.bannerViewPagerIndicator);
        // The content list must be non-null when the view is built, since its size sets how many
        // indicator marks are drawn.
        bannerViewPagerIndicator.setViewPager(vpRoleFigure,content.size());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutRootId() {
        return R.layout.dialog_role_figure;
    }
}
