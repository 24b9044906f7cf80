/*
 * Runs speech recognition with the iFlytek SpeechRecognizer, which is fed audio through the
 * returned input pipeline rather than capturing audio itself. init must run first, because it
 * creates the recognizer that every other method uses. start sets parameters from the registry,
 * then listens and turns each incoming result piece into the full text so far, reporting it as
 * partial or final. Lexicon updates upload one entry at a time, each started from the previous
 * one's callback.
 */
package com.dravavio.iflytekasraction;

import android.os.Bundle;
import android.text.TextUtils;

import com.dravavio.abstractaction.ASRAction;
import com.dravavio.action.ActionManager;
import com.dravavio.action.ByteWrapper;
import com.dravavio.action.InputPipeline;
import com.dravavio.iflytekcore.IflytekUtils;
import com.dravavio.registry.RegistryManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.UserWords;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IflytekASRAction extends ASRAction {
    private SpeechRecognizer speechRecognizer;

    @Override
    public void init() {
        // speechRecognizer stays null until this runs, and start, stop, sub, the pipeline and
        // updateLexicon all dereference it.
        IflytekUtils.init();
        speechRecognizer = SpeechRecognizer.createRecognizer(ActionManager.getInstance().getContext(), new InitListener() {
            @Override
            public void onInit(int i) {
                //nothing
            }
        });
    }

    @Override
    public void start(final String receiveId, Object payload) {
        speechRecognizer.setParameter("vad_enable", "1");
        // The VAD timeouts are passed through from the registry exactly as stored.
        speechRecognizer.setParameter("vad_bos", RegistryManager.getInstance().get("/QiWu/ASR/VadFrontTimeOut"));
        speechRecognizer.setParameter("vad_eos", RegistryManager.getInstance().get("/QiWu/ASR/VadBackTimeOut"));
        String language = RegistryManager.getInstance().get("/QiWu/ASR/Language");
        if (language != null) {
            // Any value containing "en" maps to en_us and every other value to zh_cn; for example,
            // "en-US" gives en_us and "ja" gives zh_cn. When the key is absent, the parameter is
            // left untouched.
            speechRecognizer.setParameter("language", language.contains("en") ? "en_us" : language.contains("zh") ? "zh_cn" : "zh_cn");
        }
        // PTT is off ("0") unless the registry flag is set; the default is false.
        speechRecognizer.setParameter("asr_ptt", RegistryManager.getInstance().getBoolean("/QiWu/ASR/EnablePTT", false) ? "1" : "0");
        speechRecognizer.setParameter("text_encoding", "utf-8");
        speechRecognizer.setParameter("sample_rate", "16000");
        speechRecognizer.setParameter("timeout", "5000");
        speechRecognizer.setParameter("dwa", "wpgs");
        speechRecognizer.setParameter("audio_source", "-1");

        speechRecognizer.startListening(new RecognizerListener() {
            //保存历史识别信息的Map
            Map<Integer, ASREntity> historyMap = new TreeMap<>();

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                dispatchOnVolume(receiveId, i);
            }

            @Override
            public void onBeginOfSpeech() {
                dispatchOnSpeechBegin(receiveId);
            }

            @Override
            public void onEndOfSpeech() {
                dispatchOnSpeechEnd(receiveId);
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Null or empty results are dropped without any dispatch.
                if (recognizerResult != null && !TextUtils.isEmpty(recognizerResult.getResultString())) {
                    ASREntity asrEntity = ASREntity.fromJson(recognizerResult.getResultString());

                    //为了识别历史信息,所以把第一条识别信息之前的历史记录清除
                    if (asrEntity.getSn() <= 1) {
                        historyMap.clear();
                    }

                    //将新产生的识别信息放入记录历史记录
                    historyMap.put(asrEntity.getSn(), asrEntity);

                    //将历史记录的Map拼接生成新的一个新的拼接后的ASREntity
                    ASREntity splicedEntity = splicingVoiceEntity(historyMap);

                    // The whole spliced text is dispatched each time, not just the newly arrived
                    // piece.
                    if (asrEntity.isLs()) //是否是识别的最后一条信息
                    {
                        dispatchOnRecognizeResult(receiveId, splicedEntity.getAllWs());
                    } else {
                        dispatchOnRecognizePartial(receiveId, splicedEntity.getAllWs());
                    }

                }
            }

            //通过Map的ASREntity拼接生成一个拼接后的ASREntity
            private ASREntity splicingVoiceEntity(Map<Integer, ASREntity> historyMap) {
                ASREntity asrEntity = new ASREntity();
                asrEntity.setWs(new LinkedList<>());

                //这里是map持有ASREntity的存储顺序是按照SN作为Key的顺序,所以直接获取最后key的键就可以得到此段话的最后一条信息的SN号
                int lastSn = new LinkedList<>(historyMap.keySet()).getLast();

                //递归生成最后一条ASREntity
                recursiveSplicingVoiceEntity(asrEntity, lastSn, historyMap);
                return asrEntity;
            }

            //递归生成拼接后的ASREntity
            private void recursiveSplicingVoiceEntity(ASREntity lastEntity, int currentSn, Map<Integer, ASREntity> historyMap) {
                // Sn 0 ends the recursion, because sn numbering starts at 1.
                if (currentSn <= 0) return;
                ASREntity asrEntity = historyMap.get(currentSn);
                String pgs = asrEntity.getPgs();
                // Example: sn1 apd "今天", sn2 apd "天气", sn3 rpl rg [2,2] "天气很好". Starting at 3, rpl
                // jumps to rg[0]-1 = 1, and sn1 recurses to 0 and stops. The result is
                // "今天"+"天气很好", so sn2 is skipped.
                if ("rpl".equals(pgs)) {
                    //如果是rpl说明是替换上文,替换的范围是ASREntity的Rg的第一个值减去1始值到本ASREntity的SN号前一段的前一个范围
                    recursiveSplicingVoiceEntity(lastEntity, asrEntity.getRg()[0] - 1, historyMap);
                } else {
                    //如果是apd说明就是需要对这一段话进行拼接
                    recursiveSplicingVoiceEntity(lastEntity, asrEntity.getSn() - 1, historyMap);
                }
                // Words are appended after the recursion returns, so earlier pieces land before
                // later ones.
                lastEntity.getWs().addAll(asrEntity.getWs());
            }

            @Override
            public void onError(SpeechError speechError) {
                dispatchOnRecognizeError(receiveId, speechError.getErrorDescription(), null, IflytekASRAction.this.getName(), String.valueOf(speechError.getErrorCode()));
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
                //nothing
            }
        });
    }

    @Override
    public void stop() {
        // stop calls cancel, while sub calls stopListening; both act on the one recognizer made in
        // init.
        speechRecognizer.cancel();
    }

    @Override
    protected void sub() {
        speechRecognizer.stopListening();
    }

    @Override
    public InputPipeline createInputPipeline() {
        return new InputPipeline() {
            @Override
            public void onInput(ByteWrapper byteWrapper) throws InterruptedException {
                // Only the slice from offset to offset plus length is written, straight to the
                // recognizer on the caller's thread.
                speechRecognizer.writeAudio(byteWrapper.bytes, byteWrapper.offset, byteWrapper.length);
            }
        };
    }

    @Override
    protected void updateLexicon(Map<String, List<String>> lexicon, String receiveId) {
        // This sets engine_type on the shared recognizer before the upload, and the code never
        // resets it afterwards.
        speechRecognizer.setParameter("engine_type", "cloud");
        // The entries are copied to a list so that a position indexes a fixed order across the
        // asynchronous callbacks.
        reallyUpdateLexicon(0, new ArrayList<>(lexicon.entrySet()), receiveId);
    }

    /**
     * With three entries, positions 0, 1 and 2 are uploaded in turn and position 3 dispatches
     * success. An empty lexicon succeeds at once, and the first error ends the chain without a
     * success report.
     */
    private void reallyUpdateLexicon(final int position, final List<Map.Entry<String, List<String>>> entries, final String receiveId) {
        if (position >= entries.size()) {
            dispatchOnUpdateLexiconSuccess(receiveId);
            return;
        }

        UserWords userWords = new UserWords();
        // Each upload carries a single key with a copy of its word list.
        userWords.putWords(entries.get(position).getKey(), new ArrayList<>(entries.get(position).getValue()));
        speechRecognizer.updateLexicon("userword", userWords.toString(), new LexiconListener() {
            @Override
            public void onLexiconUpdated(String s, SpeechError speechError) {
                if (speechError != null) {
                    dispatchOnUpdateLexiconError(receiveId, speechError.getErrorDescription(), null, getName(), String.valueOf(speechError.getErrorCode()));
                } else reallyUpdateLexicon(position + 1, entries, receiveId);
            }
        });
    }

    @Override
    public String getName() {
        return "IflytekASR";
    }
}
