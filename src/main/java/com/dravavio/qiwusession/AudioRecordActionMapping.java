/*
 * Turns the microphone into an OutputPipeline. The recording helper's callback copies each chunk
 * into a bounded queue, and the pipeline's onOutput takes chunks from it in order, blocking until
 * one is there. Recording failures go to the error listener given at construction. start and stop
 * bracket a run, and both empty the queue.
 */
package com.dravavio.qiwusession;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.dravavio.action.ByteWrapper;
import com.dravavio.action.OutputPipeline;
import com.dravavio.audiorecordaction.AudioRecordHelper;
import com.dravavio.qiwuservice.ErrorInfo;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The microphone as an output pipeline: 16 kHz mono 16-bit PCM, read by AudioRecordHelper. The
 * recorder waits while the reader is 64 chunks behind.
 */
class AudioRecordActionMapping {
    static final int SAMPLE_RATE = 16000;

    private final AudioRecordHelper audioRecordHelper = new AudioRecordHelper();
    /**
     * The capacity of 64 makes put in onRecording block the recording thread while the consumer
     * lags, so audio is held back rather than piling up.
     */
    private final BlockingQueue<ByteWrapper> chunks = new LinkedBlockingQueue<>(64);
    private final OutputPipeline outputPipeline = new OutputPipeline() {
        @Override
        public ByteWrapper onOutput() throws InterruptedException {
            // Waits until the recorder queues a chunk. Interrupting the reading thread ends the
            // wait with InterruptedException.
            return chunks.take();
        }
    };

    AudioRecordActionMapping(final OnCommonErrorListener onCommonErrorListener) {
        audioRecordHelper.setOnRecordingListener(new AudioRecordHelper.OnRecordingListener() {
            @Override
            public void onRecording(byte[] bytes, int offset, int length) throws InterruptedException {
                // The helper reuses its buffer, so the chunk is copied.
                chunks.put(new ByteWrapper(Arrays.copyOfRange(bytes, offset, offset + length)));
            }
        });
        audioRecordHelper.setOnErrorListener(new AudioRecordHelper.OnErrorListener() {
            @Override
            public void onError(String msg) {
                // No error code is set; the helper's message goes in the last field.
                onCommonErrorListener.onError(new ErrorInfo("录音失败", null, "AudioRecord", msg));
            }
        });
    }

    void start() {
        // Drops chunks left over from an earlier run, so the reader starts with fresh audio.
        chunks.clear();
        audioRecordHelper.start(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    void stop() {
        audioRecordHelper.stop();
        // Cleared after the helper stops, so chunks queued before the stop are dropped, and a
        // recorder still blocked in put gets space.
        chunks.clear();
    }

    OutputPipeline getOutputPipeline() {
        return outputPipeline;
    }
}
