package com.renberia.watch.activity.chat;

/**
 * Pay button setting (skill-vip/btns/setting). Callers only need the request to succeed; no
 * field of it is read.
 */
public class PaymentSettingBean {
}
