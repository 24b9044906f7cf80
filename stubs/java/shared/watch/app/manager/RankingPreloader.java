// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

/**
 * Asks for a ranking ahead of the ranking screen. The service keeps one ranking type, "1" (the
 * weekly friends ranking): other types answer false. done is told on the main thread, where the
 * screens that ask go on with their work.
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
        final Handler main = new Handler(Looper.getMainLooper());
        lib.app.core.util.RankingPreloader.getInstance().preload(new Consumer<Boolean>() {
            @Override
            public void accept(final Boolean ok) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        done.accept(ok);
                    }
                });
            }
        });
    }
}
