// Stand-in for the watch vendor's pay SDK (com.brirevan.payapi), which no Maven registry serves. Billing: it answers unpaid.
package com.brirevan.payapi.contact;

public interface IPayResponseCallback {
    void onResponse(BaseResponse baseResponse);

    void onRequest(BaseRequest baseRequest);
}
