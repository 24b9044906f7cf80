// Stand-in for NewbieGuide (com.app.hubert.guide), which no Maven registry serves.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/**
 * Gets the root of a guide page's layout once it is inflated, and the guide's controller.
 */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
