// Stand-in for NewbieGuide (com.app.hubert.guide), which no Maven registry serves.
package com.app.hubert.guide.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

/**
 * Shows a guide's pages one after another over the activity's content. A page closes when it is
 * tapped, if it is cancelable everywhere; remove() closes the whole guide.
 */
public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private int pageIndex = -1;
    private GuideLayout current;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, 0);
        boolean labelled = !TextUtils.isEmpty(builder.label);
        if (labelled && !builder.alwaysShow && prefs.getInt(builder.label, 0) > 0) {
            return;
        }
        if (labelled) {
            prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
        }
        showNextPage();
    }

    void showNextPage() {
        pageIndex++;
        if (pageIndex >= builder.pages.size() || builder.activity.isFinishing()) {
            current = null;
            return;
        }
        GuidePage page = builder.pages.get(pageIndex);
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        current = new GuideLayout(builder.activity, page, this);
        content.addView(current, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current.enter();
    }

    public void remove() {
        pageIndex = builder.pages.size();
        if (current != null) {
            current.exit();
            current = null;
        }
    }
}
