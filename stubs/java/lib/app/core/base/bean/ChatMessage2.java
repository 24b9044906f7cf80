// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.base.bean;

import lib.app.core.model.PayProduct;

import java.io.Serializable;
import java.util.List;

/**
 * A chat message that offers something to buy: the chat and sub-item it belongs to or, for type
 * 100091, the album; the extra data for the order; the products on offer.
 */
public class ChatMessage2 implements Serializable {
    private String chatId;
    private int msgType;
    private int subId;
    private String extra;
    private String albumId;
    private String albumName;
    private List<PayProduct> products;

    public String getChatId() {
        return chatId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSubId() {
        return subId;
    }

    public String getExtra() {
        return extra;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<PayProduct> getProducts() {
        return products;
    }
}
