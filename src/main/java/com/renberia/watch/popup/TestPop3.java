/*
 * Supplies its parent popup with a three-option layout and the matching option view ids; the
 * constructor hands the context and the consumer straight to the parent.
 */
package com.renberia.watch.popup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.renberia.watch.R;

/**
 * The three-option answer choice of the test story; works as TestPop2.
 */
public class TestPop3 extends TestPop2 {

    public TestPop3(@NonNull Context context, Consumer<String> consumer) {
        super(context, consumer);
    }

    @Override
    protected int[] getOptionIds() {
        // The ids come in the order A, B, C, so index 0 of the returned array is option A.
        return new int[]{R.id.tvOptionA, R.id.tvOptionB, R.id.tvOptionC};
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_test_3;
    }
}
