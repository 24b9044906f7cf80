// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.manager;

import com.brirevan.shareapi.share.interfaces.IXTCCallback;

/**
 * The default receiver of share answers.
 */
public class XTCCallbackImpl implements IXTCCallback {
}
