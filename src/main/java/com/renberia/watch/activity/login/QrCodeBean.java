package com.renberia.watch.activity.login;

/**
 * A login QR code: its url, the ticket to poll with, and when it expires.
 */
public class QrCodeBean {
    private String url;
    private String ticket;
    /**
     * Expiry time in milliseconds since the epoch.
     */
    private long expires;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }
}
