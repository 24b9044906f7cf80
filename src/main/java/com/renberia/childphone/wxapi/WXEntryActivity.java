package com.renberia.childphone.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Declared under the application id package com.renberia.childphone; all behaviour is inherited.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
