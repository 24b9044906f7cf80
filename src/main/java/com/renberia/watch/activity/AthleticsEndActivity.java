/*
 * Result screen shown after a challenge on a work, whose name arrives in the "workName" extra and
 * is used as the title. It logs a view event and queries the end result for that work. The gained
 * score, own rank and score gap to the rank above are then shown. The left button opens the work's
 * info screen and the right one restarts the immersive chat in module "1". Both buttons forward
 * the work name and close this screen. Destroying the activity sets the "resetClassFragment"
 * preference flag.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.WorkEndBean;
import com.renberia.watch.utils.UmengUtils;

public class AthleticsEndActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.tvScore)
    private TextView tvScore;
    @AutoFindViewId(id = R.id.tvRanking)
    private TextView tvRanking;
    @AutoFindViewId(id = R.id.tvUpScore)
    private TextView tvUpScore;
    @AutoFindViewId(id = R.id.tvLeft)
    private TextView tvLeft;
    @AutoFindViewId(id = R.id.tvRight)
    private TextView tvRight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_athletics_end;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        UmengUtils.onEvent("view_challenge_finish_page");
        Bundle bundle = getIntent().getExtras();
        String workName = bundle.getString("workName");
        tvTitle.setText(workName);
        queryWorkEnd(workName);
    }

    private void queryWorkEnd(String workName) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryWorkEnd(workName, new APICallback<WorkEndBean>() {
            @Override
            public void onSuccess(WorkEndBean result) {
                // The result is posted to the root view so the views are filled on the main
                // thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(result);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // On failure only a toast with the error text appears, and the score fields stay
                // unfilled.
                App.showToast(errorInfo.getInfo());
            }
        });
    }

    private void setData(WorkEndBean result) {
        // The score is shown with a leading plus, so a winScore of 20 reads "+20".
        tvScore.setText("+" + result.getWinScore());
        // The rank needs getPersonalRanks() and its getSelf() to be present in the result.
        tvRanking.setText("" + result.getPersonalRanks().getSelf().getRank());
        tvUpScore.setText("" + result.getDiffScoreFromPreRank());
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(BundleUtil.newBuilder()
                        .putString("workName", getIntent().getExtras().getString("workName"))
                        .build(), AthleticsWorkInfoActivity.class);
                finish();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the continue event before reopening the chat, which receives the same
                // workName plus module "1".
                UmengUtils.onEvent("click_continue_challange");
                ActivityUtils.startActivity(BundleUtil.newBuilder()
                        .putString("workName", getIntent().getExtras().getString("workName"))
                        .putString("module", "1")
                        .build(), ImmersiveExperienceChatActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Written on every destroy, whether or not a button was pressed.
        SPUtils.getInstance().put("resetClassFragment", true);
    }
}
