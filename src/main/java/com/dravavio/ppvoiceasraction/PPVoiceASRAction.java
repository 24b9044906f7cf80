/*
 * Connects PPVoiceASR to the ASRAction framework. init builds the recognizer from the service
 * address stored in the registry under PPVOICE_SERVICE_ADDRESS, start, stop and sub forward to it,
 * and audio arriving through the input pipeline goes to writeAudio. Recognizer callbacks become
 * dispatch calls tagged with the receiveID of the start that produced them. init must run before
 * the other methods, since ppVoiceASR is null until then.
 */
package com.dravavio.ppvoiceasraction;

import com.dravavio.abstractaction.ASRAction;
import com.dravavio.action.ByteWrapper;
import com.dravavio.action.InputPipeline;
import com.dravavio.registry.RegistryManager;

import java.util.List;
import java.util.Map;

public class PPVoiceASRAction extends ASRAction {

    public static final String PPVOICE_SERVICE_ADDRESS = "/PPVoice/ServiceAddress";

    @Override
    public void init() {
        ppVoiceASR = new PPVoiceASR(RegistryManager.getInstance().get(PPVOICE_SERVICE_ADDRESS));
    }

    @Override
    protected void start(final String receiveID, Object arg) {
        ppVoiceASR.start(
                new PPVoiceASR.OnASRListener() {
                    @Override
                    public void onResult(String result) {
                        dispatchOnRecognizeResult(receiveID, result);
                    }

                    @Override
                    public void onPartial(String result) {
                        dispatchOnRecognizePartial(receiveID, result);
                    }

                    @Override
                    public void onError(String error, int code) {
                        // The numeric code goes out as a string, so a failed connection arrives as
                        // "-1" together with this action's name.
                        dispatchOnRecognizeError(receiveID, error, null, getName(), String.valueOf(code));
                    }
                }
        );
    }

    @Override
    protected void stop() {
        ppVoiceASR.stop();
    }

    @Override
    protected void sub() {
        ppVoiceASR.sub();
    }

    PPVoiceASR ppVoiceASR;

    @Override
    public String getName() {
        return "PPVoiceASR";
    }

    @Override
    public InputPipeline createInputPipeline() {
        return new InputPipeline() {
            @Override
            public void onInput(ByteWrapper byteWrapper) throws InterruptedException {
                // May block while the recognizer's buffer is full, and the bytes are discarded
                // when no session is streaming.
                ppVoiceASR.writeAudio(byteWrapper.bytes, byteWrapper.offset, byteWrapper.length);
            }
        };
    }

    @Override
    protected void updateLexicon(Map<String, List<String>> map, String s) {
    }

}
