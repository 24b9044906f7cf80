// Stand-in for SmartRefreshLayout v1's ClassicsFooter (com.scwang.smartrefresh.layout), which no
// Maven registry serves; the served v2 footer does the work.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

/**
 * The classic "pull up to load more" footer, as SmartRefreshLayout 2.1.0 draws it.
 */
public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
