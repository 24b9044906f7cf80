package com.renberia.watch.bean.radio;

/**
 * A row of the old radio lists: a label title (type 1, radioType) or a collection (type 2,
 * radioBean). type is read directly by the adapters.
 */
public class RadioCommBean {
    public int type;
    private BroadcastCollection radioBean;
    private String radioType;

    public BroadcastCollection getRadioBean() {
        return radioBean;
    }

    public void setRadioBean(BroadcastCollection radioBean) {
        this.radioBean = radioBean;
    }

    public String getRadioType() {
        return radioType;
    }

    public void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    public RadioCommBean(int type, BroadcastCollection radioBean, String radioType) {
        this.type = type;
        this.radioBean = radioBean;
        this.radioType = radioType;
    }
}
