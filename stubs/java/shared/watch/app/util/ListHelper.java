// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.util;

import android.text.TextUtils;

import com.dravavio.storyapi.StoryListItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListHelper {
    /**
     * Removes, in place, empty entries, entries without a work name and repeats of a work name.
     */
    public static void normalize(List<StoryListItem> items) {
        Set<String> seen = new HashSet<>();
        Iterator<StoryListItem> it = items.iterator();
        while (it.hasNext()) {
            StoryListItem item = it.next();
            if (item == null || TextUtils.isEmpty(item.getWorkName()) || !seen.add(item.getWorkName())) {
                it.remove();
            }
        }
    }
}
