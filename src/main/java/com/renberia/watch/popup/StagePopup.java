/*
 * Bottom sheet for choosing a school stage from grade groups: an outer one-column list shows each
 * group's name above an inner three-column grid of its stage values. The entry whose shown name
 * equals the current stage is highlighted on its first bind. Tapping a different entry highlights
 * it, clears the highlight from the other groups, reports that entry's type name through the
 * consumer and dismisses. The nested adapters share two pieces of state: a map of highlighted
 * views keyed by outer position, and the outer RecyclerView's tag, which serves as a one-time flag
 * for the initial match.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.renberia.watch.R;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.bean.SchoolInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学段弹窗
 */
public class StagePopup extends BottomPopupView {

    /**
     * Compared with each item's shown name, both to preselect an entry on first bind and to ignore
     * taps on the current stage.
     */
    private String mStage;
    private final Consumer<String> mConsumer;
    private ArrayList<SchoolInfoBean.GradeInfosDTO> mList;

    public StagePopup(@NonNull Context context, String stage, ArrayList<SchoolInfoBean.GradeInfosDTO> list, Consumer<String> consumer) {
        super(context);
        this.mStage = stage;
        this.mList = list;
        this.mConsumer = consumer;
        new XPopup.Builder(context).asCustom(this).show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View ivClose = findViewById(R.id.ivClose);
        RecyclerView vRecyclerView = findViewById(R.id.vRecyclerView);
        // Maps an outer row position to the text view last highlighted in that row, so a tap can
        // reset the highlights in the other rows' inner grids.
        HashMap<Integer, TextView> hashMap = new HashMap<>();
        GridLayoutManager layoutManager = new GridLayoutManager(vRecyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        vRecyclerView.setLayoutManager(layoutManager);
        // With splitting off, a second finger's touch is not dispatched to a different child at
        // the same time, which keeps taps to one item at a time.
        vRecyclerView.setMotionEventSplittingEnabled(false);
        //保存默认的位置
        vRecyclerView.setTag(true);
        vRecyclerView.setAdapter(new CommonAdapter<SchoolInfoBean.GradeInfosDTO>(mList) {
            @Override
            protected Object getItemView(int position) {
                return R.layout.item_stage;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder outerHolder, SchoolInfoBean.GradeInfosDTO dto, int maxPosition) {
                TextView tvText = outerHolder.getView(R.id.tvText);
                RecyclerView recyclerView = outerHolder.getView(R.id.recyclerView);
                tvText.setText(dto.getGradeType());
                GridLayoutManager layoutManager1 = new GridLayoutManager(recyclerView.getContext(), 3, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager1);
                recyclerView.setMotionEventSplittingEnabled(false);
                // Change animations are off so that notifyItemChanged on the old selection redraws
                // it in place without a crossfade.
                DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
                animator.setSupportsChangeAnimations(false);
                List<GuideSettingBean.AgeItemsDTO> mAgeItems = dto.getStageValues();
                recyclerView.setAdapter(new CommonAdapter<GuideSettingBean.AgeItemsDTO>(mAgeItems) {

                    // Selection is tracked per inner adapter: selPosition is the highlighted index
                    // within this group, or -1 when there is none, and temp keeps the previous
                    // index for notifyItemChanged.
                    private int selPosition = -1;
                    private int temp = -1;

                    @Override
                    protected Object getItemView(int position) {
                        return R.layout.item_stage_text;
                    }

                    @Override
                    protected void onItemViewConvert(@NonNull CommonViewHolder holder, GuideSettingBean.AgeItemsDTO itemsDTO, int position) {
                        TextView tvText = holder.getView(R.id.tvText);
                        tvText.setText(itemsDTO.getShowedName());
                        Boolean b = (Boolean) vRecyclerView.getTag();
                        // The flag is shared by every group, so only the first matching item bound
                        // anywhere is preselected; if two groups both contain mStage, whichever
                        // binds later is not highlighted.
                        if (b != null && b && itemsDTO.getShowedName().equals(mStage)) {
                            selPosition = position;
                            vRecyclerView.setTag(false);
                            hashMap.put(maxPosition, tvText);
                        }
                        // Colours are set on every bind because views are recycled, and a reused
                        // view must lose the highlight unless its position is selPosition.
                        if (holder.getLayoutPosition() == selPosition) {
                            tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.white));
                            tvText.setBackgroundResource(R.drawable.radius_12_8c64fb);
                        } else {
                            tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.color3B3B3D));
                            tvText.setBackgroundResource(R.drawable.radius_12_f6f5fa);
                        }
                        tvText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //保存选中的布局
                                hashMap.put(maxPosition, tvText);
                                // Resets the stored view of every other row; this row's entry was
                                // just overwritten, and the previous pick inside the same grid is
                                // repainted by notifyItemChanged below.
                                for (Map.Entry<Integer, TextView> entry : hashMap.entrySet()) {
                                    if (entry.getKey() != maxPosition) {
                                        TextView tempView = entry.getValue();
                                        tempView.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.color3B3B3D));
                                        tempView.setBackgroundResource(R.drawable.radius_12_f6f5fa);
                                    }
                                }
                                tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), R.color.white));
                                tvText.setBackgroundResource(R.drawable.radius_12_8c64fb);
                                temp = selPosition;
                                selPosition = holder.getLayoutPosition();
                                // Rebinding the previous index repaints it as unselected, because
                                // selPosition now points at the tapped item.
                                notifyItemChanged(temp);
                                // Tapping the current stage only highlights it; the consumer is
                                // called and the popup closes only for a different stage, and a
                                // null consumer leaves the popup open.
                                if (!itemsDTO.getShowedName().equals(mStage)) {
                                    if (mConsumer != null) {
                                        mConsumer.accept(itemsDTO.getTypeName());
                                        dismiss();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void loadingData(){

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_stage;
    }
}
