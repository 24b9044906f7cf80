/*
 * Sets up app-wide services when the process starts and offers a few process-wide helpers through
 * one Application subclass. A static block registers default pull-to-refresh header and footer
 * factories before any instance exists. onCreate stores the singleton and builds one shared Toast,
 * then runs init; init calls idleInit first, then installs crash and ANR file logging, the image
 * cache, analytics pre-init and logging. Full analytics init and share setup are registered on the
 * registry key AGREEMENT_COMPLIANCE, which policyGrantResult sets to TRUE. The wake-up engine
 * start and stop calls share the static isActivationWeakUp flag, and getInstance and showToast
 * rely on onCreate having run.
 */
package com.renberia.watch;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.multidex.MultiDexApplication;

import com.dravavio.action.ActionManager;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.imageloader.LoaderSetting;
import com.dravavio.tool.utils.ANRUtils;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.CrashUtils;
import com.dravavio.tool.utils.FileIOUtils;
import com.dravavio.tool.utils.MapUtils;
import com.dravavio.tool.utils.NetworkUtils;
import com.dravavio.tool.utils.PathUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ThrowableUtils;
import com.dravavio.tool.utils.TimeUtils;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.renberia.watch.activity.NetWorkAlertActivity;
import com.renberia.watch.helper.ShareHelper;
import com.renberia.watch.helper.SocketIoHelper;
import com.renberia.watch.popup.PromptPopup;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.log.LogManger;
import com.renberia.watch.utils.log.LogUtil;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class App extends MultiDexApplication {

    static {
        //设置全局的下拉刷新统一风格
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                //全局设置（优先级最低）
                layout.setHeaderHeight(50);
                return new MaterialHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(context);
                // A finish duration of 0 means the footer does not linger in its finished state
                // once loading ends.
                footer.setFinishDuration(0);
                return footer;
            }
        });
    }

    /**
     * Assigned in onCreate and null before that, so getInstance, policyGrantResult and
     * killAppProcess depend on the Application having been created.
     */
    private static App mApp;
    /**
     * One Toast is reused for every message; showToast only swaps its text, so no new Toast is
     * created per call.
     */
    private static Toast mToast;
    /**
     * Set to true in onCreate and changed afterwards only through setScreenOn.
     */
    private boolean isScreenOn;
    public static App getInstance() {
        return mApp;
    }

    /**
     * Null until initSocketIoHelper is called.
     */
    private SocketIoHelper mSocketIoHelper;
    @Override
    public void onCreate() {
        super.onCreate();
        isScreenOn = true;
        mApp = this;
        // Cleared on each process start, so onMainDestroyed stops the engine only if
        // startAsrEngine ran in this process.
        isActivationWeakUp = false;
        // Created before init so that showToast, which the network listener from idleInit can
        // call, never finds mToast null.
        mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        init();
    }

    public static void showToast(String text){
        // Posting to the UI thread lets callers on any thread use it; rapid calls overwrite the
        // text of the same Toast.
        ThreadUtils.runOnUiThread(()->{
            mToast.setText(text);
            mToast.show();
        });
    }

    private void init() {
        // Crash and ANR reports and the image cache each get their own subfolder of the external
        // app cache directory.
        String PATH_DIR_CRASH = PathUtils.getExternalAppCachePath() + File.separator + "Crash";
        String PATH_DIR_ANR = PathUtils.getExternalAppCachePath() + File.separator + "ANR";
        String imageLoaderPath = PathUtils.getExternalAppCachePath() + File.separator + "ImageLoader";
        QiWuService.getInstance().setLogServer(true);
        ArrayList<String> list = new ArrayList<>();
        list.add("api/sdk/union/vip/bank/order");
        QiWuService.getInstance().setFilterInterface(list);
        // Runs before the crash and ANR handlers below are installed, so a failure inside idleInit
        // is not written by them.
        idleInit();

        CrashUtils.init(new CrashUtils.OnCrashListener() {
            @Override
            public void onCrash(CrashUtils.CrashInfo crashInfo) {
                // The file name uses the pattern yyyy-MM-dd_HH-mm-ss, so two crashes within the
                // same second share one file name.
                FileIOUtils.writeFileFromBytesByStream(
                        PATH_DIR_CRASH + File.separator
                                + TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy-MM-dd_HH-mm-ss") + ".txt",
                        crashInfo.toString().getBytes());
            }
        });
        ANRUtils.init(new ANRUtils.ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRUtils.ANRError error) {
                // Stores the full stack trace of the ANR error, named by the current time in the
                // same format as crash files.
                FileIOUtils.writeFileFromBytesByStream(
                        PATH_DIR_ANR + File.separator
                                + TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy-MM-dd_HH-mm-ss") + ".txt",
                        ThrowableUtils.getFullStackTrace(error).getBytes());
            }
        });
        ImageLoader.setLoaderSetting(
                new LoaderSetting()
                        .setCachePath(imageLoaderPath)
                        .setCacheSize(256 * 1024 * 1024));
        ActionManager.getInstance().init(this, MapUtils.newHashMap());
        SessionGlobal.getInstance().apply();
        // Only pre-initialises analytics with the key from resources and channel "vivophone"; the
        // full init waits for the registry watch below.
        UMConfigure.preInit(this,ResourceUtils.getString(R.string.umKey) , "vivophone");
        // The Runnable is registered to run when AGREEMENT_COMPLIANCE holds "true", the string
        // form of the TRUE that policyGrantResult puts there.
        RegistryManager.getInstance().watch(AppConfig.AGREEMENT_COMPLIANCE, Boolean.TRUE.toString(), new Runnable() {
            @Override
            public void run() {
                UMConfigure.init(App.this, ResourceUtils.getString(R.string.umKey), "vivophone",UMConfigure.DEVICE_TYPE_PHONE,null);
                ShareHelper.getInstance().init(App.this);
            }
        });
        // MMKV must be initialised before any MMKV instance is used elsewhere in the app.
        MMKV.initialize(this);
        // The log directory is built from a fixed sdcard path plus the package name.
        LogManger.getInstance().init("/sdcard/Android/data/"+getPackageName()+"/cache/log/");

        LogUtil.sIsDebug=BuildConfig.IS_DEBUG;
        LogManger.getInstance().setConfig(false);

    }

    private void idleInit(){
        // Loads the registry from the assets file "registry" before init registers its watch on
        // AGREEMENT_COMPLIANCE.
        RegistryManager.getInstance().putAssetsFile( "registry");
        NetworkUtils.registerNetworkStatusChangedListener(new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                showToast("当前无网络连接");
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                // Returns early for every type except 2G, 3G, 4G and 5G, so the warnings below
                // appear only on cellular connections.
                if(NetworkUtils.NetworkType.NETWORK_5G!=networkType
                        &&NetworkUtils.NetworkType.NETWORK_4G!=networkType
                        &&NetworkUtils.NetworkType.NETWORK_3G!=networkType
                        &&networkType!=NetworkUtils.NetworkType.NETWORK_2G){
                    return;
                }
                // When isHwChannel is true, NetWorkAlertActivity opens unless the isNetEnter
                // preference is already true; other channels only get a toast.
                if(ResourceUtils.getBoolean(R.bool.isHwChannel)){
                    if(!SPUtils.getInstance().getBoolean(AppConfig.SpKey.isNetEnter, false)){
                        ActivityUtils.startActivity(NetWorkAlertActivity.class);
                    }
                }else {
                    showToast("当前为非wifi环境，注意流量消耗");
                }
            }
        });
        QiWuService.getInstance().setCustomizeRequestArgument(new QiWuService.CustomizeRequestArgument() {
            @Override
            public void onCustomizeRequestArgument(String method, String url, Map<String, Object> args, Map<String, Object> headers, AtomicReference<Object> out) {
                // Mutates args in place, adding nickname=true only to requests whose URL ends with
                // the guest-token path.
                if(url.endsWith("api/sdk/token/guest")){
                    args.put("nickname", true);
                }
            }
        });
    }
    /**
     * True only between startAsrEngine and the next onMainDestroyed.
     */
    private static boolean isActivationWeakUp;
    public void activationWeakUp(){
    }

    /**
     * The older watch home (main/MainActivity) starts the wake-up listening once it may record.
     */
    public void startAsrEngine() {
        // The flag is raised before start so that onMainDestroyed will stop the engine.
        isActivationWeakUp = true;
        QiWuVoice.getInstance().getWakeupEngine().start();
    }

    /**
     * The older watch home is gone: the wake-up listening it started ends with it.
     */
    public static void onMainDestroyed() {
        // The guard makes repeated calls a no-op and skips stop when startAsrEngine never ran.
        if (isActivationWeakUp) {
            isActivationWeakUp = false;
            QiWuVoice.getInstance().getWakeupEngine().stop();
        }
    }

    public void policyGrantResult(){
        // Putting TRUE under AGREEMENT_COMPLIANCE is what the watch from init waits for before
        // running full analytics init and ShareHelper setup.
        RegistryManager.getInstance().put(AppConfig.AGREEMENT_COMPLIANCE, Boolean.TRUE);
        UMConfigure.submitPolicyGrantResult(getInstance(), true);
    }
    public void autoLogin(boolean autoLogin)
    {
       QiWuService instance = QiWuService.getInstance();
       // The provider returns the stored device id; if that is empty it generates a random UUID,
       // persists it under SpKey.devicesID and returns it.
       instance.setDeviceIdProvider(new QiWuService.DeviceIdProvider() {
         @Override
         public String getDeviceId() {
            String devicesID = UserUtils.getDevicesID();
            if (TextUtils.isEmpty(devicesID)) {
               devicesID = UUID.randomUUID().toString();
               SPUtils.getInstance().put(AppConfig.SpKey.devicesID, devicesID);
            }
            return devicesID;
         }
      });
      instance.setAutoLogin(autoLogin);
    }
    public static void killAppProcess() {
        // Reports the kill to analytics before finishing every activity; no process is killed by
        // the code here.
        MobclickAgent.onKillProcess(App.getInstance());
        ActivityUtils.finishAllActivities();
    }

    public void checkRecordAudioPermissions(Consumer<Boolean> callback){
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // Without the permission, a prompt is shown on the top activity first, and the system
        // request is made from the prompt's callback whatever Boolean it receives.
        if(!PermissionsUtil.hasPermission(this,permissions)){
            new PromptPopup(ActivityUtils.getTopActivity(), "录音权限申请\n开启权限后，你可以在作品里与角色语音交互，沉浸体验", "立即开启", new Consumer<Boolean>() {
                @Override
                public void accept(Boolean res) {
                    PermissionsUtil.requestPermission(ActivityUtils.getTopActivity(), new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            // The callback may be null; when present it gets true on grant and
                            // false on denial.
                            if(callback!=null){
                                callback.accept(true);
                            }
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            if(callback!=null){
                                callback.accept(false);
                            }
                        }}, permissions, false, null);
                }
            });

        } else {
            // Already granted: the callback gets true at once, on the caller's thread.
            if(callback!=null){
                callback.accept(true);
            }
        }
    }
    public boolean isScreenOn() {
        return isScreenOn;
    }

    public void setScreenOn(boolean screenOn) {
        isScreenOn = screenOn;
    }


    public void initSocketIoHelper() {
        // Channel id and access token are read at call time, so the helper holds whatever
        // QiWuService has then; each call replaces the previous helper.
        mSocketIoHelper=new SocketIoHelper(QiWuService.getInstance().getChannelId(),QiWuService.getInstance().getAccessToken());
    }
    public SocketIoHelper getSocketIoHelper(){
        // Null until initSocketIoHelper has run.
        return mSocketIoHelper;
    }
}
