// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.entity;

import com.dravavio.qiwuservice.APICallback;
import com.renberia.watch.api.UserAchievementEntity;

/**
 * The user's achievement level, shown as a badge image, read from the app's UserAchievementEntity.
 */
public class Achievement {
    private final UserAchievementEntity entity;

    public Achievement(UserAchievementEntity entity) {
        this.entity = entity;
    }

    public String getImageUrl() {
        return entity.getIco();
    }

    /**
     * The callback that WatchAPI.queryUserAchievement takes, handing the level on as an Achievement.
     */
    public abstract static class Callback implements APICallback<UserAchievementEntity> {
        @Override
        public final void onSuccess(UserAchievementEntity entity) {
            onSuccess(entity == null ? null : new Achievement(entity));
        }

        public abstract void onSuccess(Achievement achievement);
    }
}
