package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round check box of selection lists (single choice rows); the row decides the state through
 * setChecked.
 */
public class MyCheckBox extends SmoothCheckBox {

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
