/*
 * Serializable holder of plain strings: a size, start and end positions for a QR code and for a
 * button, and an address for the code. It has only getters and setters and never parses or checks
 * anything, so callers must interpret the text forms shown in the sample, such as "5x6" and "1,2".
 */
package com.renberia.watch.api;

import java.io.Serializable;

public class ScanCodeLoginPageEntity implements Serializable{

    /**
     * Stored as text like "5x6"; nothing in this class splits it into numbers.
     */
    private String size;
    //{"size":"5x6","qrCodeEndPos":"2,3","qrCodeStartPos":"1,2","buttonEndPos":"3,4","buttonStartPos":"2,3"}


    //二维码的最右边点坐标的位置（高）实际为负数（3,4）中的3 二维码在第4行
    private String qrCodeEndPos;
    //下面三个同理
    //二维码的最左下坐标的位置（高）实际为负数（1,2）中的1 二维码在第4行
    private String qrCodeStartPos;
    //确定按钮的最右边坐标的位置（高）实际为负数（2,3）中的2 二维码在第4行
    private String buttonStartPos;
    //确定按钮的最左下坐标的位置（高）实际为负数（2,3）中的3 二维码在第4行
    private String buttonEndPos;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Reads the url field, which is declared below these accessors; it stays null until setUrl or
     * a deserializer fills it.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //code的地址
    private String url;

    public String getQrCodeStartPos() {
        return qrCodeStartPos;
    }

    public void setQrCodeStartPos(String qrCodeStartPos) {
        this.qrCodeStartPos = qrCodeStartPos;
    }

    public String getQrCodeEndPos() {
        return qrCodeEndPos;
    }

    public void setQrCodeEndPos(String qrCodeEndPos) {
        this.qrCodeEndPos = qrCodeEndPos;
    }

    public String getButtonStartPos() {
        return buttonStartPos;
    }

    public void setButtonStartPos(String buttonStartPos) {
        this.buttonStartPos = buttonStartPos;
    }

    public String getButtonEndPos() {
        return buttonEndPos;
    }

    public void setButtonEndPos(String buttonEndPos) {
        this.buttonEndPos = buttonEndPos;
    }
}
