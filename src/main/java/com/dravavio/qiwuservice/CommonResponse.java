package com.dravavio.qiwuservice;

/**
 * A successful response envelope as a whole (see QiWuService for its layout): data parsed into the
 * requested type, and the token fields that the token endpoints add next to it.
 */
public class CommonResponse<T> {
    private final T data;
    private final String tokenType;
    private final String accessToken;

    public CommonResponse(T data, String tokenType, String accessToken) {
        this.data = data;
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }

    public T getData() {
        return data;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
