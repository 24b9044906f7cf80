package com.dravavio.tool.utils;

/**
 * UtilsTransActivity declared with launchMode singleTask, so a reply sent back to it arrives
 * through the delegate's onNewIntent.
 */
public class UtilsSingleTaskTransActivity extends UtilsTransActivity {
    public static void start(TransActivityDelegate delegate) {
        start(delegate, UtilsSingleTaskTransActivity.class);
    }
}
