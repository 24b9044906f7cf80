// Stand-in for the watch vendor's auth SDK (com.brirevan.authapi), which no Maven registry serves. Sign-in: no real login.
package com.brirevan.authapi.communication;

/**
 * Asking the watch's account service to authorise this app.
 */
public class SendAuth {
    public static class Req extends BaseRequest {
        public String appId;
        public String scope;
        public String state;
    }

    /**
     * A granted answer carries the code to exchange for a token.
     */
    public static class Resp extends BaseResponse {
        public String code;
    }
}
