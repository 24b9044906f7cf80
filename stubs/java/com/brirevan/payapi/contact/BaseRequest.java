// Stand-in for the watch vendor's pay SDK (com.brirevan.payapi), which no Maven registry serves. Billing: it answers unpaid.
package com.brirevan.payapi.contact;

/**
 * A request to the watch's pay service.
 */
public abstract class BaseRequest {
}
