/*
 * Runs a chain of server requests on a button press and lists each outcome as a green or red row
 * in a one-column list. The order is login QR code, guide setting, profile upload, home page, home
 * table, then recommendation. Each step is started from the previous step's success callback. Any
 * failure dismisses the loading dialog, re-enables the button and ends the chain, so a retry
 * starts again from the QR code. When the last step succeeds, confirming the popup stores
 * isInterfaceTest as true, opens LauncherActivity and finishes this screen.
 */
package com.renberia.watch.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.LauncherActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.FreeDetailBean;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.bean.HomeConfigBean;
import com.renberia.watch.bean.RecommendBean;
import com.renberia.watch.popup.DefaultPopup;

public class TestInterfaceActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;
    @AutoFindViewId(id = R.id.vBtn)
    private View vBtn;
    /**
     * Rows are only ever appended, so repeated runs add new rows below the earlier ones.
     */
    private CommonAdapter mCommonAdapter = new CommonAdapter<InterfaceBean>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_test_interface;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, InterfaceBean item, int itemPosition) {
            TextView tvText = holder.getView(R.id.tvText);
            // Only the colour depends on the result: green for success, red for failure. The text
            // is set the same way in both cases.
            if (item.isSuccess()) {
                tvText.setTextColor(getResources().getColor(R.color.green));
            } else {
                tvText.setTextColor(getResources().getColor(R.color.red));
            }
            tvText.setText(item.getText());
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_interface;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // A grid with span 1 in vertical orientation lays the rows out as a single-column list.
        vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        vRecycler.setAdapter(mCommonAdapter);

        /**
         * 该方式进入会自动登录，用于更便捷的验证接口
         */
        App.getInstance().autoLogin(true);
        mLoadingDialog = new LoadingDialog(this);

        vBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second chain cannot be started while one runs. Only a failing step
                // re-enables it, so a fully successful run leaves it disabled.
                vBtn.setEnabled(false);
                mLoadingDialog.show();
                loadingQrCode();
            }
        });
    }

    /**
     * Built in onSupportCreate and shown when a run starts. It is dismissed by whichever step
     * fails or by the final success.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * First step. Its success adds a row and then starts loadingGuideSetting.
     */
    private void loadingQrCode() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryLoginQrCode(new APICallback<String>() {
                    @Override
                    public void onSuccess(String qrCodeUrl) {
                        // Every callback posts to the root view so that list and dialog changes
                        // run on the UI thread.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                InterfaceBean interfaceBean = new InterfaceBean();
                                interfaceBean.setSuccess(true);
                                interfaceBean.setText("登录二维码加载成功==接口：api/v2/sdk/captcha/web");
                                mCommonAdapter.addItem(interfaceBean);
                            }
                        });
                        // Called from the callback itself, outside the posted runnable, so the
                        // next request does not wait for the row to be added.
                        loadingGuideSetting();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Failure pattern shared by every step: hide the loader, re-enable the
                        // button, add a red row and call nothing further.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.dismiss();
                                vBtn.setEnabled(true);
                                InterfaceBean interfaceBean = new InterfaceBean();
                                interfaceBean.setSuccess(false);
                                interfaceBean.setText("登录二维码加载失败==接口：api/v2/sdk/captcha/web");
                                mCommonAdapter.addItem(interfaceBean);
                            }
                        });
                    }
                });
    }

    /**
     * Second step. On success it sends the profile upload, which on its own success moves on to
     * queryHomePage, so this method covers two links of the chain.
     */
    private void loadingGuideSetting() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryGuideSetting(new APICallback<GuideSettingBean>() {
                    @Override
                    public void onSuccess(GuideSettingBean guideSettingBean) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                InterfaceBean interfaceBean = new InterfaceBean();
                                interfaceBean.setSuccess(true);
                                interfaceBean.setText("获取新手引导配置成功==接口：api/v2/sdk/jiaoyou/newuser-guide/setting");
                                mCommonAdapter.addItem(interfaceBean);
                            }
                        });

                        // Sends fixed profile values. Its callbacks report a row of their own,
                        // separate from the guide-setting row.
                        QiWuService.getInstance().getRequestAPI(WatchAPI.class).
                                uploadUserProfile("WOMAN", "AGE_PERIOD_3", false, new APICallback<String>() {
                                    @Override
                                    public void onSuccess(String list) {
                                        getRootView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                InterfaceBean interfaceBean = new InterfaceBean();
                                                interfaceBean.setSuccess(true);
                                                interfaceBean.setText("上报用户年龄或是性别成功==接口：api/v2/sdk/jiaoyou/newuser-guide/profile");
                                                mCommonAdapter.addItem(interfaceBean);
                                            }
                                        });

                                        queryHomePage();
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        // A failed upload ends the chain after the guide-setting
                                        // success row has already been added.
                                        getRootView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mLoadingDialog.dismiss();
                                                vBtn.setEnabled(true);
                                                InterfaceBean interfaceBean = new InterfaceBean();
                                                interfaceBean.setSuccess(false);
                                                interfaceBean.setText("上报用户年龄或是性别失败==接口：api/v2/sdk/jiaoyou/newuser-guide/profile");
                                                mCommonAdapter.addItem(interfaceBean);
                                            }
                                        });
                                    }
                                });
                    }


                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // When the guide setting fails, the profile upload is never sent.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.dismiss();
                                vBtn.setEnabled(true);
                                InterfaceBean interfaceBean = new InterfaceBean();
                                interfaceBean.setSuccess(false);
                                interfaceBean.setText("获取新手引导配置失败==接口：api/v2/sdk/jiaoyou/newuser-guide/setting");
                                mCommonAdapter.addItem(interfaceBean);
                            }
                        });
                    }
                });
    }

    /**
     * Asks for 4 sub-categories, or 6 when isPadVersion is true, then continues with
     * queryHomeTable.
     */
    private void queryHomePage() {
        int subCategoriesTake = 4;
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            subCategoriesTake = 6;
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryHomePage(subCategoriesTake, new APICallback<FreeDetailBean>() {

            @Override
            public void onSuccess(FreeDetailBean tabList) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        InterfaceBean interfaceBean = new InterfaceBean();
                        interfaceBean.setSuccess(true);
                        interfaceBean.setText("获取首页类目数据成功==接口：api/v2/sdk/xwstory/work/recommend/list");
                        mCommonAdapter.addItem(interfaceBean);
                    }
                });
                // Hands off to the home-table step only after this success.
                queryHomeTable();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        vBtn.setEnabled(true);
                        InterfaceBean interfaceBean = new InterfaceBean();
                        interfaceBean.setSuccess(false);
                        interfaceBean.setText("获取首页类目数据失败==接口：api/v2/sdk/xwstory/work/recommend/list");
                        mCommonAdapter.addItem(interfaceBean);
                    }
                });
            }
        });
    }

    private void queryHomeTable() {
        // configUrl only chooses the path shown in the row text. The request below is called
        // without it.
        String configUrl;
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            configUrl = "res/config/api/xwstory_pad_homepage_config";
        } else {
            configUrl = "res/config/api/xwstory_phone_homepage_config";
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryHomeTable(new APICallback<HomeConfigBean>() {
            @Override
            public void onSuccess(HomeConfigBean homeConfigBean) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        InterfaceBean interfaceBean = new InterfaceBean();
                        interfaceBean.setSuccess(true);
                        interfaceBean.setText("查询功能列表成功==接口：" + configUrl);
                        mCommonAdapter.addItem(interfaceBean);
                    }
                });
                // The recommendation query is the last step of the chain.
                nextData();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        vBtn.setEnabled(true);
                        InterfaceBean interfaceBean = new InterfaceBean();
                        interfaceBean.setSuccess(false);
                        interfaceBean.setText("查询功能列表失败==接口：" + configUrl);
                        mCommonAdapter.addItem(interfaceBean);
                    }
                });
            }
        });
    }

    /**
     * Final step. On success it dismisses the loader but leaves the button disabled, then asks for
     * confirmation in a DefaultPopup.
     */
    public void nextData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryRecommend("9,0", "", "HOME_PAGE", new APICallback<RecommendBean>() {
                    @Override
                    public void onSuccess(RecommendBean recommendBean) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.dismiss();
                                InterfaceBean interfaceBean = new InterfaceBean();
                                interfaceBean.setSuccess(true);
                                interfaceBean.setText("获取推荐人格成功==接口：api/v2/sdk/xwstory/work/recommend");
                                mCommonAdapter.addItem(interfaceBean);
                                new DefaultPopup(TestInterfaceActivity.this, "测试成功", "进入首页前的相关接口已测试通过", new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean sure) {
                                        // Only a true answer records the pass and moves to
                                        // LauncherActivity. A false answer keeps this screen open
                                        // with the button still disabled.
                                        if (sure) {
                                            SPUtils.getInstance().put("isInterfaceTest", true);
                                            ActivityUtils.startActivity(LauncherActivity.class);
                                            finish();
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Earlier green rows stay in place, and the next press appends a fresh set
                        // below them.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingDialog.dismiss();
                                vBtn.setEnabled(true);
                                InterfaceBean interfaceBean = new InterfaceBean();
                                interfaceBean.setSuccess(false);
                                interfaceBean.setText("获取推荐人格失败==接口：api/v2/sdk/xwstory/work/recommend");
                                mCommonAdapter.addItem(interfaceBean);
                            }
                        });
                    }
                });
    }
}
