/*
 * Runs streaming speech recognition sessions against one WebSocket address. Each start queues a
 * session on a single-thread executor, so sessions run one after another, and registers its Future
 * in futureMap under a numeric id. A session connects if needed, sends a start signal, waits for
 * the server's ready reply, then sends audio that writeAudio put into byteTransition as binary
 * frames until its thread is interrupted. A final result or error is reported only by the path
 * that removes the session's id from futureMap first, and stop removes it without reporting.
 */
package com.dravavio.ppvoiceasraction;

import com.dravavio.websocket.WebSocketKit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PPVoiceASR {

    /**
     * Ids are decimal strings of increasing ints, which the comparator parses back to order
     * sessions oldest first.
     */
    private static final AtomicInteger ID = new AtomicInteger(0);

    private static int nextID() {
        return ID.incrementAndGet();
    }

    private final WebSocketKit webSocketKit = new WebSocketKit();

    /**
     * True only while a session is in its audio loop; writeAudio discards input otherwise.
     */
    private final AtomicBoolean enableWriteAudio = new AtomicBoolean(false);
    /**
     * 5120 bytes, room for two of the 2560-byte chunks the audio loop reads.
     */
    private final ByteTransition byteTransition = new ByteTransition(2560 * 2);
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Numeric order makes getFirstEntry return the oldest registered session; plain string order
     * would put "10" before "9".
     */
    private final Map<String, Future> futureMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
    });
    private String address;

    public PPVoiceASR(String address) {
        this.address = address;
    }

    public interface OnASRListener {
        /**
         * 结果(最终,中间)
         */
        void onResult(String result);//最终结果
        void onPartial(String result);//中间结果
        /**
         * 错误
         */
        void onError(String error, int code);
    }

    public void start(OnASRListener onASRListener) {

        final String id = String.valueOf(nextID());

        // Submitting and putting under the lock means the task's check-and-remove helpers, which
        // take the same lock, cannot run before the Future is in the map.
        synchronized (futureMap) {
            //加入运行区，依次执行
            final Future future = executorService.submit(
                    new Runnable() {
                        @Override
                        public void run() {

                            //1、未连接则建立连接
                            if (!(webSocketKit.isConnected(address))) {

                                // Waits with no time limit for the connect callback; if
                                // interrupted, the connection is dropped and the isConnected check
                                // below picks the failure path.
                                try {
                                    new Getting<Boolean>() {
                                        @Override
                                        public void onAsyncWork() {
                                            webSocketKit.connect(address, new HashMap<String, String>(), null, new WebSocketKit.Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) {
                                                    complete(aBoolean);
                                                }
                                            });
                                        }
                                    }.get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    webSocketKit.disConnect(address);
                                }

                            }

                            //2、标识连接结果
                            if (webSocketKit.isConnected(address)) {

                                // Set on a connection error, so cleanup does not send the end
                                // signal over the failed link.
                                final AtomicBoolean endByRemote = new AtomicBoolean(false);

                                //3、监听连接错误
                                webSocketKit.setOnConnectErrorListener(new WebSocketKit.OnConnectErrorListener() {
                                    @Override
                                    public void onConnectError(String s, String s1, int i) {
                                        endByRemote.set(true);
                                        // Removes this session and interrupts its thread, ending
                                        // the audio loop; the error is reported only if stop or a
                                        // final result had not already removed it.
                                        if (containWithRemoveIdAndCancel()) {
                                            onASRListener.onError(s1 == null ? "网络异常" : s1, i);
                                        }
                                    }
                                });

                                //4、发起语音识别
                                try {
                                    // Blocks until the server replies with status "ok" and signal
                                    // "server_ready"; the send result is not checked.
                                    new Getting<Boolean>() {
                                        @Override
                                        public void onAsyncWork() {
                                            webSocketKit.sendText(address, "{\"signal\": \"start\"}", new WebSocketKit.Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) {

                                                }
                                            });
                                            webSocketKit.setOnReceiveTextListener(new WebSocketKit.OnReceiveTextListener() {
                                                @Override
                                                public void onReceiveText(String s, String s1) {
                                                    try {
                                                        final JSONObject jsonObject = new JSONObject(s1);
                                                        final String status = jsonObject.optString("status");
                                                        final String signal = jsonObject.optString("signal");
                                                        if ("ok".equals(status) && "server_ready".equals(signal)) {
                                                            complete(true);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }.get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (e instanceof InterruptedException) {
                                        // Restores the interrupt flag so the audio loop's first
                                        // check throws and cleanup runs.
                                        Thread.currentThread().interrupt();
                                    }
                                }

                                //5、回调语音识别结果
                                webSocketKit.setOnReceiveTextListener(new WebSocketKit.OnReceiveTextListener() {
                                    @Override
                                    public void onReceiveText(String s, String s1) {
                                        try {
                                            // Replaces the readiness listener; messages that fail
                                            // to parse are only logged.
                                            final JSONObject jsonObject = new JSONObject(s1);
                                            final String signal = jsonObject.optString("signal");
                                            final boolean start = jsonObject.optBoolean("start");
                                            final String result = jsonObject.optString("result");
                                            if ("finished".equals(signal)) {
                                                // A "finished" signal goes through the same
                                                // check-and-remove as errors, so it is reported once
                                                // and interrupts the audio loop; after sub the id is
                                                // still registered, so this can still deliver
                                                // onResult.
                                                if (containWithRemoveIdAndCancel()) {
                                                    onASRListener.onResult(result);
                                                }
                                            } else {
                                                // Other messages with start true are partial
                                                // results, forwarded while the id is registered.
                                                if (start) {
                                                    if (futureMap.containsKey(id)) {
                                                        onASRListener.onPartial(result);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                //6、开始发送音频流
                                enableWriteAudio.set(true);

                                // The loop leaves only by InterruptedException, from the flag
                                // check or from read waiting on an empty buffer when cancel(true)
                                // interrupts this thread.
                                try {
                                    final byte[] bytes = new byte[2560];
                                    while (true) {
                                        if (Thread.interrupted()) {
                                            throw new InterruptedException();
                                        }
                                        // Returns between 1 and 2560 bytes, whatever is buffered,
                                        // and exactly that count is sent.
                                        final int length = byteTransition.read(bytes, 0, 2560);
                                        webSocketKit.sendOctet(address, bytes, 0, length, new WebSocketKit.Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {

                                            }
                                        });
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();

                                    // Order matters: disabling writeAudio before reset stops new
                                    // input, and reset then discards leftover audio for the next
                                    // session and frees a writer blocked in writeAudio.
                                    if (!(endByRemote.get())) {
                                        //7、结束发送音频流
                                        webSocketKit.sendText(address, "{\"signal\": \"end\"}", new WebSocketKit.Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {

                                            }
                                        });
                                    }

                                    enableWriteAudio.set(false);
                                    byteTransition.reset();
                                }

                            } else {

                                // Connection failed or the wait was interrupted; reported unless
                                // stop already removed the session.
                                if (containWithRemoveId()) {
                                    onASRListener.onError("连接失败", -1);
                                }

                            }

                        }

                        // Check-and-remove is atomic under the map lock, so of the competing paths
                        // only one gets true.
                        private boolean containWithRemoveId() {
                            synchronized (futureMap) {
                                final boolean contains = futureMap.containsKey(id);
                                if (contains) {
                                    futureMap.remove(id);
                                    return true;
                                }
                            }
                            return false;
                        }

                        // Also cancels the removed Future with interruption, which stops the
                        // session thread if it is still running.
                        private boolean containWithRemoveIdAndCancel() {
                            synchronized (futureMap) {
                                final boolean contains = futureMap.containsKey(id);
                                if (contains) {
                                    futureMap.remove(id).cancel(true);
                                    return true;
                                }
                            }
                            return false;
                        }

                    }
            );
            futureMap.put(id, future);

        }
    }

    /**
     * Ends the oldest session at once; removing its id suppresses a later onResult or onError. The
     * unlocked isEmpty is only a shortcut, repeated under the lock.
     */
    public void stop() {
        if (!(futureMap.isEmpty())) {
            synchronized (futureMap) {
                if (!(futureMap.isEmpty())) {
                    //立即结束
                    futureMap.remove(getFirstEntry(futureMap).getKey()).cancel(true);
                }
            }
        }
    }

    /**
     * Interrupts the oldest session's audio loop, which sends the end signal, but keeps its id
     * registered so a finished message can still produce onResult.
     */
    public void sub() {
        synchronized (futureMap) {
            if (!(futureMap.isEmpty())) {
                //等待这一轮结束
                futureMap.get(getFirstEntry(futureMap).getKey()).cancel(true);
            }
        }
    }

    /**
     * Blocks while the buffer is full until the session reads from it.
     */
    public void writeAudio(byte[] b, int off, int len) throws InterruptedException {
        if (enableWriteAudio.get()) {
            byteTransition.write(b, off, len);
        }
    }

    /**
     * For the TreeMap the first listed entry has the lowest id; returns null for a null or empty
     * map.
     */
    private <K, V> Map.Entry<K, V> getFirstEntry(Map<K, V> map) {
        Map.Entry<K, V> firstEntry = null;
        if (map != null && !map.isEmpty()) {
            firstEntry = new ArrayList<>(map.entrySet()).get(0);
        }
        return firstEntry;
    }

}
