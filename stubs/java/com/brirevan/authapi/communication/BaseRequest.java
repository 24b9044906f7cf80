// Stand-in for the watch vendor's auth SDK (com.brirevan.authapi), which no Maven registry serves. Sign-in: no real login.
package com.brirevan.authapi.communication;

/**
 * A request to the watch's account service.
 */
public abstract class BaseRequest {
}
