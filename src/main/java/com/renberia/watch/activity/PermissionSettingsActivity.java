/*
 * Lists three permission groups (location, storage and microphone) in a one-column list, each row
 * showing whether PermissionUtils reports it as granted. Tapping any row opens this app's system
 * details settings page. On return, the rows are rebound so the statuses reflect any changes made
 * there.
 */
package com.renberia.watch.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.utils.PermissionUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionSettingsActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_settings;
    }
    //recyclerView
    private final List<Integer> mImageList = new ArrayList<>();
    private final  List<String> mTextList = new ArrayList<>();
    private final List<String> mPermissionList = new ArrayList<>();
    private boolean isUpData = false;
    /**
     * Backed by mImageList, but each row also reads mTextList and mPermissionList at the same
     * position, so all three lists must be appended together and stay the same length.
     */
    private final CommonAdapter<Integer> mCommonAdapter = new CommonAdapter<Integer>(mImageList) {
        @Override
        protected Object getItemView(int itemViewType) {
            return R.layout.item_menu;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder viewHolder, Integer data, int position) {
            View view = viewHolder.getView(R.id.view);
            ImageView ivImage = viewHolder.getView(R.id.ivImage);
            ivImage.setImageResource(data);
            // The icon resource is set but the view is hidden, so only the label and status text
            // show.
            ivImage.setVisibility(View.GONE);
            TextView tvText = viewHolder.getView(R.id.tvText);
            TextView tvTextRight = viewHolder.getView(R.id.tvTextRight);
            tvText.setText(mTextList.get(position));
            tvTextRight.setVisibility(View.VISIBLE);
            setPermissionContent(tvTextRight, mPermissionList.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去设置
                    toSelfSetting(getContext());
                }
            });
        }

        // Shows "已打开" when granted and "去设置" otherwise. The status is read only at bind time, so
        // it goes stale until the row is rebound.
        private void setPermissionContent(TextView tvTextRight, String PERMISSION) {
            if ( PermissionUtils.isGranted(PERMISSION)){
                tvTextRight.setText("已打开");
            }else{
                tvTextRight.setText("去设置");
            }
        }
    };

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("系统权限设置");
        ivBack.setOnClickListener(view -> finish());
        //set data
        //位置信息
        mImageList.add(R.mipmap.icon_permission_local);
        mTextList.add("位置信息");
        mPermissionList.add("LOCATION");
        //存储
        mImageList.add(R.mipmap.icon_permission_save);
        mTextList.add("存储");
        mPermissionList.add("STORAGE");
        //麦克风
        mImageList.add(R.mipmap.icon_permission_mic);
        mTextList.add("麦克风");
        mPermissionList.add("MICROPHONE");
        // Prevents two fingers from pressing two rows at once, which could open settings twice.
        vRecycler.setMotionEventSplittingEnabled(false);
        vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        vRecycler.setAdapter(mCommonAdapter);
        mCommonAdapter.setItemList(mImageList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isUpData is set only by toSelfSetting, so only a return from the settings page triggers
        // a full rebind to refresh permission states.
        if (isUpData){
            mCommonAdapter.notifyDataSetChanged();
            isUpData = false;
        }
    }

    private void toSelfSetting(Context mContext) {
        Intent localIntent = new Intent();
        // 跳转到应用详情设置页
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI tells the system which app's details page to open.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        localIntent.setData(uri);
        mContext.startActivity(localIntent);
        isUpData = true;
    }

}
