/*
 * Tracks a daily stamina budget for dialogs. queryPhysicalPower pulls the limits from the remote
 * WatchAPI into the singleton's fields, and the amount already spent is kept in a multi-process
 * MMKV store as the string "spent:timestampMillis". Before each dialog, saveExpendEnergyValue
 * resets the stored counter when TimeUtils.isYesterday flags its timestamp, then adds one dialog's
 * cost if it still fits the total. The getters and getCurrentEnergyValue combine the fields with
 * the stored counter, so they reflect server values only after a successful query.
 */
package com.renberia.watch.helper;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.PhysicalPowerBean;
import com.renberia.watch.utils.TimeUtils;
import com.tencent.mmkv.MMKV;

public class StaminaHelper {
    private static StaminaHelper mStaminaHelper = null;
    private boolean mIsOpen;
    private int mTotalEnergyValue; //每日总体力值
    private int mExpendEnergyValue;//每次对话消耗的体力值
    private int mRewardEnergyValue;//每次奖励的体力值
    private int mRewardMaxFrequency;//奖励的最大次数

    /**
     * Set only after a successful server query; until then saveExpendEnergyValue falls back to a
     * total of 100.
     */
    private boolean isQuery = false;

    /**
     * Lazily creates the single shared instance on first call, and all state below lives in it.
     */
    public static StaminaHelper getInstance() {
        if (mStaminaHelper == null) {
            mStaminaHelper = new StaminaHelper();
        }
        return mStaminaHelper;
    }

    public void queryPhysicalPower(APICallback<Object> callback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryStamina(new APICallback<PhysicalPowerBean.PhysicalPower>() {
            @Override
            public void onSuccess(PhysicalPowerBean.PhysicalPower data) {
                LogUtils.i("mIsOpen = " + data.isOpen());
                // The server limits are copied into the fields before upData runs its daily reset
                // check; the callback is posted to the UI thread with null data because results
                // are read through the getters.
                mIsOpen = data.isOpen();
                mTotalEnergyValue = data.getTotalToday();
                mExpendEnergyValue = data.getConsumeEachDialog();
                mRewardEnergyValue = data.getEachRewardVideo();
                mRewardMaxFrequency = data.getMaxPlayVideo();
                isQuery = true;
                upData();
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(null));
            }

            @Override
            public void onError(ErrorInfo error) {
                ThreadUtils.runOnUiThread(() -> callback.onError(error));
            }
        });
    }


    /**
     * Refreshes the fields and ignores both success and failure.
     */
    public void queryPhysicalPower() {
        queryPhysicalPower(new APICallback<Object>() {
            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onSuccess(Object datas) {

            }
        });
    }

    public void upData() {
        String data = queryLocalEnergyValue();
        String[] split = data.split(":");
        // The stored default "-1:0" has a one-character timestamp, so a never-saved counter skips
        // the date check; otherwise any result other than -1 from TimeUtils.isYesterday resets the
        // counter to "0:now".
        if (split[1].length() > 1) {
            if (TimeUtils.isYesterday(Long.valueOf(Long.parseLong(split[1])), Long.valueOf(System.currentTimeMillis())) != -1) {
                clearData();
            }
        }
    }

    public boolean saveExpendEnergyValue() {
        if (!isQuery) {
            // Without server limits the total is taken as 100, while mExpendEnergyValue keeps its
            // last or initial value.
            mTotalEnergyValue = 100;
        }
        upData();
        // A dialog is allowed only if its cost still fits the total. With total 100 and cost 10,
        // spent 90 passes (90 <= 90) and stores "100:now", while spent 95 returns false without
        // writing.
        if (queryExpendEnergyValue() <= mTotalEnergyValue - mExpendEnergyValue) {
            String data = queryLocalEnergyValue();
            String[] split = data.split(":");
            // No counter has been stored yet, so the first cost is written directly without a date
            // check.
            if ("-1".equals(split[0])) {
                return realSave();
            }
            if (TimeUtils.isYesterday(Long.valueOf(Long.parseLong(split[1])), Long.valueOf(System.currentTimeMillis())) != -1) {
                clearData();
                LogUtils.e("clear data");
            }
            return realSave();
        }
        return false;
    }

    public boolean isEnergyEnd() {
        // A zero total, as before any query, returns true; otherwise the same fit test as in
        // saveExpendEnergyValue decides the result.
        if (mTotalEnergyValue == 0) return true;
        return queryExpendEnergyValue() <= mTotalEnergyValue - mExpendEnergyValue;
    }


    private String queryLocalEnergyValue() {
        // Every counter read and write uses this MMKV ID and key in multi-process mode, so all
        // processes share one counter.
        return MMKV.mmkvWithID("myData", MMKV.MULTI_PROCESS_MODE)
                .decodeString("mAccumulatedConsumptionEnergyValue", "-1:0");
    }

    public int queryExpendEnergyValue() {
        String data = queryLocalEnergyValue();
        String[] split = data.split(":");
        try {
            // The "-1" sentinel and any unparsable value both count as nothing spent.
            if ("-1".equals(split[0])) {
                return 0;
            }
            return Integer.parseInt(split[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private boolean realSave() {
        // Adds one dialog's cost to the stored amount and stamps the current time, which later
        // drives the daily reset.
        return save("mAccumulatedConsumptionEnergyValue", queryExpendEnergyValue() + mExpendEnergyValue + ":" + System.currentTimeMillis());
    }

    private boolean save(String key, String value) {
        return MMKV.mmkvWithID("myData", MMKV.MULTI_PROCESS_MODE)
                .encode(key, value);
    }

    public boolean clearData() {
        // Sets spent stamina to zero and records now as the reset time.
        return save("mAccumulatedConsumptionEnergyValue", "0:" + System.currentTimeMillis());
    }

    public boolean isIsOpen() {
        return mIsOpen;
    }

    public int getTotalEnergyValue() {
        return mTotalEnergyValue;
    }

    public int getExpendEnergyValue() {
        return mExpendEnergyValue;
    }

    public int getRewardEnergyValue() {
        return mRewardEnergyValue;
    }

    public int getRewardMaxFrequency() {
        return mRewardMaxFrequency;
    }

    /**
     * 获取当前体力值
     */
    public int getCurrentEnergyValue() {
        // Remaining stamina is the total minus the stored spent amount; for example, total 100
        // with "30:..." stored gives 70.
        return mTotalEnergyValue - queryExpendEnergyValue();
    }

    @Override
    public String toString() {
        return "StaminaHelper{" +
                "mTotalEnergyValue=" + mTotalEnergyValue +
                ", mExpendEnergyValue=" + mExpendEnergyValue +
                ", mRewardEnergyValue=" + mRewardEnergyValue +
                ", mRewardMaxFrequency=" + mRewardMaxFrequency +
                '}';
    }
}
