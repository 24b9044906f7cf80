package com.dravavio.qiwuservice;

/**
 * Why a request failed.
 * <ul>
 * <li>info: text for the user; for an HTTP status error it is the error body the server sent</li>
 * <li>code: the client's kind of failure (see the ERROR_CODE_* constants of QiWuService)</li>
 * <li>source: where it failed: "Server" (envelope retcode), "Http" (status), "Local" (I/O, parsing)</li>
 * <li>sourceCode: the code from that source: the envelope's retcode, else the HTTP status or the
 * local exception text. Callers compare it with the server's retcodes, e.g. "30052".</li>
 * </ul>
 */
public class ErrorInfo {
    private final String info;
    private final String code;
    private final String source;
    private final String sourceCode;

    public ErrorInfo(String info, String code, String source, String sourceCode) {
        this.info = info;
        this.code = code;
        this.source = source;
        this.sourceCode = sourceCode;
    }

    public String getInfo() {
        return info;
    }

    public String getCode() {
        return code;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    @Override
    public String toString() {
        return "ErrorInfo{info='" + info + "', code='" + code + "', source='" + source
                + "', sourceCode='" + sourceCode + "'}";
    }
}
