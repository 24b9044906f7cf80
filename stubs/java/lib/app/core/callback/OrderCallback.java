// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.callback;

import android.app.Activity;

import com.renberia.watch.api.RankingEntity;

import lib.app.core.model.RankingResponse;

/**
 * The spinner callback (lib.app.core.net.OrderCallback) of the ranking requests: it takes the
 * ranking page that WatchAPI answers with and hands it on as a RankingResponse to
 * {@link #onSuccess(RankingResponse)}; the spinner is already closed then.
 */
public class OrderCallback<T extends RankingResponse> extends lib.app.core.net.OrderCallback<RankingEntity> {

    public OrderCallback(Activity activity) {
        super(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(RankingEntity entity) {
        super.onSuccess(entity);
        onSuccess((T) (entity == null ? null : new RankingResponse(entity)));
    }

    public void onSuccess(T response) {
    }
}
