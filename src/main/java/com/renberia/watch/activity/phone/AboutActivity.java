/*
 * Shows the About screen as a one-column list of menu rows, each stored as a "label=code" string
 * that the adapter splits to set the row text and pick the click action. Codes lead to permission
 * settings, to web pages opened through ACTION_VIEW, or to the account-destroy screen. setData
 * fills the list once from onSupportCreate and wires the exit button. That button asks for
 * confirmation in a popup before logout calls the remote service. Only a successful logout clears
 * local state and restarts the app at LauncherActivity.
 */
package com.renberia.watch.activity.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.LauncherActivity;
import com.renberia.watch.activity.PermissionSettingsActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.tvExit)
    private TextView tvExit;

    /**
     * Backing list shared with the adapter. Each entry holds a visible label, then "=", then a
     * numeric action code.
     */
    private final List<String> mTextList = new ArrayList<>();
    private final CommonAdapter<String> mCommonAdapter = new CommonAdapter<String>(mTextList) {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_menu;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder commonViewHolder, String item, int position) {
            View view = commonViewHolder.getView(R.id.view);
            ImageView imageView = commonViewHolder.getView(R.id.ivImage);
            // The icon is hidden on every row, so rows show text only.
            imageView.setVisibility(View.GONE);
            TextView viewText = commonViewHolder.getView(R.id.tvText);
            // Example: "隐私政策=5" splits into label "隐私政策" and code "5". An item with no "=" gives
            // one element, so neither its text nor a click listener is set.
            String[] split = item.split("=");
            if(split.length > 1){
                viewText.setText(split[0]);
                // The code is captured by the listener, and a click anywhere on the row container
                // (R.id.view) dispatches on it. A code with no case, such as "2", does nothing.
                String status = split[1];
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (status){
                            case "1":
                                ActivityUtils.startActivity(PermissionSettingsActivity.class);
                                break;
                            case "3":
                                // Codes 3, 4 and 5 read their URLs from string resources and hand
                                // them to whichever app handles ACTION_VIEW.
                                Uri userAgreement = Uri.parse(ResourceUtils.getString(R.string.userAgreementUrl));
                                Intent intent = new Intent(Intent.ACTION_VIEW,userAgreement);
                                startActivity(intent);
                                break;
                            case "4":
                                Uri privacySummary = Uri.parse(ResourceUtils.getString(R.string.privacySummaryUrl));
                                Intent intent2 = new Intent(Intent.ACTION_VIEW,privacySummary);
                                startActivity(intent2);
                                break;
                            case "5":
                                Uri privacyAgreement = Uri.parse(ResourceUtils.getString(R.string.privacyAgreementUrl));
                                Intent intent3 = new Intent(Intent.ACTION_VIEW,privacyAgreement);
                                startActivity(intent3);
                                break;
                            case "6":
                                // This URL is built at click time, so it carries the user token
                                // and channel id current at the moment of the click.
                                Uri userInfoCollect = Uri.parse("https://service.example/app/user/collectInfo/?token="+ UserUtils.getUserToken() +"&ChannelId="+ QiWuService.getInstance().getChannelId() +"#/");
                                Intent intent4 = new Intent(Intent.ACTION_VIEW,userInfoCollect);
                                startActivity(intent4);
                                break;
                            case "7":
                                Uri thirdInfoShare = Uri.parse("https://service.example/app/third/infoShare/");
                                Intent intent5 = new Intent(Intent.ACTION_VIEW,thirdInfoShare);
                                startActivity(intent5);
                                break;
                            case "8":
                                // Reachable only when setData added the "=8" row, which needs a
                                // logged-in user on the phone build.
                                ActivityUtils.startActivity(DestroyAccountActivity.class);
                                break;
                        }
                    }
                });
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("关于");
        ivBack.setOnClickListener(v->{
            finish();
        });
        setData();
    }

    private void setData() {
        // Clearing first keeps a repeated call from duplicating rows.
        mTextList.clear();
        mTextList.add("系统权限设置=1");
        mTextList.add("用户协议=3");
        mTextList.add("隐私政策摘要=4");
        mTextList.add("隐私政策=5");
        mTextList.add("个人信息收集清单=6");
        mTextList.add("第三方信息共享清单=7");
        // The destroy-account row is added only when both conditions hold, so tourists and
        // non-phone builds never see code 8.
        if(UserUtils.isLogin() && ResourceUtils.getBoolean(R.bool.isPhoneVersion)){
            mTextList.add("注销账号=8");
        }
        // With splitting off, a multi-touch gesture is delivered to one row only, so two rows
        // can't be pressed at the same time.
        vRecycler.setMotionEventSplittingEnabled(false);
        // A GridLayoutManager with a span count of 1, laid out vertically, acts as a plain
        // single-column list.
        vRecycler.setLayoutManager(new GridLayoutManager(getContext(),1,GridLayoutManager.VERTICAL,false));
        vRecycler.setAdapter(mCommonAdapter);
        mCommonAdapter.setItemList(mTextList);

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reports the user's choice as a Boolean, and only true (confirmed)
                // starts logout.
                new DefaultPopup(AboutActivity.this,"确认退出账号登录吗？", "", new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean item) {
                        if(item) {
                            logout();
                        }
                    }
                });
            }
        });
    }

    /***
     * 退出登录
     */
    private void logout() {
        // Local state is cleared only after the service confirms logout. On error nothing changes
        // and a failure message is shown.
        QiWuService.getInstance().logout(new APICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The service callback's work is moved to the UI thread, because it touches
                // activities and shows toasts.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the stored login flag, privacy policy version and agreement
                        // compliance flag, then wipes the local database, all before any screen is
                        // restarted.
                        SPUtils.getInstance().put("isLogin", false);
                        SPUtils.getInstance().put("privacyPolicyVersion", "");
                        RegistryManager.getInstance().put("AgreementCompliance", false);
                        DBDao.getInstance().clearAll();
                        // Finishing every activity before starting the launcher leaves the
                        // launcher as the only screen, so Back can't return to a logged-in page.
                        ActivityUtils.finishAllActivities();
                        ActivityUtils.startActivity(LauncherActivity.class);
                        App.showToast("退出成功");
                    }
                });
            }
            @Override
            public void onError(ErrorInfo error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a toast is shown; stored login state and the database
                        // stay as they were.
                        App.showToast("退出失败");
                    }
                });
            }
        });
    }
}
