/*
 * Runs voice turns through SessionManager, using Robolectric's AudioRecord and MediaPlayer shadows
 * for the microphone and the player. Each test checks the order of callbacks, the requests sent to
 * the story server and the players created. setUp points the service at a fresh StoryServer, picks
 * the recogniser and player actions, feeds a generated tone to AudioRecord and collects every
 * shadow MediaPlayer. A test queues a recognition result or error, then starts a session with a
 * Recorder as both listener and interceptor. runUntilDone advances the main looper until the
 * Recorder sees a final callback, and tearDown stops both engines and clears the static shadow
 * hooks.
 */
package com.dravavio.qiwusession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.dravavio.action.ActionManager;
import com.dravavio.chatapi.ChatMessage;
import com.dravavio.chatapi.Dialogue;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.registry.RegistryManager;
import com.iflytek.cloud.SpeechRecognizer;
import com.renberia.stubserver.StoryServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Voice turns through SessionManager and QiWuVoice: Robolectric's AudioRecord gives the audio, the
 * iFlytek stand-in hears what the test feeds, the story service stand-in understands and speaks,
 * and MediaPlayerAction plays on Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QiWuVoiceTest {
    private static final String NLU = "/api/v2/sdk/voice/nlu";
    private static final String TTS = "/api/v2/sdk/voice/tts";

    private StoryServer server;
    /**
     * Filled by the create listener in setUp in creation order, so index 0 is the first player
     * made during the test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** What a session told its listener and interceptor, in order. */
    private static class Recorder extends SessionManager.SimpleSessionListener implements SessionManager.OnInterceptListener {
        /**
         * STEP ACCESS pairs from the interceptor and fixed names from the listener, interleaved as
         * they arrive.
         */
        final List<String> events = new ArrayList<>();
        int loudest;
        String partial;
        String result;
        ErrorInfo error;
        ChatMessage understood;
        List<Dialogue> played;
        /**
         * Set by the two error callbacks and by queue completion, the three ways a session ends
         * here; runUntilDone polls it.
         */
        boolean done;

        @Override
        public SessionManager.InterceptReturn onIntercept(SessionManager.STEP step, SessionManager.ACCESS access,
                                                          Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
            events.add(step + " " + access);
            // Returns new InterceptReturn(false) at every step, and the expected event lists show
            // the flow going on to the next step.
            return new SessionManager.InterceptReturn(false);
        }

        @Override
        public void onRecognizeBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
            events.add("recognizeBegin");
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Only the maximum is kept, so one nonzero volume report is enough for the check.
            loudest = Math.max(loudest, volume);
        }

        @Override
        public void onRecognizePartial(String partialResult) {
            partial = partialResult;
        }

        @Override
        public void onRecognizeResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, String result) {
            events.add("recognizeResult");
            this.result = result;
        }

        @Override
        public void onRecognizeError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, ErrorInfo errorInfo) {
            events.add("recognizeError");
            error = errorInfo;
            done = true;
        }

        @Override
        public void onUnderstandResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, ChatMessage message) {
            events.add("understandResult");
            understood = message;
        }

        @Override
        public void onUnderstandError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, ErrorInfo errorInfo) {
            events.add("understandError");
            error = errorInfo;
            done = true;
        }

        @Override
        public void onIndexDialoguePlayBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, List<Dialogue> messages, int index) {
            events.add("playBegin " + index);
        }

        @Override
        public void onQueueDialoguePlayComplete(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, List<Dialogue> messages) {
            events.add("playComplete");
            played = messages;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // singletons that an app test of this class loader left behind
        com.renberia.watch.AppHarness.resetProcessState();
        server = new StoryServer(0, Paths.get("stubs/data"));
        RegistryManager.getInstance().put(QiWuService.SERVER_HOST, server.baseUrl());
        QiWuService.getInstance().setAutoLogin(false);
        // ActionManager initialises each action once per process, so it is filled once.
        if (!ActionManager.getInstance().containAction("IflytekASR")) {
            // Runs only while the declared recogniser is absent, so an init done by an earlier
            // test is not repeated.
            ActionManager.getInstance().init(RuntimeEnvironment.getApplication());
        }
        // Chooses the actions that serve the ASR and AudioPlay abilities for every session below.
        QiWuVoice.getInstance().setDefaultProvider("ASR", "IflytekASR");
        QiWuVoice.getInstance().setDefaultProvider("AudioPlay", "MediaPlayer");
        // Cleared so that only the Recorder passed to each session intercepts steps.
        SessionManager.getInstance().setGlobalOnInterceptListener(null);
        // The microphone hears a 440 Hz tone, half loud.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    // One sample per 2 bytes at 440 cycles per 16000 samples, about 36.4 samples a
                    // cycle, with a peak of 16000 out of the 32767 a short can hold. sample keeps
                    // counting across reads, so the wave stays continuous.
                    short value = (short) (16000 * Math.sin(2 * Math.PI * 440 * sample++ / 16000));
                    // Little-endian: low byte first, then the high byte. An odd final byte is left
                    // as it was, though the full size is reported as read.
                    audioData[offsetInBytes + i] = (byte) value;
                    audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
                }
                return sizeInBytes;
            }
        });
        // Records every MediaPlayer created during the test, so the assertions can check its data
        // source and final state.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @After
    public void tearDown() {
        // Stopping the engines and clearing the static shadow hooks keeps a turn that is still
        // running, or the tone source, from leaking into the next test.
        QiWuVoice.getInstance().getASREngine().stop();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        ShadowAudioRecord.clearSource();
        ShadowMediaPlayer.setCreateListener(null);
        server.stop();
    }

    @Test
    public void oneTurnFromRecordedAudioToASpokenReply() {
        String voiceUrl = server.baseUrl() + "/voice/wolf.mp3";
        // MediaInfo(1500, 100) gives this url a 1500 ms duration and a 100 ms preparation delay,
        // so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(1500, 100));
        // The understanding reply carries one Text message and a work name. The speech reply
        // points at voiceUrl, which the player then opens.
        server.answer("POST", NLU, "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"msg\":\"大灰狼来了\","
                + "\"data\":{\"showedWorkName\":\"小红帽\",\"messages\":[{\"type\":\"Text\",\"text\":\"大灰狼来了\","
                + "\"speakerType\":\"NPC\",\"speakerInfo\":\"旁白\"}]}}}");
        server.answer("POST", TTS, "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"url\":\"" + voiceUrl + "\"}}");
        // Queued before the session starts, so the recogniser reports it in this session.
        SpeechRecognizer.queueResult("我要玩小红帽");

        Recorder recorder = new Recorder();
        SessionManager.getInstance().beginSessionWithASR(recorder, recorder);
        runUntilDone(recorder);

        // For ASR and NLU, the interceptor's EXIT entry comes before the listener's result
        // callback; the single message plays as index 0 and completes once.
        assertEquals(Arrays.asList("ASR ENTRANCE", "recognizeBegin", "ASR EXIT", "recognizeResult",
                "NLU ENTRANCE", "NLU EXIT", "understandResult", "playBegin 0", "playComplete"), recorder.events);
        assertTrue("volume " + recorder.loudest, recorder.loudest > 0);
        // The partial is expected to be the first part of the final text.
        assertEquals("我要玩", recorder.partial);
        assertEquals("我要玩小红帽", recorder.result);
        // requestBody also asserts that exactly one request went to each path.
        assertTrue(requestBody(NLU).contains("我要玩小红帽"));
        assertTrue(requestBody(TTS).contains("大灰狼来了"));

        assertEquals(1, recorder.understood.getMessages().size());
        Dialogue reply = recorder.played.get(0);
        assertEquals("大灰狼来了", reply.getText());
        assertEquals(voiceUrl, reply.getTextVoiceUrl());
        assertTrue(recorder.understood.getIntentData().contains("小红帽"));

        // The reply was played to its end on a player of its url, then released.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(voiceUrl), players.get(0).getDataSource());
        // END is the state after release, so the player both finished and was freed.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(!QiWuVoice.getInstance().getQueueTTSPlayEngine().isWorking());
    }

    @Test
    public void aRecogniserErrorReachesTheListener() {
        SpeechRecognizer.queueError(10114, "网络连接超时");

        Recorder recorder = new Recorder();
        SessionManager.getInstance().beginSessionWithASR(recorder, recorder);
        runUntilDone(recorder);

        // The list stops at the error, with no ASR EXIT and no NLU step.
        assertEquals(Arrays.asList("ASR ENTRANCE", "recognizeBegin", "recognizeError"), recorder.events);
        assertNotNull(recorder.error);
        assertEquals("网络连接超时", recorder.error.getInfo());
        // The recogniser's own code is kept, as a string, as the source code.
        assertEquals("10114", recorder.error.getSourceCode());
        assertEquals(0, requests(NLU).size());
    }

    @Test
    public void queuedSpeechPlaysInOrderAndTellsItsListener() {
        final List<String> urls = Arrays.asList(server.baseUrl() + "/voice/1.mp3", server.baseUrl() + "/voice/2.mp3");
        for (String url : urls) {
            // Each url gets an 800 ms duration and a 50 ms preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(800, 50));
        }
        final List<String> told = new ArrayList<>();
        final boolean[] complete = new boolean[1];
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(urls, new OnQueueTTSPlayListener() {
            @Override
            public void onIndexTTSPlayBegin(int index, int size, String item) {
                told.add(index + "/" + size + " " + item);
            }

            @Override
            public void onQueueTTSPlayComplete() {
                complete[0] = true;
            }
        });
        // At most 100 rounds of 100 ms of main-looper time, 10 s in all, well above two 800 ms
        // clips.
        for (int i = 0; i < 100 && !complete[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(complete[0]);
        // Entries read index/size url, so both items were announced in order, each with a size of
        // 2.
        assertEquals(Arrays.asList("0/2 " + urls.get(0), "1/2 " + urls.get(1)), told);
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(urls.get(1)), players.get(1).getDataSource());
    }

    /**
     * Lets the main looper and the worker threads (recorder, audio pipeline, service requests) run
     * until the session ends, for at most 20 s.
     */
    private void runUntilDone(Recorder recorder) {
        // The deadline uses wall-clock time, since idleFor only moves the looper's simulated
        // clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (!recorder.done) {
            if (System.currentTimeMillis() > deadline) {
                fail("session did not end: " + recorder.events);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep gives the recorder, pipeline and request threads time to
                // run between looper passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private List<StoryServer.Request> requests(String path) {
        List<StoryServer.Request> found = new ArrayList<>();
        for (StoryServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private String requestBody(String path) {
        List<StoryServer.Request> found = requests(path);
        // Exactly one request to the path is required, so a repeated request also fails the test.
        assertEquals(path, 1, found.size());
        return found.get(0).body;
    }
}
