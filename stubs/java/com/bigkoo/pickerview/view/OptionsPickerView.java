// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no Maven registry serves.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Up to three wheels of options under the builder's custom layout. setPicker links the wheels (the
 * second lists the entries of the first's choice, the third those of the second's);
 * setNPicker fills them independently. Items show their toString(). The custom layout's ViewGroup
 * with id "optionspicker", if it has one, holds the wheels; otherwise they go below the layout.
 * returnData() hands the chosen indexes to the select listener.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private View contentView;
    private FrameLayout overlay;
    private Dialog dialog;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private List<T> items2;
    private List<T> items3;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        initViews();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setClickable(true);
        View custom = null;
        if (options.layoutRes != 0) {
            custom = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
            root.addView(custom);
        }
        ViewGroup holder = null;
        if (custom != null) {
            int id = options.context.getResources().getIdentifier("optionspicker", "id", options.context.getPackageName());
            View found = id != 0 ? custom.findViewById(id) : null;
            if (found instanceof ViewGroup) {
                holder = (ViewGroup) found;
            }
        }
        if (holder == null) {
            LinearLayout row = new LinearLayout(options.context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = row;
        }
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            NumberPicker wheel = new NumberPicker(options.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            // Text size and colour are set only from API 29, where NumberPicker gained setTextSize
            // and setTextColor; on older devices these wheels keep the platform's look. The
            // library draws its own wheels, which take both settings on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                if (options.contentTextSizeSp > 0) {
                    wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSizeSp,
                            options.context.getResources().getDisplayMetrics()));
                }
                wheel.setTextColor(options.textColorCenter != 0 ? options.textColorCenter : 0xFF333333);
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(index);
                }
            });
            holder.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        if (custom != null && options.customListener != null) {
            options.customListener.customLayout(custom);
        }
        // Like the library's white sheet: the wheels and the app's layout on the app's light card.
        root.setBackgroundResource(options.context.getResources().getIdentifier("bg_card", "drawable",
                options.context.getPackageName()));
        int pad = (int) (8 * options.context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        contentView = root;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1 != null ? options1 : Collections.<T>emptyList();
        linked2 = options2;
        linked3 = options3;
        items2 = null;
        items3 = null;
        fill(0, items1);
        refreshLinked(1);
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked2 = null;
        linked3 = null;
        items1 = options1 != null ? options1 : Collections.<T>emptyList();
        items2 = options2;
        items3 = options3;
        fill(0, items1);
        fill(1, items2);
        fill(2, items3);
    }

    private void refreshLinked(int from) {
        int o1 = wheels[0].getValue();
        if (from <= 1) {
            fill(1, linked2 != null && o1 < linked2.size() ? linked2.get(o1) : null);
        }
        int o2 = wheels[1].getValue();
        List<T> third = null;
        if (linked3 != null && o1 < linked3.size() && linked3.get(o1) != null && o2 < linked3.get(o1).size()) {
            third = linked3.get(o1).get(o2);
        }
        fill(2, third);
    }

    private void fill(int index, List<T> items) {
        NumberPicker wheel = wheels[index];
        wheel.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setValue(0);
            wheel.setVisibility(index == 0 || items != null ? View.INVISIBLE : View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        wheel.setVisibility(View.VISIBLE);
    }

    private void onWheelChanged(int index) {
        if (linked2 != null && index < 2) {
            refreshLinked(index + 1);
        }
        if (options.changeListener != null) {
            options.changeListener.onOptionsSelectChanged(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        if (options.dialog) {
            dialog = new Dialog(options.context);
            dialog.setContentView(contentView);
            dialog.show();
            return;
        }
        Activity activity = (Activity) options.context;
        ViewGroup decor = activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        FrameLayout.LayoutParams card = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        int margin = contentView.getPaddingTop();
        card.setMargins(margin, margin, margin, margin);
        overlay.addView(contentView, card);
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private boolean isShowing() {
        return overlay != null || (dialog != null && dialog.isShowing());
    }

    /**
     * Hands the current index of each wheel to the select listener (0 for an empty wheel).
     */
    public void returnData() {
        if (options.selectListener != null) {
            options.selectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), contentView);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (overlay != null) {
            overlay.removeView(contentView);
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
            }
            overlay = null;
        }
    }
}
