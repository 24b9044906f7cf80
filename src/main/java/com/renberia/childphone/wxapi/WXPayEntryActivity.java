/*
 * Declares an activity in this package whose behaviour is all inherited from BaseWXPayActivity.
 */
package com.renberia.childphone.wxapi;

import com.dravavio.pay.BaseWXPayActivity;

public class WXPayEntryActivity extends BaseWXPayActivity {
}
