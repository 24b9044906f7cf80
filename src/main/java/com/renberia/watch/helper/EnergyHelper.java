/*
 * Holds the current energy figures, hint texts and always-allow switches in one enum-backed
 * instance that queryEnergy fills from the server. queryEnergy requests energy data through the
 * shared QiWuService API and copies fields from three nested parts of the response into INSTANCE.
 * It then reports true to the optional consumer. On error, no field changes and false is reported.
 * Until the first successful query or setter call, the getters return zero, false or null.
 */
package com.renberia.watch.helper;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.EnergyBean;

public enum EnergyHelper {
    INSTANCE;
    /**
     * Filled from the response's amountAutoGiveThreshold rather than from a separate total field.
     */
    private int mTotalEnergy;
    private int mExpendEnergy;
    private int mCurrentEnergy;
    /**
     * Read, state and text change only through their setters; queryEnergy leaves them alone.
     */
    private long mRead;
    private int mState;
    private String mAmountText;
    private String mRuleText;
    private String text;
    private boolean alwaysAllowReadingSwitch;
    private boolean alwaysAllowChatSwitch;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isAlwaysAllowReadingSwitch() {
        return alwaysAllowReadingSwitch;
    }

    public void setAlwaysAllowReadingSwitch(boolean alwaysAllowReadingSwitch) {
        this.alwaysAllowReadingSwitch = alwaysAllowReadingSwitch;
    }

    public boolean isAlwaysAllowChatSwitch() {
        return alwaysAllowChatSwitch;
    }

    public void setAlwaysAllowChatSwitch(boolean alwaysAllowChatSwitch) {
        this.alwaysAllowChatSwitch = alwaysAllowChatSwitch;
    }

    public long getRead() {
        return mRead;
    }

    public void setRead(long read) {
        mRead = read;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public String getAmountText() {
        return mAmountText;
    }

    public void setAmountText(String amountText) {
        mAmountText = amountText;
    }

    public String getRuleText() {
        return mRuleText;
    }

    public void setRuleText(String ruleText) {
        mRuleText = ruleText;
    }

    public int getTotalEnergy() {
        return mTotalEnergy;
    }

    public void setTotalEnergy(int totalEnergy) {
        mTotalEnergy = totalEnergy;
    }

    public int getExpendEnergy() {
        return mExpendEnergy;
    }

    public void setExpendEnergy(int expendEnergy) {
        mExpendEnergy = expendEnergy;
    }

    public int getCurrentEnergy() {
        return mCurrentEnergy;
    }

    public void setCurrentEnergy(int currentEnergy) {
        mCurrentEnergy = currentEnergy;
    }

    /**
     * The consumer may be null. energyInfoData, switchPackage and timeBaseEnergyRuleData are each
     * dereferenced without checks, so a successful response must contain all three.
     */
    public void queryEnergy(Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryEnergy(new APICallback<EnergyBean>() {
            @Override
            public void onSuccess(EnergyBean energyBean) {
                EnergyBean.EnergyInfoDataDTO energyInfoDataDTO = energyBean.getEnergyInfoData();
                EnergyBean.SwitchPackageDTO switchPackageDTO = energyBean.getSwitchPackage();
                EnergyBean.EnergyRuleDataDTO energyRuleDataDTO = energyBean.getTimeBaseEnergyRuleData();
                // Writes go through INSTANCE, the single enum constant, so every caller sees the
                // new values.
                INSTANCE.setTotalEnergy(energyInfoDataDTO.getAmountAutoGiveThreshold());
                INSTANCE.setExpendEnergy(energyInfoDataDTO.getChatCost());
                INSTANCE.setCurrentEnergy(energyInfoDataDTO.getAmount());
                INSTANCE.setAmountText(energyRuleDataDTO.getRemainSecondText());
                INSTANCE.setRuleText(energyRuleDataDTO.getNotAllowNextReadingHintText());
                INSTANCE.setAlwaysAllowChatSwitch(switchPackageDTO.isAlwaysAllowChatSwitch());
                INSTANCE.setAlwaysAllowReadingSwitch(switchPackageDTO.isAlwaysAllowReadingSwitch());
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (consumer != null) {
                    consumer.accept(false);
                }
            }
        });
    }
}
