/*
 * Receives an ErrorInfo that a component reports, for example a failed recording.
 */
package com.dravavio.qiwusession;

import com.dravavio.qiwuservice.ErrorInfo;

interface OnCommonErrorListener {
    void onError(ErrorInfo errorInfo);
}
