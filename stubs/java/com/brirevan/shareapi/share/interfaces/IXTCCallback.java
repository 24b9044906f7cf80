// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.interfaces;

/**
 * Receives the watch share service's answers. No share reaches such a service here, so there is
 * nothing to answer.
 */
public interface IXTCCallback {
}
