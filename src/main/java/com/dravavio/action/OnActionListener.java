/*
 * Receives a reported event with its ability, action name and data.
 */
package com.dravavio.action;

public interface OnActionListener {
    void onAction(String ability, String actionName, String event, Object data);
}
