// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.dravavio.storyapi.StoryListItem;

import java.util.List;

/**
 * The new-user guide over a list of works: it dims the screen except the works offered and gives
 * the one tapped to the round's consumer. First round: the first work. Free round: any of the
 * works. Second round: the first two, the first going to pair.first, the second to pair.second.
 * With needWelcome the user is greeted first. An empty list shows nothing.
 */
public class GuideFlow {
    private final Activity activity;
    private final Handler handler;
    private final boolean needWelcome;

    public GuideFlow(Activity activity, Handler handler, boolean needWelcome) {
        this.activity = activity;
        this.handler = handler;
        this.needWelcome = needWelcome;
    }

    public void startFirstRound(List<Pair<View, StoryListItem>> items, Consumer<StoryListItem> onPick) {
        show(items, 1, onPick, onPick);
    }

    public void startFreeRound(List<Pair<View, StoryListItem>> items, Consumer<StoryListItem> onPick) {
        show(items, items.size(), onPick, onPick);
    }

    public void startSecondRound(List<Pair<View, StoryListItem>> items,
                                 Pair<Consumer<StoryListItem>, Consumer<StoryListItem>> onPick) {
        show(items, 2, onPick.first, onPick.second);
    }

    /**
     * Highlights the first count works; the first goes to firstPick, the others to otherPick.
     */
    private void show(final List<Pair<View, StoryListItem>> items, final int count,
                      final Consumer<StoryListItem> firstPick, final Consumer<StoryListItem> otherPick) {
        if (items.isEmpty() || activity.isFinishing()) {
            return;
        }
        if (needWelcome) {
            Toast.makeText(activity, "欢迎！点一点亮起的故事开始吧", Toast.LENGTH_LONG).show();
        }
        // Posted so the works' views are laid out before their bounds are read.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Controller[] controller = new Controller[1];
                GuidePage page = GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .setBackgroundColor(Color.parseColor("#CC000000"));
                for (int i = 0; i < Math.min(count, items.size()); i++) {
                    final StoryListItem item = items.get(i).second;
                    final Consumer<StoryListItem> pick = i == 0 ? firstPick : otherPick;
                    page.addHighLightWithOptions(items.get(i).first, HighLight.Shape.ROUND_RECTANGLE, 20, 4,
                            new HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller[0].remove();
                                    pick.accept(item);
                                }
                            }).build());
                }
                controller[0] = NewbieGuide.with(activity).addGuidePage(page).alwaysShow(true).show();
            }
        });
    }
}
