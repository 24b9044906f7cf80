package com.renberia.watch.bean;

/**
 * A suggested reply shown above the voice button.
 */
public class RecommendMsgBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
