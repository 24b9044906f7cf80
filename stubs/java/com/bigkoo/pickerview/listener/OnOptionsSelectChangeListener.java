// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no Maven registry serves.
package com.bigkoo.pickerview.listener;

/**
 * Told the indexes of all wheels whenever the user turns one.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
