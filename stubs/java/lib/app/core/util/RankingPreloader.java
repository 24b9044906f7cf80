// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.util;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.api.RankingEntity;
import com.renberia.watch.api.WatchAPI;

/**
 * Asks for the friends ranking ahead of the ranking screen, so the service has it ready; done
 * (may be null) is told whether that worked.
 */
public class RankingPreloader {
    private static final RankingPreloader INSTANCE = new RankingPreloader();

    public static RankingPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(final Consumer<Boolean> done) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryXtcFriendsRanking(AppConstants.appId,
                new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity result) {
                        if (done != null) {
                            done.accept(true);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (done != null) {
                            done.accept(false);
                        }
                    }
                });
    }
}
