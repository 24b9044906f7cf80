// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.base.bean;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.storyapi.StoryListItem;
import com.renberia.watch.bean.LabelClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A label with some of its works, read from the app's LabelClassifyBean: name is the label's key,
 * title its shown name, total the number of works the service has for it.
 */
public class LabelGroup {
    private final LabelClassifyBean bean;

    public LabelGroup(LabelClassifyBean bean) {
        this.bean = bean;
    }

    public String getName() {
        return bean.getLabelName();
    }

    public String getTitle() {
        return bean.getShowedLabelName();
    }

    public int getTotal() {
        return bean.getTotalCount();
    }

    public List<StoryListItem> getStories() {
        return bean.getLabelList();
    }

    /**
     * The callback that WatchAPI.queryLabelClassify takes, handing the labels on to callback as
     * LabelGroups.
     */
    public static APICallback<List<LabelClassifyBean>> callback(final APICallback<List<LabelGroup>> callback) {
        return new APICallback<List<LabelClassifyBean>>() {
            @Override
            public void onSuccess(List<LabelClassifyBean> beans) {
                List<LabelGroup> groups = null;
                if (beans != null) {
                    groups = new ArrayList<>();
                    for (LabelClassifyBean bean : beans) {
                        groups.add(new LabelGroup(bean));
                    }
                }
                callback.onSuccess(groups);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }
        };
    }
}
