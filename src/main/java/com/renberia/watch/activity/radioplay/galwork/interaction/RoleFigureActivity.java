/*
 * Shows a vertical pager of character images passed in the launching Intent and lets the user pick
 * one for a role. initData reads the content, person and title extras, fills SkinAdapter and
 * builds one indicator dot per item, and the page-change callback keeps the highlighted dot in
 * step with the pager. Confirm stores the chosen image on the Role, pushes it to the shared role
 * control, finishes, then pauses and advances the player. If the activity is destroyed without a
 * confirmed choice, GalWorkActivity is finished too.
 */
package com.renberia.watch.activity.radioplay.galwork.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.utils.log.LogUtil;

import java.util.ArrayList;

public class RoleFigureActivity extends BaseActivity {
    private static final String TAG = "RoleFigureActivity";
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.viewPager2)
    private ViewPager2 viewPager;
    @AutoFindViewId(id = R.id.indicatorLayout)
    private LinearLayout indicatorLayout;
    @AutoFindViewId(id = R.id.tvConfirm)
    private TextView tvConfirm;

    private SkinAdapter skinAdapter;
    /**
     * Created in initData with the person name as its name; the confirm button adds the image
     * before handing it to the role control.
     */
    private InteractionControl.Role mRole;
    /**
     * Set only by a confirmed choice; onSupportDestroy reads it to decide whether GalWorkActivity
     * must also close.
     */
    private boolean isChoose;
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        // initView must run first because initData fills skinAdapter and initEvent registers
        // callbacks on the pager it configures.
        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView(){
        skinAdapter = new SkinAdapter();
        viewPager.setAdapter(skinAdapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent!=null){
            ArrayList<ChooseBean> content = intent.getParcelableArrayListExtra("content");
            LogUtil.i(TAG,"content:"+content);
            mRole = new InteractionControl.Role();
            String person = intent.getStringExtra("person");
            LogUtil.i(TAG,"person:"+person);
            ChooseBean title  = intent.getParcelableExtra("title");
            LogUtil.i(TAG,"title:"+title);
            mRole.setName(person);
            if(title!=null){
                tvTitle.setText(title.getText());
            }
            // With no content the title is still shown, but the pager stays empty and no indicator
            // dots are created.
            if (content == null) {
                return;
            }
            skinAdapter.setItemList(content);

            // Dot i in indicatorLayout stands for page i, which setCurrentIndicator relies on;
            // three items give three inactive dots, then setCurrentIndicator(0) lights the first.
            for (int i = 0; i < content.size(); i++) {
                ImageView indicator = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so the spacing does not scale with screen density.
                params.setMargins(8, 8, 8, 0);
                indicator.setLayoutParams(params);
                indicator.setImageResource(R.drawable.inactive_indicator);
                indicatorLayout.addView(indicator);
            }
            skinAdapter.setCurrentIndicator(0);
        }
    }

    private void initEvent() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                skinAdapter.setCurrentIndicator(position);
            }
        });

        tvConfirm.setOnClickListener(v->{
            LogUtils.d(TAG, "viewPager curItem: " + viewPager.getCurrentItem());
            int currentItem = viewPager.getCurrentItem();
            // The bounds check protects the list lookup; an empty item list fails it and shows an
            // error toast instead.
            if (currentItem >= 0 && currentItem < skinAdapter.getItemCount()) {
                ChooseBean chooseBean = skinAdapter.getItemList().get(currentItem);
                mRole.setImage(chooseBean.getImage());
                RadioPlayMangerV2.getInstance().getRoleControl().updateRoteInfo(mRole);
                // The flag must be set before finish so that onSupportDestroy keeps
                // GalWorkActivity open.
                isChoose=true;
                // finish only schedules destruction, so the pause and nextSentence calls below
                // still run during this click.
                finish();
                RadioPlayMangerV2.getInstance().pause();
                RadioPlayMangerV2.getInstance().nextSentence();
            } else {
                App.showToast("数据有误");
            }
        });
    }

    /**
     * Back ends the activity without setting isChoose, so onSupportDestroy also finishes
     * GalWorkActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        LogUtil.i(TAG,"onSupportDestroy");
        // Leaving by any path other than confirm, such as back, also closes the game screen.
        if(!isChoose){
            ActivityUtils.finishActivity(GalWorkActivity.class);
        }

    }

    private void initObserver(){

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_role_figure;
    }

    /**
     * Inner non-static class so it can reach the activity's indicatorLayout; each page loads its
     * ChooseBean image, with a default character picture as placeholder.
     */
    class SkinAdapter extends CommonAdapter<ChooseBean> {

        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_character_skin;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, ChooseBean bean, int position) {
            ImageLoader.loadImage(getContext(),bean.getImage(),R.mipmap.img_character_default,holder.getImageView(R.id.ivSkin));
        }

        /**
         * Walks every dot and marks only the one at position as active; position 2 of 4 gives
         * inactive, inactive, active, inactive, and a position outside the range leaves every dot
         * inactive.
         */
        public void setCurrentIndicator(int position) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                ImageView indicator = (ImageView) indicatorLayout.getChildAt(i);
                if (i == position) {
                    indicator.setImageResource(R.drawable.active_indicator);
                } else {
                    indicator.setImageResource(R.drawable.inactive_indicator);
                }
            }
        }
    }

}
