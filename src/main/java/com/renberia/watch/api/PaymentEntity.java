package com.renberia.watch.api;

/**
 * Payment hint of a work: the audio played and the instructions shown.
 */
public class PaymentEntity {
    private String audio;
    private String instructions;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
