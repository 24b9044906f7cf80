/*
 * Manages OkHttp WebSocket connections keyed by address string, all through one shared client.
 * connect builds the request and registers a listener whose callbacks move the socket between two
 * maps: connecting while the handshake is pending, and connected once it is open. disConnect,
 * sendText and sendOctet look the socket up in those maps. Received text, and failures after the
 * connection opened, go to the two settable listeners. Every map update made from a callback uses
 * remove(key, value), so a late callback from an old socket can't remove a newer socket stored
 * under the same address.
 */
package com.dravavio.websocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * WebSocket connections (OkHttp) kept by address. Listeners are called on OkHttp's threads.
 */
public class WebSocketKit {
    public interface Consumer<T> {
        void accept(T t);
    }

    public interface OnConnectErrorListener {
        /**
         * An open connection failed; code is the HTTP status, or -1.
         */
        void onConnectError(String address, String message, int code);
    }

    public interface OnReceiveTextListener {
        void onReceiveText(String address, String text);
    }

    /**
     * One client serves all connections, so they share its dispatcher and connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Sockets whose handshake hasn't finished, keyed by address; each address holds at most one.
     */
    private final Map<String, WebSocket> connecting = new ConcurrentHashMap<>();
    /**
     * Open sockets; when a new socket opens for the same address, it replaces the old one and the
     * old one is closed.
     */
    private final Map<String, WebSocket> connected = new ConcurrentHashMap<>();
    /**
     * Volatile, so a listener set on one thread is seen by OkHttp's callback threads.
     */
    private volatile OnConnectErrorListener onConnectErrorListener;
    private volatile OnReceiveTextListener onReceiveTextListener;

    public boolean isConnected(String address) {
        return address != null && connected.containsKey(address);
    }

    /**
     * Opens a connection to address (ws:// or wss://) with the given headers and query parameters
     * (either may be null); result gets true once it is open, false if it could not be.
     */
    public void connect(final String address, Map<String, String> headers, Map<String, String> params,
                        final Consumer<Boolean> result) {
        HttpUrl url = address == null ? null
                : HttpUrl.parse(address.replaceFirst("^(?i)ws:", "http:").replaceFirst("^(?i)wss:", "https:"));
        // A null or unparsable address reports false at once, on the calling thread.
        if (url == null) {
            result.accept(false);
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Parameters are added to any query already in the address, and HttpUrl encodes
                // them.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addHeader keeps any earlier header with the same name rather than replacing it.
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        // Shared with the listener, so the code below can tell whether open or failure already
        // happened before the socket was stored in connecting.
        final AtomicBoolean settled = new AtomicBoolean(false);
        WebSocket webSocket = client.newWebSocket(request.build(), new WebSocketListener() {
            // Separates a failed handshake, which is reported through result, from the failure of
            // an open connection, which goes to onConnectErrorListener.
            private final AtomicBoolean opened = new AtomicBoolean(false);

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened.set(true);
                settled.set(true);
                // The two-argument remove drops only this socket, never a newer one stored later
                // under the same address.
                connecting.remove(address, webSocket);
                WebSocket previous = connected.put(address, webSocket);
                // Opening a second connection to an address closes the first one with the normal
                // closure code 1000.
                if (previous != null && previous != webSocket) {
                    previous.close(1000, null);
                }
                result.accept(true);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                OnReceiveTextListener listener = onReceiveTextListener;
                if (listener != null) {
                    listener.onReceiveText(address, text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoing the peer's close code completes the closing handshake, and onClosed
                // follows.
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected.remove(address, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                settled.set(true);
                connecting.remove(address, webSocket);
                // The socket never opened, so the handshake failed and the connect caller gets
                // false.
                if (!opened.get()) {
                    result.accept(false);
                } else if (connected.remove(address, webSocket)) {
                    OnConnectErrorListener listener = onConnectErrorListener;
                    if (listener != null) {
                        listener.onConnectError(address, t.getMessage(), response == null ? -1 : response.code());
                    }
                }
            }
        });
        // Kept only so that disConnect can cancel a connection still opening.
        connecting.put(address, webSocket);
        // If a callback ran on another thread before the put, its remove found nothing, so this
        // removes the stale entry. A callback that runs between the put and this check removes the
        // entry itself.
        if (settled.get()) {
            connecting.remove(address, webSocket);
        }
    }

    public void disConnect(String address) {
        // A pending handshake is cancelled outright, while an open connection gets a normal close
        // with code 1000.
        WebSocket webSocket = connecting.remove(address);
        if (webSocket != null) {
            webSocket.cancel();
        }
        webSocket = connected.remove(address);
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }

    public void sendText(String address, String text, Consumer<Boolean> result) {
        WebSocket webSocket = address == null ? null : connected.get(address);
        // send returns false when the socket is closing or its outgoing queue is full. result gets
        // an answer on the calling thread in every case.
        result.accept(webSocket != null && webSocket.send(text));
    }

    public void sendOctet(String address, byte[] bytes, int offset, int length, Consumer<Boolean> result) {
        WebSocket webSocket = address == null ? null : connected.get(address);
        // A length of zero or less sends nothing and reports false; offset and length select the
        // slice of bytes that is copied into a ByteString.
        result.accept(webSocket != null && length > 0 && webSocket.send(ByteString.of(bytes, offset, length)));
    }

    public void setOnConnectErrorListener(OnConnectErrorListener onConnectErrorListener) {
        this.onConnectErrorListener = onConnectErrorListener;
    }

    public void setOnReceiveTextListener(OnReceiveTextListener onReceiveTextListener) {
        this.onReceiveTextListener = onReceiveTextListener;
    }
}
