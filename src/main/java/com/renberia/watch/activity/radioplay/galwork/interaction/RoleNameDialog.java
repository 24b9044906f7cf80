/*
 * Dialog form of the nickname choice. The constructor stores the options, person and title;
 * initView sets up the list with NicknameAdapter, and initData builds a Role named after the
 * person and fills the adapter. Tapping a row sets the nickname, pushes the Role to the shared
 * role control, pauses and advances the player, then dismisses the dialog.
 */
package com.renberia.watch.activity.radioplay.galwork.interaction;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseFullDialog;
import com.renberia.watch.bean.radio.newradio.ChooseBean;

import java.util.List;

public class RoleNameDialog extends BaseFullDialog {

    private RecyclerView rvChooseName;
    NicknameAdapter nicknameAdapter;
    private List<ChooseBean> mContent;
    private String mPerson;
    private ChooseBean mTitle;
    private TextView tvTitle;
    private InteractionControl.Role mRole;
    private boolean isChoose;

    /**
     * Only stores the arguments; the list and Role are built later in initView and initData.
     */
    public RoleNameDialog(Context context, List<ChooseBean> content, String person, ChooseBean title) {
        super(context);
        this.mContent = content;
        this.mPerson  =person;
        this.mTitle=title;
    }

    @Override
    protected void initView(View v) {
        // The list lives under rvRoleName in dialog_role_name.
        rvChooseName = (RecyclerView) v.findViewById(R.id.rvRoleName);

        nicknameAdapter = new NicknameAdapter();
        rvChooseName.setLayoutManager(new LinearLayoutManager(getContext()));
        rvChooseName.setAdapter(nicknameAdapter);
    }

    @Override
    protected void initData() {
        // Rows read mRole when tapped, so it has to exist before any row can be clicked.
        mRole = new InteractionControl.Role();
        mRole.setName(mPerson);
        nicknameAdapter.setItemList(mContent);
    }

    @Override
    protected int getLayoutRootId() {
        return R.layout.dialog_role_name;
    }

    private class NicknameAdapter extends CommonAdapter<ChooseBean> {
        @Override
        public Object getItemView(int viewType) {
            return R.layout.item_nickname;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, ChooseBean nickname, int position) {
            holder.getTextView(R.id.tvQuestion).setText(nickname.getText());
            // Each bind captures that row's bean, so the tapped row's text becomes the nickname.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRole.setNickName(nickname.getText());
                    RadioPlayMangerV2.getInstance().getRoleControl().updateRoteInfo(mRole);
                    RadioPlayMangerV2.getInstance().pause();
                    RadioPlayMangerV2.getInstance().nextSentence();
                    isChoose=true;
                    // Dismissing ends the choice once the player has already been told to move on.
                    dismiss();
                }
            });
        }
    }
}
