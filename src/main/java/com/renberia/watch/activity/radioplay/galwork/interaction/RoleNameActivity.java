/*
 * Lists nickname options passed in the launching Intent and lets the user pick one for a role.
 * initData builds a Role named from the person extra, shows the title and hands the options to
 * NicknameAdapter. Tapping a row sets the nickname, pushes the Role to the shared role control,
 * pauses and advances the player, then finishes. Back, or destruction without a choice, also
 * finishes GalWorkActivity.
 */
package com.renberia.watch.activity.radioplay.galwork.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.newradio.ChooseBean;

import java.util.ArrayList;

public class RoleNameActivity extends BaseActivity {


    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.rvChooseName)
    private RecyclerView rvChooseName;

    NicknameAdapter nicknameAdapter;
    private InteractionControl.Role mRole;
    /**
     * Set only when a nickname row is tapped; onSupportDestroy reads it to decide whether the game
     * screen must also close.
     */
    private boolean isChoose;
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        // initView must run before initData because initData fills the adapter that initView
        // creates.
        initView();
        initData();
        initEvent();
        initObserver();
    }


    private void initView(){
        nicknameAdapter = new NicknameAdapter();
        rvChooseName.setLayoutManager(new LinearLayoutManager(getContext()));
        rvChooseName.setAdapter(nicknameAdapter);
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent!=null){
            ArrayList<ChooseBean> content = intent.getParcelableArrayListExtra("content");
            mRole = new InteractionControl.Role();
            String person = intent.getStringExtra("person");
            ChooseBean title  = intent.getParcelableExtra("title");
            // The Role takes its name from the person extra here; the nickname is added later when
            // a row is tapped.
            mRole.setName(person);
            if(title!=null){
                tvTitle.setText(title.getText());
            }
            nicknameAdapter.setItemList(content);
        }
    }

    private void initEvent() {
    }

    @Override
    public void onBackPressed() {
        // Back closes GalWorkActivity directly, and onSupportDestroy requests the same again
        // because no choice was recorded.
        super.onBackPressed();
        ActivityUtils.finishActivity(GalWorkActivity.class);
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Only a tapped nickname keeps GalWorkActivity open; every other exit closes it.
        if(!isChoose){
            ActivityUtils.finishActivity(GalWorkActivity.class);
        }
    }

    private void initObserver(){

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_role_name;
    }

    /**
     * Inner class so each row's click can update the activity's mRole and isChoose.
     */
    private class NicknameAdapter extends CommonAdapter<ChooseBean> {
        @Override
        public Object getItemView(int viewType) {
            return R.layout.item_nickname;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, ChooseBean nickname, int position) {
            holder.getTextView(R.id.tvQuestion).setText(nickname.getText());
            // The listener is set again on every bind and captures that row's bean, so a recycled
            // row always reports the nickname it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRole.setNickName(nickname.getText());
                    RadioPlayMangerV2.getInstance().getRoleControl().updateRoteInfo(mRole);
                    RadioPlayMangerV2.getInstance().pause();
                    RadioPlayMangerV2.getInstance().nextSentence();
                    // The flag is set before finish so that destruction does not close the game
                    // screen.
                    isChoose=true;
                    finish();
                }
            });
        }
    }

}
