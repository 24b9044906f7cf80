/*
 * Loads server-side configuration, caches it, and drives a chain of campaign pop-up dialogs.
 * getDispatchBean fetches the full configuration once on a single background thread and caches it;
 * getIconMap turns its icon list into a name-to-URL map and delivers it on the main thread.
 * getCampaignPageSetting requests the campaign settings separately, filters and sorts them with
 * filterData, and looks up the user's vip value. It then walks the records through setData,
 * judgementUser and judgementFrequency, each of which either skips to the next index or hands the
 * record to showCampaignDialog, whose dismissal result can re-enter setData at the next index.
 * Whether a record was already shown is kept in SPUtils under a key built from the record's id and
 * version, and the nested DispatchBean classes give the JSON shape that JsonConverter fills.
 */
package com.renberia.watch.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.threadknife.getting.Getting;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;
import com.renberia.watch.api.PayPageSettingEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.helper.CampaignPageHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * description: 配置文件下发
 */
public class DispatchManager {
    /**
     * Bound to the main looper and used only by getIconMap, so that map callers get their result
     * on the UI thread even when the configuration arrived on the executor thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call,
     * under its class-initialization lock, so exactly one DispatchManager is built and only when
     * first needed.
     */
    private static class Holder {
        private final static DispatchManager sInstance = new DispatchManager();
    }

    /**
     * Private so that getInstance is the only way to reach the shared instance and its cached
     * configuration.
     */
    private DispatchManager() {}

    public static DispatchManager getInstance() {
        return Holder.sInstance;
    }
    /**
     * Cached configuration, null until a fetch assigns it. Nothing in this class clears it, so
     * once it is non-null every later getDispatchBean call answers from it without a request.
     */
    private DispatchBean mDispatchBean;
    /**
     * One worker thread runs queued fetch tasks one at a time in submission order, so a task
     * queued behind the first fetch reaches the re-check below after that fetch has stored its
     * result.
     */
    ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    String mJsonString = "";
    /**
     * 获取配置文件
     */
    public void getDispatchBean(Consumer<DispatchBean> consumer) {
        // Fast path taken on the caller's thread, with no task queued once the configuration is
        // cached.
        if (mDispatchBean != null) {
            if (consumer != null) {
                consumer.accept(mDispatchBean);
            }
            return;
        }

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-check inside the queued task: when several calls arrive before the first
                    // fetch ends, each queues a task, and only the first one finds the cache empty
                    // and issues the request.
                    if (mDispatchBean != null) {
                        if (consumer != null) {
                            consumer.accept(mDispatchBean);
                        }
                        return;
                    }

                    // The anonymous Getting wraps the callback-style request, and whatever its
                    // get() returns is cached here and passed to the consumer. A null result
                    // leaves the fast path closed, so the next call fetches again.
                    mDispatchBean = new Getting<DispatchBean>() {
                        @Override
                        public void onAsyncWork() {
                            // The full configuration comes back as a raw JSON string; it is logged
                            // as JSON, then parsed into a DispatchBean, which is passed to
                            // complete.
                            QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryAllDispatch(new APICallback<String>() {
                                @Override
                                public void onSuccess(String json) {
                                    Logger.json(json);
                                    DispatchBean dispatchBean = JsonConverter.fromJson(json, DispatchBean.class);
                                    complete(dispatchBean);
                                }

                                @Override
                                public void onError(ErrorInfo info) {
                                }
                            });
                        }
                    }.get();

                    // Runs on the executor thread, not the caller's thread.
                    if (consumer != null) {
                        consumer.accept(mDispatchBean);
                    }

                } catch (InterruptedException e) {
                    // When the wait is interrupted, the cache stays as it was and this consumer is
                    // not called.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取角标列表Map
     * @param consumer
     */
    public void getIconMap(boolean isMainIcon,Consumer<HashMap<String,String>> consumer) {
        // Builds a map from icon name to image URL: isMainIcon true takes each entry's url, false
        // takes urlRank. For example, icons [{name "hot", url "a", urlRank "b"}] give {"hot" →
        // "a"} for the main view and {"hot" → "b"} for the ranking view.
        HashMap<String, String> hashMap = new HashMap<>();
        getDispatchBean(new Consumer<DispatchBean>() {
            @Override
            public void accept(DispatchBean dispatchBean) {
                // With no configuration the consumer is never called, so callers get no empty-map
                // signal.
                if (dispatchBean == null) {
                    return;
                }
                List<DispatchBean.IconDTO> icon = dispatchBean.getIcon();
                // The map belongs to this call only; clearing it first means it holds exactly the
                // entries of the bean just received.
                hashMap.clear();
                if (icon != null && !icon.isEmpty()) {
                    int size = icon.size();
                    for (int i = 0; i < size; i++) {
                        DispatchBean.IconDTO iconDto = icon.get(i);
                        if (isMainIcon) {
                            // Keys come from icon names, so when two entries share a name the
                            // later one in the list overwrites the earlier.
                            hashMap.put(iconDto.getName(), iconDto.getUrl());
                        } else {
                            //榜单
                            hashMap.put(iconDto.getName(), iconDto.getUrlRank());
                        }
                    }
                }
                // Posted to the main looper because getDispatchBean may have called back on the
                // executor thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(hashMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for the pay-page settings for the given code and reports the entity, or null on a
     * request error. The consumer is used without a null check, so it must be supplied.
     */
    public void getPayPageSetting(String code, Consumer<PayPageSettingEntity> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPayPageSetting(code, new APICallback<PayPageSettingEntity>() {
            @Override
            public void onSuccess(PayPageSettingEntity data) {
                consumer.accept(data);
            }

            @Override
            public void onError(ErrorInfo info) {
                consumer.accept(null);
            }
        });
    }

    /**
     * Its value "1" is also what judgementFrequency compares a record's dialogType against when
     * deciding whether to store the time a dialog was shown.
     */
    public static final String MAIN_SHOW = "1";
    public static final String CHAT_DESTROY_SHOW = "2";

    /**
     * 获取十分钟手表宣传页
     */
    public void getCampaignPageSetting(String conditionType, Consumer<Boolean> consumer) {
        // Requests only the campaignPageSetting hint, not the cached full configuration, then
        // filters, sorts and walks the records. Every path in this chain hands the consumer true,
        // so the call signals that the campaign step has finished, not whether a dialog appeared.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryDispatchHint("campaignPageSetting", new APICallback<String>() {
            @Override
            public void onError(ErrorInfo info) {
                // A failed request ends the chain at once without showing anything.
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

            @Override
            public void onSuccess(String data) {
                // An empty body or an empty JSON object means there are no campaign settings, so
                // the chain ends without parsing.
                if(TextUtils.isEmpty(data) || "{}".equals(data)) {
                    if (consumer != null) {
                        consumer.accept(true);
                    }
                    return;
                }
                DispatchBean dispatchBean = JsonConverter.fromJson(data, DispatchBean.class);
                // The bean parsed here is local to this request and is not stored in
                // mDispatchBean.
                List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSettingDTOS = dispatchBean.getCampaignPageSetting().getPageSetting();
                // filterData removes entries from this same list in place and sorts it, so
                // pageSetting and pageSettingDTOS refer to one list.
                List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSetting = filterData(conditionType,pageSettingDTOS);
                if (pageSetting == null || pageSetting.isEmpty()) {
                    if (consumer != null) {
                        consumer.accept(true);
                    }
                } else {
                    //获取vip时间
                    queryUserStatus(new Consumer<Long>() {
                        @Override
                        public void accept(Long vipTime) {
                            // The walk starts at index 0, the highest-priority record after
                            // sorting, carrying the vip value that judgementUser tests.
                            setData(vipTime,0,pageSetting,consumer);
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询用户信息
     */
    private void queryUserStatus(Consumer<Long> consumer) {
        // Reads the user's vip value from the "vip" field of the root JSON object. Every callback
        // path reports a number: an empty body, a parse failure or a request error all report 0,
        // which judgementUser treats as a non-vip user.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUserStatus(new APICallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject rootObject = new JSONObject(json);
                        // optLong yields 0 when the key is missing or its value cannot be read as
                        // a number, so such replies count as non-vip.
                        long vip = rootObject.optLong("vip");
                        if (consumer != null) {
                            consumer.accept(vip);
                        }
                    } catch (Exception e) {
                        if (consumer != null) {
                            consumer.accept(0L);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (consumer != null) {
                        consumer.accept(0L);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                if (consumer != null) {
                    consumer.accept(0L);
                }
            }
        });
    }

    /**
     * 过滤数据
     * @param conditionType
     * @param pageSetting
     * @return
     */
    public List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> filterData(String conditionType,List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSetting) {
        // Keeps the records whose conditionType equals the requested one and whose dialogType is
        // not "1", then sorts them by priority, highest first. For example, with conditionType "2"
        // and records (cond "2", dialog "2", priority "1"), (cond "1", dialog "2", priority "9")
        // and (cond "2", dialog "2", priority "5"), the result is the priority 5 record, then the
        // priority 1 record. Null or empty input returns null; conditionType must be non-null
        // because equals is called on it.
        if (pageSetting == null || pageSetting.isEmpty()) {
            return null;
        }
        Iterator<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> iterator = pageSetting.iterator();
        while (iterator.hasNext()) {
            DispatchBean.CampaignPageSettingDTO.PageSettingDTO pageBean = iterator.next();
            //只保留conditionType与上传条件一致且弹窗类型dialogType不为1的数据
            if (conditionType.equals(pageBean.getConditionType()) && !"1".equals(pageBean.getDialogType())) {
                // A record that matches both conditions stays in the list.
                continue;
            }
            // Removing through the iterator rather than the list avoids a
            // ConcurrentModificationException while looping, and it shrinks the caller's own list.
            iterator.remove();
        }
        //排序
        Collections.sort(pageSetting, new Comparator<DispatchBean.CampaignPageSettingDTO.PageSettingDTO>() {
            // Sorts in descending order by negating the ascending difference. Each priority must
            // parse with Integer.parseInt, or the sort throws NumberFormatException.
            @Override
            public int compare(DispatchBean.CampaignPageSettingDTO.PageSettingDTO bean1, DispatchBean.CampaignPageSettingDTO.PageSettingDTO bean2) {
                int priority1 = Integer.parseInt(bean1.getPriority());
                int priority2 = Integer.parseInt(bean2.getPriority());
                return -(priority1 - priority2);
            }
        });
        // The same list object that came in, which may now be empty; getCampaignPageSetting checks
        // both null and empty.
        return pageSetting;
    }

    /**
     * 索引 第几条数据
     * pageSetting 数据集合
     */
    public void setData(long vipTime,int index,List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSetting,Consumer<Boolean> consumer) {
        // Looks for the first record from index onward whose period covers the current time, then
        // passes it to the user-type check. Each failed test calls this again with index + 1. For
        // example, with three records where only index 2 is in period, calls go 0 → 1 → 2 →
        // judgementUser(2). Once index reaches the list size, the chain ends with true.
        if (pageSetting.size() > index) {
            String time = pageSetting.get(index).getPeriod();
            // A record without a period is always inside its time window.
            if (TextUtils.isEmpty(time)) {
                judgementUser(vipTime,index, pageSetting, consumer);
            } else {
                // The period must hold two dates in yyyy/MM/dd form joined by a comma, start
                // first; without a comma split[1] does not exist.
                String[] split = time.split(",");
                long start = TimeUtils.string2Millis(split[0], "yyyy/MM/dd");
                long end = TimeUtils.string2Millis(split[1], "yyyy/MM/dd");
                long currentTimeMillis = System.currentTimeMillis();
                // Both bounds are inclusive: the current time may equal either the start or the
                // end value and still count.
                if (start <= currentTimeMillis && currentTimeMillis <= end) {
                    judgementUser(vipTime, index, pageSetting, consumer);
                } else {
                    // Outside the window, so the next record is tried.
                    setData(vipTime,index +1,pageSetting,consumer);
                }
            }
        } else {
            if (consumer != null) {
                consumer.accept(true);
            }
        }
    }

    /**
     * 用户类型
     * @param vipTime
     * @param index
     * @param pageSetting
     * @param consumer
     */
    private void judgementUser(long vipTime,int index,List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSetting,Consumer<Boolean> consumer) {
        // Selects records by vip value. userType must be non-null, because a switch on a null
        // String throws NullPointerException.
        String userType = pageSetting.get(index).getUserType();
        switch (userType) {
            case "2":
                // Type "2" passes only when the vip value is positive.
                if (vipTime > 0) {
                    judgementFrequency(vipTime, index, pageSetting, consumer);
                } else {
                    setData(vipTime,index + 1,pageSetting,consumer);
                }
                break;

            case "3":
                // Type "3" passes only when the vip value is exactly 0, the value queryUserStatus
                // also reports on any failure.
                if (vipTime == 0) {
                    judgementFrequency(vipTime, index, pageSetting, consumer);
                } else {
                    setData(vipTime,index + 1,pageSetting,consumer);
                }
                break;
            default:
                // Any other type, including "1", passes every user.
                judgementFrequency(vipTime, index, pageSetting, consumer);
                break;

        }
    }

    /**
     * 弹窗频率
     * @param vipTime
     * @param index
     * @param pageSetting
     * @param consumer
     */
    private void judgementFrequency(long vipTime,int index,List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSetting,Consumer<Boolean> consumer) {
        DispatchBean.CampaignPageSettingDTO.PageSettingDTO pageBean = pageSetting.get(index);
        // Key is the id and version strings joined, for example id "7" and version "2" give "72".
        // A new version therefore gives a new key, with no stored time, so the record becomes
        // eligible to show again.
        String sp_key = pageBean.getId() + pageBean.getVersion();
        String frequencyType = pageBean.getFrequencyType();
        // frequencyType must be non-null for the same reason as userType in judgementUser.
        switch (frequencyType) {
            case "1"://单次
                // 0 is the default for a key never written, meaning this record has never been
                // recorded as shown.
                long sp_time = SPUtils.getInstance().getLong(sp_key, 0);
                if (sp_time > 0) {
                    setData(vipTime,index +1, pageSetting, consumer);
                } else {
                    // The dialog is posted with a delay, so the time below is stored before the
                    // dialog appears.
                    showCampaignDialog(vipTime, index, pageSetting, consumer);
                    //sp保存不为快速切歌
                    if (!MAIN_SHOW.equals(pageBean.getDialogType())) {
                        // Skipped when dialogType equals MAIN_SHOW's value; such a record would
                        // then never have a stored time and would show on every call.
                        SPUtils.getInstance().put(sp_key, System.currentTimeMillis());
                    }
                }
                break;
            case "2"://每次弹窗
                showCampaignDialog(vipTime,index,pageSetting,consumer);
                // Shown every time; the stored time is written but this branch never reads it.
                SPUtils.getInstance().put(sp_key, System.currentTimeMillis());
                break;
            case "3"://每天单次
                long sp_Day_time = SPUtils.getInstance().getLong(sp_key, 0);
                // A stored time of 0 falls on the epoch day, not today, so a record never shown is
                // shown on its first call of the day.
                if (!TimeUtils.isToday(sp_Day_time)) {
                    showCampaignDialog(vipTime,index,pageSetting,consumer);
                    //sp保存不为快速切歌
                    if (!MAIN_SHOW.equals(pageBean.getDialogType())) {
                        SPUtils.getInstance().put(sp_key, System.currentTimeMillis());
                    }
                } else {
                    // Already shown today, so the next record is tried.
                    setData(vipTime,index +1, pageSetting, consumer);
                }
                break;

            default:
                // An unknown frequency type ends the whole chain without showing this record or
                // trying later ones.
                if (consumer != null) {
                    consumer.accept(true);
                }
                break;
        }
    }

    /**
     * 展示弹窗
     */
    public void showCampaignDialog(long vipTime,int curPage,List<DispatchBean.CampaignPageSettingDTO.PageSettingDTO> pageSettingList,Consumer<Boolean> consumer) {
        // Waits 150 ms and then, on the UI thread, shows the record at curPage with a new
        // CampaignPageHelper, which reports how the dialog ended.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                CampaignPageHelper homePageHelper = new CampaignPageHelper();
                // The helper gets the whole list and the index, not only the current record.
                homePageHelper.showDialog(curPage,pageSettingList,new Consumer<CampaignPageHelper.Dismiss>() {
                    @Override
                    public void accept(CampaignPageHelper.Dismiss dismiss) {
                        // CLOSE moves on to the next record, unless this one is the last.
                        if (CampaignPageHelper.Dismiss.CLOSE.equals(dismiss)) {
                            // For example, with a list of size 3 and curPage 2, 2 >= 2 holds and
                            // the chain ends with true.
                            if (curPage >= pageSettingList.size() - 1) {
                                if (consumer != null) {
                                    consumer.accept(true);
                                }
                            } else {
                                // The next record goes back through setData, so its period,
                                // user-type and frequency checks all apply again.
                                setData(vipTime,curPage + 1,pageSettingList,consumer);
                            }
                        } else if (CampaignPageHelper.Dismiss.DISMISS.equals(dismiss)) {
                            //重置
                            if (consumer != null) {
                                // DISMISS ends the chain without trying later records.
                                consumer.accept(true);
                            }
                        } else {
                            //点击跳转
                            DispatchBean.CampaignPageSettingDTO.PageSettingDTO pageSettingBean = pageSettingList.get(curPage);
                            // Any other result, the jump after a tap, also ends the chain with
                            // true; the record looked up just above is not used afterwards.
                            if (consumer != null) {
                                consumer.accept(true);
                            }
                        }
                    }
                });
            }
        },150);
    }


    /**
     * 下放配置
     */
    public static class DispatchBean implements Serializable {

        /**
         * Field names serve as the JSON keys that JsonConverter.fromJson fills. Renaming a field
         * breaks its mapping unless it carries a SerializedName annotation, as breakX in
         * AntiAddictionDTO does.
         */
        private List<IconDTO> icon;//角标图片
        /**
         * getCampaignPageSetting reads this from a bean parsed from its own hint response, not
         * from the cached full configuration.
         */
        private CampaignPageSettingDTO campaignPageSetting;
        private AgreementDTO agreement;//其他文档 （用户协议 隐私政策 购会员入口）
        private PayPointHintDTO payPointHint;//充值提示
        private FlowerHintDTO flowerHint;//送花提示
        private List<AsrConfigsDTO> asrConfigs;//语音转文字
        private ScanCodeLoginPageDTO scanCodeLoginPage;
        private AntiAddictionDTO antiAddiction;

        public CampaignPageSettingDTO getCampaignPageSetting() {
            return campaignPageSetting;
        }

        public void setCampaignPageSetting(CampaignPageSettingDTO campaignPageSetting) {
            this.campaignPageSetting = campaignPageSetting;
        }

        public AgreementDTO getAgreement() {
            return agreement;
        }

        public void setAgreement(AgreementDTO agreement) {
            this.agreement = agreement;
        }

        public List<IconDTO> getIcon() {
            return icon;
        }

        public void setIcon(List<IconDTO> icon) {
            this.icon = icon;
        }

        public PayPointHintDTO getPayPointHint() {
            return payPointHint;
        }

        public void setPayPointHint(PayPointHintDTO payPointHint) {
            this.payPointHint = payPointHint;
        }

        public FlowerHintDTO getFlowerHint() {
            return flowerHint;
        }

        public void setFlowerHint(FlowerHintDTO flowerHint) {
            this.flowerHint = flowerHint;
        }

        public List<AsrConfigsDTO> getAsrConfigs() {
            return asrConfigs;
        }

        public void setAsrConfigs(List<AsrConfigsDTO> asrConfigs) {
            this.asrConfigs = asrConfigs;
        }

        public ScanCodeLoginPageDTO getScanCodeLoginPage() {
            return scanCodeLoginPage;
        }

        public void setScanCodeLoginPage(ScanCodeLoginPageDTO scanCodeLoginPage) {
            this.scanCodeLoginPage = scanCodeLoginPage;
        }

        public AntiAddictionDTO getAntiAddiction() {
            return antiAddiction;
        }

        public void setAntiAddiction(AntiAddictionDTO antiAddiction) {
            this.antiAddiction = antiAddiction;
        }

        public static class CampaignPageSettingDTO implements Serializable {
            /**
             * The records that filterData filters and sorts in place and that setData walks by
             * index.
             */
            private List<PageSettingDTO> pageSetting;

            public List<PageSettingDTO> getPageSetting() {
                return pageSetting;
            }

            public void setPageSetting(List<PageSettingDTO> pageSetting) {
                this.pageSetting = pageSetting;
            }

            /**
             * Every code here is kept as a String and compared with equals against string literals
             * such as "1", "2" and "3", so a server value of "01" matches no case.
             */
            public static class PageSettingDTO implements Serializable {

                private String name;//名称
                /**
                 * Joined with version to form the SPUtils key that records when this record was
                 * shown.
                 */
                private String id;//id
                private String version;//版本,用于控制服务器下发修改内容，才展示，保存当前版本，更改后版本不一致，满足弹出规则后弹出
                /**
                 * Must equal the conditionType passed to getCampaignPageSetting for filterData to
                 * keep the record.
                 */
                private String conditionType;//前置条件 见MAIN_SHOW、CHAT_DESTROY_SHOW
                private String layout;//选择什么布局
                /**
                 * In the code, "2" requires a positive vip value, "3" requires a vip value of 0,
                 * and any other value, including null-free "1", lets every user through.
                 */
                private String userType;//十分钟活动 客户类型 1全部用户 2活动用户
                private String closeBtnImg;//关闭按钮网络图片地址
                private String closeBtnShow;//1 是否展示 1 展示 2 不展示
                /**
                 * Expected as two yyyy/MM/dd dates joined by a comma; empty means always in
                 * effect.
                 */
                private String period;//当前版本生效范围
                /**
                 * Any value other than "1", "2" or "3" makes judgementFrequency end the chain.
                 */
                private String frequencyType;//频率类型 1单次，2每次，3每天
                /**
                 * Parsed with Integer.parseInt when sorting; larger numbers come first.
                 */
                private String priority;//优先级
                private String audio;//音频地址
                /**
                 * filterData drops records whose value is "1", and judgementFrequency stores no
                 * shown time for that same value.
                 */
                private String dialogType;//弹窗模拟 1快速切歌 2正版授权
                private List<SubPageInfoDTO> subPageInfo;

                public String getDialogType() {
                    return dialogType;
                }

                public void setDialogType(String dialogType) {
                    this.dialogType = dialogType;
                }

                public String getCloseBtnImg() {
                    return closeBtnImg;
                }

                public void setCloseBtnImg(String closeBtnImg) {
                    this.closeBtnImg = closeBtnImg;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getVersion() {
                    return version;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public String getConditionType() {
                    return conditionType;
                }

                public void setConditionType(String conditionType) {
                    this.conditionType = conditionType;
                }

                public String getLayout() {
                    return layout;
                }

                public void setLayout(String layout) {
                    this.layout = layout;
                }

                public String getUserType() {
                    return userType;
                }

                public void setUserType(String userType) {
                    this.userType = userType;
                }

                public String getCloseBtnShow() {
                    return closeBtnShow;
                }

                public void setCloseBtnShow(String closeBtnShow) {
                    this.closeBtnShow = closeBtnShow;
                }

                public String getPeriod() {
                    return period;
                }

                public void setPeriod(String period) {
                    this.period = period;
                }

                public String getFrequencyType() {
                    return frequencyType;
                }

                public void setFrequencyType(String frequencyType) {
                    this.frequencyType = frequencyType;
                }

                public String getPriority() {
                    return priority;
                }

                public void setPriority(String priority) {
                    this.priority = priority;
                }

                public String getAudio() {
                    return audio;
                }

                public void setAudio(String audio) {
                    this.audio = audio;
                }

                public List<SubPageInfoDTO> getSubPageInfo() {
                    return subPageInfo;
                }

                public void setSubPageInfo(List<SubPageInfoDTO> subPageInfo) {
                    this.subPageInfo = subPageInfo;
                }

                public static class SubPageInfoDTO implements Serializable {
                    private String title;//题目
                    private ContentDTO content;//内容
                    private List<BtnDTO> btn;//按钮属性
                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public ContentDTO getContent() {
                        return content;
                    }

                    public void setContent(ContentDTO content) {
                        this.content = content;
                    }

                    public List<BtnDTO> getBtn() {
                        return btn;
                    }

                    public void setBtn(List<BtnDTO> btn) {
                        this.btn = btn;
                    }

                    public static class ContentDTO implements Serializable {
                        private String img;//图片地址
                        private String imgFunctionType;//图片功能类型，无点击 1
                        private String imgFunctionAppendix;//图片点击时实现功能时的附加字段 一般存储跳转地址
                        private String text;//文字
                        private String audio;//音频地址
                        public String getImg() {
                            return img;
                        }

                        public void setImg(String img) {
                            this.img = img;
                        }

                        public String getImgFunctionType() {
                            return imgFunctionType;
                        }

                        public void setImgFunctionType(String imgFunctionType) {
                            this.imgFunctionType = imgFunctionType;
                        }

                        public String getImgFunctionAppendix() {
                            return imgFunctionAppendix;
                        }

                        public void setImgFunctionAppendix(String imgFunctionAppendix) {
                            this.imgFunctionAppendix = imgFunctionAppendix;
                        }

                        public String getText() {
                            return text;
                        }

                        public void setText(String text) {
                            this.text = text;
                        }

                        public String getAudio() {
                            return audio;
                        }

                        public void setAudio(String audio) {
                            this.audio = audio;
                        }
                    }

                    public static class BtnDTO implements Serializable {
                        private String btnImg;//按钮背景图片地址
                        private String functionType;//按钮事件类型 1去授权
                        private String functionAppendix;//跳转地址

                        public String getBtnImg() {
                            return btnImg;
                        }

                        public void setBtnImg(String btnImg) {
                            this.btnImg = btnImg;
                        }

                        public String getFunctionType() {
                            return functionType;
                        }

                        public void setFunctionType(String functionType) {
                            this.functionType = functionType;
                        }

                        public String getFunctionAppendix() {
                            return functionAppendix;
                        }

                        public void setFunctionAppendix(String functionAppendix) {
                            this.functionAppendix = functionAppendix;
                        }
                    }
                }
            }
        }

        public static class AgreementDTO implements Serializable {
            private PrivacyDTO privacy;//隐私政策
            private PayDTO pay;//充值会员界面协议
            private UserDTO user;//用户协议

            public PrivacyDTO getPrivacy() {
                return privacy;
            }

            public void setPrivacy(PrivacyDTO privacy) {
                this.privacy = privacy;
            }

            public PayDTO getPay() {
                return pay;
            }

            public void setPay(PayDTO pay) {
                this.pay = pay;
            }

            public UserDTO getUser() {
                return user;
            }

            public void setUser(UserDTO user) {
                this.user = user;
            }

            public static class PrivacyDTO implements Serializable {
                private String title;//标题
                private String url;//地址

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public static class PayDTO implements Serializable {
                private String title;
                private String url;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public static class UserDTO implements Serializable {
                private String title;
                private String url;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * getIconMap uses name as the map key and takes url or urlRank as the value, depending on
         * isMainIcon.
         */
        public static class IconDTO implements Serializable {
            private String name;
            private String url;
            private String urlRank;//排行榜角标

            public String getUrlRank() {
                return urlRank;
            }

            public void setUrlRank(String urlRank) {
                this.urlRank = urlRank;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Hint texts kept as raw strings; no getter here changes them, and a key absent from the
         * JSON leaves its field null.
         */
        public static class PayPointHintDTO implements Serializable {
            private String before1;//充值之前的
            private String before2;
            private String during1;//充值过程中
            private String during2;
            private String during3;
            private String during4;
            private String during5;
            private String during6;
            private String during7;
            private String during8;

            public String getDuring7() {
                return during7;
            }

            public void setDuring7(String during7) {
                this.during7 = during7;
            }

            public String getDuring8() {
                return during8;
            }

            public void setDuring8(String during8) {
                this.during8 = during8;
            }

            public String getDuring5() {
                return during5;
            }

            public void setDuring5(String during5) {
                this.during5 = during5;
            }

            public String getDuring6() {
                return during6;
            }

            public void setDuring6(String during6) {
                this.during6 = during6;
            }

            public String getDuring3() {
                return during3;
            }

            public void setDuring3(String during3) {
                this.during3 = during3;
            }

            public String getDuring4() {
                return during4;
            }

            public void setDuring4(String during4) {
                this.during4 = during4;
            }

            public String getBefore2() {
                return before2;
            }

            public void setBefore2(String before2) {
                this.before2 = before2;
            }

            public String getDuring1() {
                return during1;
            }

            public void setDuring1(String during1) {
                this.during1 = during1;
            }

            public String getBefore1() {
                return before1;
            }

            public void setBefore1(String before1) {
                this.before1 = before1;
            }

            public String getDuring2() {
                return during2;
            }

            public void setDuring2(String during2) {
                this.during2 = during2;
            }
        }

        public static class FlowerHintDTO implements Serializable {
            private String during1;//送花条件

            public String getDuring1() {
                return during1;
            }

            public void setDuring1(String during1) {
                this.during1 = during1;
            }
        }

        public static class AsrConfigsDTO implements Serializable {
            /**
             * All three values are kept as Strings, so matchType "1" and "2" need string
             * comparison wherever they are read.
             */
            private String appVersion;//标记请求的接口版本
            private String matchType;//1. 完全匹配 2. 包含匹配
            private String asrId;//手表服务的版本号
            private SupplierDetailDTO supplierDetail;

            public String getAppVersion() {
                return appVersion;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public String getMatchType() {
                return matchType;
            }

            public void setMatchType(String matchType) {
                this.matchType = matchType;
            }

            public String getAsrId() {
                return asrId;
            }

            public void setAsrId(String asrId) {
                this.asrId = asrId;
            }

            public SupplierDetailDTO getSupplierDetail() {
                return supplierDetail;
            }

            public void setSupplierDetail(SupplierDetailDTO supplierDetail) {
                this.supplierDetail = supplierDetail;
            }

            public static class SupplierDetailDTO implements Serializable {
                private String model;
                private String url;
                public String getModel() {
                    return model;
                }

                public void setModel(String model) {
                    this.model = model;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * 扫码登录页面配置
         */
        public static class ScanCodeLoginPageDTO implements Serializable {
            private MainImageDTO mainImage;//中心正方体主图
            private QuickScanCodeDTO quickScanCode;//快速扫码登录 按钮
            private NotLoginButtonDTO notLoginButton;//不登录 按钮

            public MainImageDTO getMainImage() {
                return mainImage;
            }

            public void setMainImage(MainImageDTO mainImage) {
                this.mainImage = mainImage;
            }

            public QuickScanCodeDTO getQuickScanCode() {
                return quickScanCode;
            }

            public void setQuickScanCode(QuickScanCodeDTO quickScanCode) {
                this.quickScanCode = quickScanCode;
            }

            public NotLoginButtonDTO getNotLoginButton() {
                return notLoginButton;
            }

            public void setNotLoginButton(NotLoginButtonDTO notLoginButton) {
                this.notLoginButton = notLoginButton;
            }

            public static class MainImageDTO implements Serializable {
                private String size;//主立方体显示的大小
                private String url;//图片地址(4张图片一个地址，用|分割开)

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public static class QuickScanCodeDTO implements Serializable {
                private String startPos;//开始定位坐标
                private String endPos;//结束定位坐标

                public String getStartPos() {
                    return startPos;
                }

                public void setStartPos(String startPos) {
                    this.startPos = startPos;
                }

                public String getEndPos() {
                    return endPos;
                }

                public void setEndPos(String endPos) {
                    this.endPos = endPos;
                }
            }

            public static class NotLoginButtonDTO implements Serializable {
                private String startPos;//开始定位坐标
                private String endPos;//结束定位坐标

                public String getStartPos() {
                    return startPos;
                }

                public void setStartPos(String startPos) {
                    this.startPos = startPos;
                }

                public String getEndPos() {
                    return endPos;
                }

                public void setEndPos(String endPos) {
                    this.endPos = endPos;
                }
            }
        }

        /**
         * 未成年人防沉迷
         */
        public static class AntiAddictionDTO implements Serializable {
            /**
             * Boxed Integer, so a limit missing from the JSON stays null instead of becoming 0;
             * readers must check for null before unboxing.
             */
            private Integer useTimeLimit;//使用总时长限制，超过此时间时长，家长未设置重置使用时间时间，需要弹窗“不再限制”，单位秒。
            /**
             * Same boxing rule as useTimeLimit: absent means null, not a zero-second limit.
             */
            private Integer restTimeLimit;//休息时间结束时长，只有当今日使用时长滞满未满用户设置的时长情况下才会进入此时间。
            private RestartDTO restart;//家长不再限制时弹窗配置
            /**
             * Maps the JSON key "break", which cannot be a Java field name because it is a
             * keyword; without the annotation this field would look for a key named "breakX".
             */
            @SerializedName(value = "break")
            private BreakDTO breakX;//只有在用户没有设定意图，达到用户设定的时长，弹窗“未达到设定时长暂停联网”
            private StopDTO stop;//提示未成年人保护模式投诉热线

            public Integer getUseTimeLimit() {
                return useTimeLimit;
            }

            public void setUseTimeLimit(Integer useTimeLimit) {
                this.useTimeLimit = useTimeLimit;
            }

            public StopDTO getStop() {
                return stop;
            }

            public void setStop(StopDTO stop) {
                this.stop = stop;
            }

            /**
             * The getter keeps the breakX name; the JSON key is still "break".
             */
            public BreakDTO getBreakX() {
                return breakX;
            }

            public void setBreakX(BreakDTO breakX) {
                this.breakX = breakX;
            }

            public RestartDTO getRestart() {
                return restart;
            }

            public void setRestart(RestartDTO restart) {
                this.restart = restart;
            }

            public Integer getRestTimeLimit() {
                return restTimeLimit;
            }

            public void setRestTimeLimit(Integer restTimeLimit) {
                this.restTimeLimit = restTimeLimit;
            }

            public static class StopDTO implements Serializable {
                private String button;//成年人提示页面 按钮
                private String title;//成年人提示页面 标题
                private String content;//成年人提示页面 主要内容
                private String tips;//成年人提示页面 备注内容

                public String getButton() {
                    return button;
                }

                public void setButton(String button) {
                    this.button = button;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getTips() {
                    return tips;
                }

                public void setTips(String tips) {
                    this.tips = tips;
                }
            }

            public static class BreakDTO implements Serializable {
                private String button;
                private String title;
                private String content;

                public String getButton() {
                    return button;
                }

                public void setButton(String button) {
                    this.button = button;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            public static class RestartDTO implements Serializable {
                private String button;
                private String title;
                private String content;

                public String getButton() {
                    return button;
                }

                public void setButton(String button) {
                    this.button = button;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
