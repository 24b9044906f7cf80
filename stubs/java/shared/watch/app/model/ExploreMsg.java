// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.model;

import com.dravavio.qiwuservice.APICallback;
import com.renberia.watch.bean.ExploreMsgBean;

/**
 * Counts of unseen items in the explore hub, read from the app's ExploreMsgBean: new tasks,
 * sign-in news and invitation news.
 */
public class ExploreMsg {
    private final ExploreMsgBean bean;

    public ExploreMsg(ExploreMsgBean bean) {
        this.bean = bean;
    }

    public int getUnreadCount() {
        return bean.getNewTask();
    }

    public int getNoticeCount() {
        return bean.getSignIn();
    }

    public int getMessageCount() {
        return bean.getInviteActivity();
    }

    /**
     * The callback that WatchAPI.queryExploreMsg takes, handing the counts on as an ExploreMsg.
     */
    public abstract static class Callback implements APICallback<ExploreMsgBean> {
        @Override
        public final void onSuccess(ExploreMsgBean bean) {
            onSuccess(bean == null ? null : new ExploreMsg(bean));
        }

        public abstract void onSuccess(ExploreMsg msg);
    }
}
