package com.renberia.watch;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renberia.watch.activity.explore.ExploreActivity;
import com.renberia.watch.helper.ActivityTransferHelper;

/**
 * The way to the explore hub and its jobs: from home, the banner of page "9" opens ExploreActivity,
 * whose tiles (in the order of the exploration config in stubs/data) open the ranking centre, the
 * sign-in, the daily tasks and the invite QR code.
 */
public abstract class ExploreHarness extends AppHarness {
    protected static final int RANKING_TILE = 0;
    protected static final int SIGN_IN_TILE = 1;
    protected static final int TASKS_TILE = 2;

    /** Runs the start to home, taps a banner of the given page id and returns the screen it opens. */
    protected Activity openFromHomeBanner(String pageId) {
        startToHome();
        ActivityTransferHelper.toPage(pageId);
        return followNextStartedActivity();
    }

    /** Opens the explore hub from home and taps the tile at that position; returns the screen it opens. */
    protected Activity openFromExplore(int tile) {
        Activity explore = openFromHomeBanner("9");
        if (!(explore instanceof ExploreActivity)) {
            throw new AssertionError("page 9 opened " + explore);
        }
        item(explore, R.id.recyclerView, tile).findViewById(R.id.vParent).performClick();
        return followNextStartedActivity();
    }

    /** The row at position of the list with that id, once the list shows it (10 s at most). */
    protected static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " of " + activity.getResources().getResourceEntryName(listId)
                    + " never showed");
        }
        return holder.itemView;
    }

    /**
     * Records the popups laid over the screen from now on, with their content: some close themselves
     * on a countdown before a check could see them.
     */
    protected static java.util.List<View> recordPopups(Activity activity) {
        java.util.List<View> shown = new java.util.concurrent.CopyOnWriteArrayList<>();
        ((android.view.ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(
                new android.view.ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        shown.add(child);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        return shown;
    }

    /** The text of the screen's own view with that id (rows of lists, which reuse ids, are passed over). */
    protected static String text(Activity activity, int id) {
        View view = outsideLists(activity.getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return ((android.widget.TextView) view).getText().toString();
    }

    private static View outsideLists(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup && !(view instanceof RecyclerView)) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = outsideLists(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The requests that the app sent to the path so far. */
    protected java.util.List<com.renberia.stubserver.StoryServer.Request> sent(String method, String path) {
        java.util.List<com.renberia.stubserver.StoryServer.Request> out = new java.util.ArrayList<>();
        for (com.renberia.stubserver.StoryServer.Request r : server.requests()) {
            if (r.method.equals(method) && r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }
}
