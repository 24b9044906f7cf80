/*
 * Shows a test screen with three auto-polling horizontal lists fed from twenty fixed strings.
 * onSupportCreate splits the strings into three groups and passes each group, with a different
 * direction value, to setRecycler. It then fades each list in over 1000 ms and calls start only
 * from the fade's completion callback, so polling begins after the list is visible.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.wight.AutoPollRecyclerView;

import java.util.ArrayList;

public class TestActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.vRecycler)
    private AutoPollRecyclerView vRecycler;
    @AutoFindViewId(id = R.id.vRecycler2)
    private AutoPollRecyclerView vRecycler2;

    @AutoFindViewId(id = R.id.vRecycler3)
    private AutoPollRecyclerView vRecycler3;

    @Override
    public int getLayoutId() {
        return R.layout.test;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        ArrayList<String> list = new ArrayList<>();
        list.add("放学回家1");
        list.add("等下司机回来2");
        list.add("继续体验3");
        list.add("我选择大圣4");
        list.add("问路马老师5");

        list.add("放学回家6");
        list.add("等下司机回来7");
        list.add("继续体验8");
        list.add("我选择大圣9");
        list.add("问路马老师10");

        list.add("放学回家11");
        list.add("等下司机回来12");
        list.add("继续体验13");
        list.add("我选择大圣14");
        list.add("问路马老师15");

        list.add("放学回家16");
        list.add("等下司机回来17");
        list.add("继续体验18");
        list.add("我选择大圣19");
        list.add("问路马老师20");
        ArrayList<String> list1 = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();
        ArrayList<String> list3 = new ArrayList<>();

        // Indices 0–4 go to list1 and 5–9 to list2; every index from 10 up goes to list3, so with
        // twenty strings list3 holds ten.
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            if (i < 5) {
                list1.add(s);
            } else if (i < 10) {
                list2.add(s);
            } else {
                list3.add(s);
            }
        }
        // Each list is set up and started only if its group is non-empty, which also keeps
        // setRecycler's modulo from dividing by zero.
        if (!list1.isEmpty()) {
            setRecycler(vRecycler, list1, 2);
            AnimationUtils.fadeIn(vRecycler, 1000L, new Consumer<Void>() {
                @Override
                public void accept(Void unused) {
                    // Runs after the fade completes, not when it is scheduled.
                    vRecycler.start();
                }
            });
        }
        if (!list2.isEmpty()) {
            setRecycler(vRecycler2, list2, 1);
            AnimationUtils.fadeIn(vRecycler2, 1000L, new Consumer<Void>() {
                @Override
                public void accept(Void unused) {
                    vRecycler2.start();
                }
            });
        }
        if (!list3.isEmpty()) {
            setRecycler(vRecycler3, list3, 3);
            AnimationUtils.fadeIn(vRecycler3, 1000L, new Consumer<Void>() {
                @Override
                public void accept(Void unused) {
                    vRecycler3.start();
                }
            });
        }

    }

    /**
     * Sets the view's horizontal scroll offset to direction (2, 1 or 3 from the caller), then
     * binds a single-row horizontal list over the strings.
     */
    private void setRecycler(AutoPollRecyclerView recyclerView, ArrayList<String> list, int direction) {
        recyclerView.setScrollX(direction);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new CommonAdapter<String>(list) {
            @Override
            protected boolean isInfinity() {
                // 关闭无限滑动
                return false;
            }

            @Override
            protected Object getItemView(int i) {
                return R.layout.item_text;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder viewHolder, String bean, int i) {
                // Because infinite sliding is off, i stays below list.size(), so i % list.size()
                // equals i; the modulo only matters if the adapter reported more positions than
                // items.
                String s = list.get(i % list.size());
                TextView tvText = (TextView) viewHolder.getView(R.id.tvText);
                tvText.setText(s);
            }
        });
    }
}
