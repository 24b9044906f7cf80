package com.renberia.watch.bean;

/**
 * QR code of a campaign page (for example inviting friends).
 */
public class ActivityQrCodeBean {
    private String qrCodeUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
