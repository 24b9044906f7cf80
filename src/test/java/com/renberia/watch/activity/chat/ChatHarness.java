package com.renberia.watch.activity.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.SpeechRecognizer;
import com.renberia.stubserver.StoryServer;
import com.renberia.watch.AppHarness;
import com.renberia.watch.wight.VoiceButton;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

/**
 * A voice chat's surroundings: a microphone that hears speech in real time (the iFlytek stand-in
 * recognises what a test queues), a speaker that counts what the app plays, and the story
 * service's answers for a turn.
 */
public abstract class ChatHarness extends AppHarness {
    static final String NLU = "/api/v2/sdk/voice/nlu";
    static final String TTS = "/api/v2/sdk/voice/tts";
    /** Bytes of sound that the app's player wrote to the speaker. */
    final AtomicLong played = new AtomicLong();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, audio, format) -> played.addAndGet(audio.length);

    @Before
    public void microphoneAndSpeaker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A 440 Hz tone, read no faster than it is spoken.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;
            private long start;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                if (sample == 0) {
                    start = System.currentTimeMillis();
                }
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short value = (short) (16000 * Math.sin(2 * Math.PI * 440 * sample++ / 16000));
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                long due = start + sample / 16 - System.currentTimeMillis();
                if (due > 0) {
                    try {
                        Thread.sleep(due);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return sizeInBytes;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** A spoken line as the speech service gives it: 0.2 s of 16 kHz mono WAV, as a data URL. */
    static String voice() {
        int samples = 3200;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        int[] header = {0x46464952, 36 + samples * 2, 0x45564157, 0x20746d66, 16, 0x00010001, 16000, 32000, 0x00100002,
                0x61746164, samples * 2};
        for (int word : header) {
            for (int b = 0; b < 4; b++) {
                wav.write(word >> (8 * b));
            }
        }
        for (int i = 0; i < samples; i++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * 220 * i / 16000));
            wav.write(value);
            wav.write(value >> 8);
        }
        return "data:audio/wav;base64," + Base64.encodeToString(wav.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The story service's next answer: a line of the wolf in the work, with more fields of the
     * reply (e.g. {@code "plotPaths":[...],}), naming the recogniser to use (iFlytek), and its voice.
     */
    void replies(String work, String line, String more) {
        server.answer("POST", NLU, "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"msg\":\"" + line + "\","
                + "\"data\":{\"asr\":\"xunfei\"," + more + "\"showedWorkName\":\"" + work + "\",\"messages\":[{\"type\":\"Text\","
                + "\"text\":\"" + line + "\",\"speakerType\":\"NPC\",\"speakerInfo\":\"大灰狼\"}]}}}");
        server.answer("POST", TTS, "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"url\":\"" + voice() + "\"}}");
    }

    /** Holds the talk button (the default mode), says the words and lets go while speaking. */
    static void say(VoiceButton button, String words) {
        SpeechRecognizer.queueResult(words);
        talk(button);
    }

    /** Holds the talk button until the app listens, then lets go. */
    static void talk(VoiceButton button) {
        touch(button.getViewIdle(), MotionEvent.ACTION_DOWN);
        assertTrue("listening", runUntil(button::isAsrStatus));
        touch(button.getViewIdle(), MotionEvent.ACTION_UP);
    }

    /**
     * As runUntil, with the app's clock going at the pace of the wall clock, as speech does (the
     * app gives up on a recogniser that stays silent for 10 s of its clock).
     */
    static boolean inRealTime(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The body of the last request to a path, "null" if none. */
    String sent(String path) {
        String body = null;
        for (StoryServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                body = request.body;
            }
        }
        return String.valueOf(body);
    }
}
