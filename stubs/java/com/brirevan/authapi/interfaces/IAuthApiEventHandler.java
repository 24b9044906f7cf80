// Stand-in for the watch vendor's auth SDK (com.brirevan.authapi), which no Maven registry serves. Sign-in: no real login.
package com.brirevan.authapi.interfaces;

import com.brirevan.authapi.communication.BaseRequest;
import com.brirevan.authapi.communication.BaseResponse;

public interface IAuthApiEventHandler {
    void onReq(BaseRequest baseRequest);

    void onResp(BaseResponse baseResponse);
}
