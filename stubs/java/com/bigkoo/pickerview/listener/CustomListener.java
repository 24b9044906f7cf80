// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which no Maven registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Gets the inflated custom layout of a picker, to wire its own buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
