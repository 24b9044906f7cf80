/*
 * Guide step where the user picks one reading stage from the guide settings' age items and uploads
 * it to the user profile. Creation stops queued TTS playback, raises the stored guide step to at
 * least 2 and requests the settings, whose result is posted to the root view before setData builds
 * the lists. Items are grouped by category name into an outer list of rows, each holding a
 * three-column grid; all grids share one map of highlighted views, and mStage keeps the last
 * tapped type name. Next uploads it, Skip uploads a single space, and a successful upload records
 * step 4 and opens the home screen.
 */
package com.renberia.watch.activity.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.bean.SchoolInfoBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StageSelectActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;
    @AutoFindViewId(id = R.id.vNext)
    private View vNext;
    @AutoFindViewId(id = R.id.tvJump)
    private TextView tvJump;

    /**
     * Empty until a grade item is tapped; the Next handler refuses to upload while it is empty,
     * and each tap overwrites it, so the latest tap in any group wins.
     */
    private String mStage = "";//选取学龄段

    @Override
    public int getLayoutId() {
        return R.layout.activity_stage_select;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Any speech still queued from a previous screen is stopped on entry.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        // The stored step only moves forward: a value of 0 or 1 becomes 2, while 2 or more, such
        // as the 4 written after upload, is kept.
        if (SPUtils.getInstance().getInt("guideSteps", 0) < 2) {
            SPUtils.getInstance().put("guideSteps", 2);
        }
        loadingData();
    }




    private void loadingData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryGuideSetting(new DelayDialogCallbackHelper<GuideSettingBean>(this) {
            @Override
            public void onSuccess(final GuideSettingBean guideSettingBean) {
                super.onSuccess(guideSettingBean);
                // setData builds adapters and touches views, so it is posted to the root view to
                // run on the UI thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(guideSettingBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                // Code and message are concatenated with no separator; no list is built after an
                // error.
                App.showToast(e.getCode() + e.getInfo());
            }
        });
    }


    private void setData(GuideSettingBean guideSettingBean) {
        //构建不同学段的数据
        LinkedHashMap<String , List<GuideSettingBean.AgeItemsDTO>> treeMap = new LinkedHashMap<>();
        // A LinkedHashMap keeps groups in order of first appearance: items A:x, B:y, A:z give A
        // with [x, z] then B with [y], and each item keeps its order within its group.
        List<GuideSettingBean.AgeItemsDTO> ageItemsDTOList = guideSettingBean.getEducationAgeItems();
        for (int i = 0;i<ageItemsDTOList.size();i++){
            GuideSettingBean.AgeItemsDTO ageItemsDTO = ageItemsDTOList.get(i);
            if (treeMap.containsKey(ageItemsDTO.getShowedCateName())){
                treeMap.get(ageItemsDTO.getShowedCateName()).add(ageItemsDTO);
            }else {
                List<GuideSettingBean.AgeItemsDTO> list = new ArrayList<>();
                list.add(ageItemsDTO);
                treeMap.put(ageItemsDTO.getShowedCateName(),list);
            }
        }

        // Each group becomes one outer row whose grade type is the category name and whose stage
        // values are that group's items.
        List<SchoolInfoBean.GradeInfosDTO> gradeInfosDTOList = new ArrayList<>();
        for (Map.Entry<String , List<GuideSettingBean.AgeItemsDTO>> entry : treeMap.entrySet()){
            SchoolInfoBean.GradeInfosDTO gradeInfosDTO = new SchoolInfoBean.GradeInfosDTO();
            gradeInfosDTO.setGradeType(entry.getKey());
            gradeInfosDTO.setStageValues(entry.getValue());
            gradeInfosDTOList.add(gradeInfosDTO);
        }

        // Maps an outer row position to the last tapped text view in that row; it is shared by all
        // inner adapters so a tap can restyle the remembered views of the other rows.
        HashMap<Integer, TextView> hashMap = new HashMap<>();

        //设置学段数据
        vRecyclerView.setLayoutManager(new GridLayoutManager(vRecyclerView.getContext(), 1, RecyclerView.VERTICAL, false));
        // Split touches are turned off, so only one child of the list receives a touch gesture at
        // a time.
        vRecyclerView.setMotionEventSplittingEnabled(false);
        vRecyclerView.setTag(true);

        vRecyclerView.setAdapter(new CommonAdapter<SchoolInfoBean.GradeInfosDTO>(gradeInfosDTOList) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_stage;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, SchoolInfoBean.GradeInfosDTO gradeInfosDTO, int groupPosition) {
                TextView textView = (TextView) holder.getView(R.id.tvText);
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);

                textView.setText(gradeInfosDTO.getGradeType());
                // Each row lays its items out three per line.
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3, RecyclerView.VERTICAL, false));
                // The next statement casts the inner list's item animator to DefaultItemAnimator,
                // which a RecyclerView has by default, and turns off change animations so
                // rebinding the previous selection does not cross-fade.
                recyclerView.setMotionEventSplittingEnabled(false);
                ((DefaultItemAnimator) recyclerView.getItemAnimator())
                        .setSupportsChangeAnimations(false);
                //设置年级数据
                List<GuideSettingBean.AgeItemsDTO> ageItemsDTOList = gradeInfosDTO.getStageValues();
                recyclerView.setAdapter(new CommonAdapter<GuideSettingBean.AgeItemsDTO>(ageItemsDTOList) {
                    // Per-row selection: selPosition is the highlighted adapter position (-1 for
                    // none) and temp holds the previous one during a tap.
                    private int selPosition = -1;
                    private int temp = -1;

                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_stage_text;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, GuideSettingBean.AgeItemsDTO ageItemsDTO, int position) {
                        TextView tvText = (TextView) holder.getView(R.id.tvText);
                        tvText.setText(ageItemsDTO.getShowedName());
                        // Binding styles by position, so a rebound item shows highlighted only
                        // when it is this row's selPosition.
                        if (holder.getLayoutPosition() == selPosition) {
                            tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.white));
                            tvText.setBackgroundResource(R.drawable.radius_12_8c64fb);
                        }else {
                            tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.color3B3B3D));
                            tvText.setBackgroundResource(R.drawable.radius_12_ffffff);
                        }
                        tvText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 只保留一个学段中的选中项，其余学段的选中项恢复未选样式
                                hashMap.put(groupPosition,tvText);
                                // Every other row's remembered view is set back to the unselected
                                // colours; the tapped row's entry was just replaced with the
                                // tapped view.
                                for (Map.Entry<Integer, TextView> entry : hashMap.entrySet()){
                                    if (entry.getKey() != groupPosition){
                                        TextView value = entry.getValue();
                                        value.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.color3B3B3D));
                                        value.setBackgroundResource(R.drawable.radius_12_ffffff);
                                    }
                                }
                                // The tapped view is styled directly, without a rebind.
                                tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.white));
                                tvText.setBackgroundResource(R.drawable.radius_12_8c64fb);
                                // The old position is saved before selPosition changes, so the
                                // notifyItemChanged below rebinds the previously highlighted item
                                // with the unselected style.
                                temp = selPosition;
                                selPosition = holder.getLayoutPosition();
                                //局部刷新上一个选中项
                                notifyItemChanged(temp);
                                // The stage value sent on Next is the item's type name, not the
                                // shown text.
                                mStage = ageItemsDTO.getTypeName();
                            }
                        });
                    }
                });
            }
        });


        vNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next needs a tapped item; otherwise a short toast asks for a stage and nothing
                // is sent.
                if (TextUtils.isEmpty(mStage)){
                    Toast.makeText(StageSelectActivity.this,"请选择阅读阶段",Toast.LENGTH_SHORT).show();
                    return;
                }
                sendData(mStage,false);
            }
        });

        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Skip sends a single space as the stage, which does not go through the empty check
               // used by Next.
               sendData(" ",false);
            }
        });
    }


    /**
     * Uploads the stage through the profile API with a null first argument; both callers pass
     * false for activateText.
     */
    private void sendData(String stage,boolean activateText){
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).uploadUserProfile(null,stage, activateText ,new DelayDialogCallbackHelper<String>(StageSelectActivity.this) {
        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            //设置引导步骤为4
            SPUtils.getInstance().put("guideSteps", 4);
            ActivityUtils.startActivity(HomeActivity.class);
            QiWuService.getInstance().queryUserInfo(null);
            finish();
        }

        @Override
        public void onError(ErrorInfo e) {
            // On failure only the base helper's handling runs, so the user stays on this screen
            // and can send again.
            super.onError(e);

        }
    });
    }

}
