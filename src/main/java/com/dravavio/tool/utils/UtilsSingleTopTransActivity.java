package com.dravavio.tool.utils;

/**
 * UtilsTransActivity declared with launchMode singleTop, so a reply sent back to it arrives
 * through the delegate's onNewIntent.
 */
public class UtilsSingleTopTransActivity extends UtilsTransActivity {
    public static void start(TransActivityDelegate delegate) {
        start(delegate, UtilsSingleTopTransActivity.class);
    }
}
