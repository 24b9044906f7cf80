// Stand-in for the watch vendor's pay SDK (com.brirevan.payapi), which no Maven registry serves. Billing: it answers unpaid.
package com.brirevan.payapi.contact;

/**
 * The watch pay service's answer; errorCode "1" means paid, "12013" already paid.
 */
public class BaseResponse {
    public String errorCode;
    public String errorDesc;
}
