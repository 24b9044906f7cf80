// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.manager;

import androidx.core.util.Consumer;

/**
 * Asks for a ranking ahead of the ranking screen. The service keeps one ranking type, "1" (the
 * weekly friends ranking): other types answer false.
 */
public class RankingPreloader {
    private static final RankingPreloader INSTANCE = new RankingPreloader();

    public static RankingPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(String type, Consumer<Boolean> done) {
        if (!"1".equals(type)) {
            done.accept(false);
            return;
        }
        lib.app.core.util.RankingPreloader.getInstance().preload(done);
    }
}
