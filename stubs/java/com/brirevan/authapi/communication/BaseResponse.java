// Stand-in for the watch vendor's auth SDK (com.brirevan.authapi), which no Maven registry serves. Sign-in: no real login.
package com.brirevan.authapi.communication;

/**
 * The watch account service's answer; errorCode "000001" means granted.
 */
public class BaseResponse {
    public String errorCode;
    public String errorDesc;
}
