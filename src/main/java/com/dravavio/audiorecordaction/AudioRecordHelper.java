/*
 * Records raw audio with one AudioRecord at a time and streams each filled buffer to a listener
 * from a background thread. start opens and starts a recorder only when none is active. It stores
 * the recorder with its reading task in a map keyed by audio session id. stop and the read-failure
 * path each remove the session from that shared map under its lock, and whichever removes it
 * releases the recorder, so each session is torn down once.
 */
package com.dravavio.audiorecordaction;

import android.media.AudioRecord;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioRecordHelper {
    /**
     * Holds at most one session because start does nothing while the map is non-empty; access is
     * guarded by its own monitor.
     */
    private final Map<Integer, Pair<AudioRecord, Future>> audioRecordPairMap = new TreeMap<>();
    /**
     * A single worker thread, so reading tasks run one after another.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    OnRecordingListener onRecordingListener;
    OnErrorListener onErrorListener;

    public void start(int audioSource, int sampleHz, int channelConfig, int audioFormat) {
        AudioRecord audioRecord = null;
        // Both the recorder's buffer and the read buffer use this size. A negative error value
        // here makes the AudioRecord constructor throw IllegalArgumentException, which is handled
        // below.
        final int minBufferSize = AudioRecord.getMinBufferSize(sampleHz, channelConfig, audioFormat);
        if (audioRecordPairMap.isEmpty()) {
            try {
                audioRecord = new AudioRecord(audioSource, sampleHz, channelConfig, audioFormat, minBufferSize);
                final int sessionId = audioRecord.getAudioSessionId();
                final AudioRecord finalAudioRecord = audioRecord;
                audioRecord.startRecording();
                synchronized (audioRecordPairMap) {
                    audioRecordPairMap.put(sessionId, new Pair<>(audioRecord, executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            byte[] buffer = new byte[minBufferSize];
                            try {
                                //noinspection InfiniteLoopStatement
                                while (true) {
                                    // Thread.interrupted clears the flag and ends the loop; this
                                    // is how future.cancel(true) in stop ends the task.
                                    if (Thread.interrupted()) {
                                        throw new InterruptedException();
                                    }
                                    int readSize = finalAudioRecord.read(buffer, 0, minBufferSize);
                                    if (readSize > 0) {
                                        boolean active;
                                        synchronized (audioRecordPairMap) {
                                            // Buffers read after stop has removed the session are
                                            // dropped instead of delivered.
                                            active = audioRecordPairMap.containsKey(sessionId);
                                        }
                                        if (active) {
                                            if (onRecordingListener != null) {
                                                // The same buffer is refilled by the next read, so a
                                                // listener must copy any bytes it keeps past this
                                                // call.
                                                onRecordingListener.onRecording(buffer, 0, readSize);
                                            }
                                        }
                                    } else {
                                        //音频录取异常
                                        if (containWithRemoveId()) {
                                            // Cleanup happens only when this task removes the
                                            // session; if stop removed it first, stop releases the
                                            // recorder and its interrupt ends this loop.
                                            try {
                                                finalAudioRecord.stop();
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            }
                                            finalAudioRecord.release();
                                            if (onErrorListener != null) {
                                                // The message carries the raw read result, for
                                                // example "ErrorCode : -3".
                                                onErrorListener.onError("ErrorCode : " + readSize);
                                            }
                                            throw new InterruptedException();
                                        }
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Checks and removes the session in one locked step, so only one of this
                        // task and stop tears it down.
                        private boolean containWithRemoveId() {
                            synchronized (audioRecordPairMap) {
                                if (audioRecordPairMap.containsKey(sessionId)) {
                                    audioRecordPairMap.remove(sessionId);
                                    return true;
                                }
                                return false;
                            }
                        }
                    })));
                }
            } catch (IllegalStateException | IllegalArgumentException e) {
                // If creating or starting the recorder fails, whatever was built is released, the
                // message is reported, and nothing is stored in the map.
                e.printStackTrace();
                if (audioRecord != null) {
                    audioRecord.release();
                }
                if (onErrorListener != null) {
                    onErrorListener.onError(e.getMessage());
                }
            }
        }
    }

    /**
     * Removes the session with the smallest key; the emptiness check is repeated under the lock
     * because the reader may remove the session concurrently.
     */
    public void stop() {
        if (!audioRecordPairMap.isEmpty()) {
            Pair<AudioRecord, Future> pair = null;
            synchronized (audioRecordPairMap) {
                if (!audioRecordPairMap.isEmpty()) {
                    pair = audioRecordPairMap.remove(getFirstEntry(audioRecordPairMap).getKey());
                }
            }
            if (pair != null) {
                AudioRecord audioRecord = pair.first;
                Future future = pair.second;
                try {
                    // A stop failure is printed, and release still runs.
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                audioRecord.release();
                // Interrupts the reader so its next Thread.interrupted check ends the task.
                future.cancel(true);
            }
        }
    }

    public void setOnRecordingListener(OnRecordingListener onRecordingListener) {
        this.onRecordingListener = onRecordingListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    private <K, V> Map.Entry<K, V> getFirstEntry(Map<K, V> map) {
        if (map == null || map.isEmpty()) return null;
        final List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        return entries.get(0);
    }

    public interface OnRecordingListener {
        void onRecording(byte[] bytes, int offset, int length) throws InterruptedException;
    }

    public interface OnErrorListener {
        void onError(String msg);
    }
}
