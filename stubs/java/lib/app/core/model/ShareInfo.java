// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.model;

import com.dravavio.qiwuservice.APICallback;
import com.renberia.watch.api.ShareEntity;

/**
 * What to share from the friends ranking, read from the app's ShareEntity: a title and a text made
 * of format with arg (the user's place among friends) in its placeholder.
 */
public class ShareInfo {
    private final ShareEntity entity;

    public ShareInfo(ShareEntity entity) {
        this.entity = entity;
    }

    public String getTitle() {
        return "好友排行榜";
    }

    public String getFormat() {
        return "我在好友排行榜排第%s名，快来和我比一比吧！";
    }

    public String getArg() {
        return String.valueOf(entity.getFriendRank());
    }

    /**
     * The callback that WatchAPI.queryShare takes, handing the share card on as a ShareInfo.
     */
    public abstract static class Callback implements APICallback<ShareEntity> {
        @Override
        public final void onSuccess(ShareEntity entity) {
            onSuccess(entity == null ? null : new ShareInfo(entity));
        }

        public abstract void onSuccess(ShareInfo shareInfo);
    }
}
