// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no Maven registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Receives the chosen index of each wheel when OptionsPickerView.returnData() is called.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
