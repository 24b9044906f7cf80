// Stand-in for the Umeng share SDK (com.umeng.socialize), which no Maven registry serves.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat opens this screen to hand back a share or login result. No share ever reaches WeChat
 * through this stand-in, so there is no result to hand on: the screen closes at once.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
