/*
 * Keeps one Socket.IO connection to a class chat server and exchanges chat messages for a class.
 * The constructor opens the connection with the app channel and access token in the handshake
 * query. joinClass then sends a join event on every connect and starts listening. Outgoing
 * messages have two layers: a ChatMsgWrapper is turned into JSON text, that text becomes the
 * message of a ClassChatMsg, and the ClassChatMsg is emitted under chatEvent. Incoming
 * broadcastEvent payloads are rebuilt as ClassChatMsg and passed to every registered consumer, and
 * fromJsonData turns the inner wrapper JSON into a ClassChatBean.
 */
package com.renberia.watch.helper;

import android.util.Log;

import androidx.core.util.Consumer;

import com.dravavio.tool.json.JsonConverter;
import com.renberia.watch.bean.ClassChatBean;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class SocketIoHelper {
    private static final String DEBUG_URL = "https://sdk-test.dravavio.com";
    private static final String RELEASE_URL = "https://sdk.dravavio.com";
    /**
     * Read only in the constructor, so a change affects helpers created afterwards, not existing
     * ones.
     */
    public static String serverUrl = RELEASE_URL;
    final String TAG = "SocketIoHelper";
    private Socket mSocket;
    private final String mAccessToken;
    private final String mAppChannel;
    /**
     * Guarded by its own monitor because dispatch runs in socket event callbacks, which may run on
     * a different thread from the add and remove calls.
     */
    private final ArrayList<Consumer<ClassChatMsg>> cllBack = new ArrayList<>();

    public SocketIoHelper(String appChannel, String accessToken) {
        mAppChannel = appChannel;
        mAccessToken = accessToken;
        if (null == mSocket) {
            mSocket = IO.socket(URI.create(serverUrl), IO.Options.builder().setQuery(MessageFormat.format("appChannel={0}&accessToken={1}", appChannel, accessToken)).setPath("/xwstory.classchat/").build());
        }
        // Connecting is asynchronous, so connected() is still false here and connect() starts the
        // attempt; the two listeners below only log.
        if (!mSocket.connected()) {
            mSocket.connect();
        }
        mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "client：disconnect");
            }
        }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "client：connect_error");
            }
        });
    }

    /**
     * Closes the socket; listeners and consumers stay registered, and joinClass does not reconnect
     * it.
     */
    public void disconnect() {
        mSocket.disconnect();
    }

    /**
     * The join is tied to the connect event, so it is sent again after each reconnect. When the
     * socket is already connected that event has passed, so the listener also runs once directly.
     * Each call adds another connect listener and another broadcast listener, so calling it twice
     * sends the join twice per connect and delivers each broadcast twice.
     */
    public void joinClass(String classId) {
        Emitter.Listener onConnect = args -> {
            Log.d(TAG, "client：connect");
            ChatMsgWrapper chatMessage = ChatMsgWrapper.fromEvent(Event.JOIN);
            ClassChatMsg chatMsg = new ClassChatMsg(classId, JsonConverter.toJson(chatMessage));
            try {
                // The ClassChatMsg is serialised and then parsed into a JSONObject so that it is
                // emitted as a JSON object; a failure is only printed, and the join is skipped for
                // that connect.
                mSocket.emit(ClassChatMsg.CHAT_EVENT, new JSONObject(JsonConverter.toJson(chatMsg)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        if (mSocket.connected()) {
            onConnect.call();
        }
        listenerClassMessage();
    }

    public void addCllBack(Consumer<ClassChatMsg> callBack) {
        synchronized (cllBack) {
            cllBack.add(callBack);
        }
    }

    /**
     * Removes one entry that matches by equals, so a consumer added twice needs two calls.
     */
    public void removeCllBack(Consumer<ClassChatMsg> callBack) {
        synchronized (cllBack) {
            cllBack.remove(callBack);
        }
    }

    /**
     * joinClass already calls this, so calling it again adds a second listener and doubles
     * delivery.
     */
    public void listenerClassMessage() {
        mSocket.on(ClassChatMsg.BROADCAST_EVENT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, JsonConverter.toJson(args));
                if (args.length > 0) {
                    JSONObject data = (JSONObject) args[0];
                    ClassChatMsg msg = null;
                    try {
                        // getString throws on a missing key. Without classId or message, msg stays
                        // null and nothing is dispatched. Once both are read, a later missing key
                        // skips the remaining setters, but the message is still delivered.
                        // Example: a payload lacking photoName reaches consumers with photoName
                        // null.
                        msg = new ClassChatMsg(data.getString("classId"), data.getString("message"));
                        msg.setUserId(data.getString("userId"));
                        msg.setNickName(data.getString("nickName"));
                        msg.setPhotoName(data.getString("photoName"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (msg != null) {
                        // A copy is taken first, so a consumer added during dispatch is not
                        // called for this message.
                        ArrayList<Consumer<ClassChatMsg>> consumers;
                        synchronized (cllBack) {
                            consumers = new ArrayList<>(cllBack);
                        }
                        // Consumers run outside the lock, so they may add or remove consumers; a
                        // removal during dispatch does not stop delivery of this message.
                        for (int i = 0; i < consumers.size(); i++) {
                            consumers.get(i).accept(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Errors while serialising or parsing are only printed and the message is dropped; the same
     * holds for the two card senders.
     */
    public void sendClassMessage(String classId, String message) {
        try {
            ChatMsgWrapper chatMessage = ChatMsgWrapper.fromPlainText(message);
            ClassChatMsg chatMsg = new ClassChatMsg(classId, JsonConverter.toJson(chatMessage));
            mSocket.emit(ClassChatMsg.CHAT_EVENT, new JSONObject(JsonConverter.toJson(chatMsg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The card goes into the wrapper content unchanged. fromJsonData later parses it as JSON that
     * must have work, content and imgUrl, and AIUGC cards must also have cardId, or it returns
     * null.
     */
    public void sendClassCardMessage(String classId, String card) {
        try {
            ChatMsgWrapper chatMessage = ChatMsgWrapper.fromCard(card);
            ClassChatMsg chatMsg = new ClassChatMsg(classId, JsonConverter.toJson(chatMessage));
            mSocket.emit(ClassChatMsg.CHAT_EVENT, new JSONObject(JsonConverter.toJson(chatMsg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendUgcCardMessage(String classId, String ugcCard) {
        try {
            ChatMsgWrapper chatMessage = ChatMsgWrapper.fromUgcCard(ugcCard);
            ClassChatMsg chatMsg = new ClassChatMsg(classId, JsonConverter.toJson(chatMessage));
            mSocket.emit(ClassChatMsg.CHAT_EVENT, new JSONObject(JsonConverter.toJson(chatMsg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads wrapper JSON, the message string of a ClassChatMsg. type is always "2". msgType
     * becomes "1" for TEXT, "2" for CARD and "3" for AIUGC_CARD, while any other type, such as the
     * join EVENT, gives a bean with only type set. Invalid JSON or a missing key returns null.
     * Example: {"msgType":"TEXT","content":"hi"} gives msgType "1" and chatMessage "hi".
     */
    public static ClassChatBean fromJsonData(String json) {
        try {
            ClassChatBean classChatBean = new ClassChatBean();
            JSONObject object = new JSONObject(json);
            String msgType = object.getString("msgType");
            classChatBean.setType("2");
            if (MsgType.CARD.name().equals(msgType)) {
                classChatBean.setMsgType("2");

                // Card content is itself JSON text, so it is parsed a second time.
                String content = object.getString("content");
                JSONObject contentObjet = new JSONObject(content);
                String work = contentObjet.getString("work");
                String cardContent = contentObjet.getString("content");
                String imgUrl = contentObjet.getString("imgUrl");
                classChatBean.setCardTitle(work);
                classChatBean.setCardContent(cardContent);
                classChatBean.setCardImage(imgUrl);

            } else if (MsgType.AIUGC_CARD.name().equals(msgType)) {
                classChatBean.setMsgType("3");
                String content = object.getString("content");
                JSONObject contentObjet = new JSONObject(content);
                classChatBean.setCardTitle(contentObjet.getString("work"));
                classChatBean.setCardContent(contentObjet.getString("content"));
                classChatBean.setCardImage(contentObjet.getString("imgUrl"));
                classChatBean.setCardId(contentObjet.getString("cardId"));
            } else if (MsgType.TEXT.name().equals(msgType)) {
                classChatBean.setMsgType("1");
                classChatBean.setChatMessage(object.getString("content"));
            }
            return classChatBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The constant names are the msgType strings that are sent and that fromJsonData matches, so
     * renaming one changes the wire format.
     */
    public enum MsgType {TEXT, CARD, EVENT, AIUGC_CARD, IMAGE, VOICE, SHORTVIDEO, VIDEO, LOCATION, LINK}

    public enum Event {JOIN}

    /**
     * message holds ChatMsgWrapper JSON text, not plain text. Outgoing instances carry only
     * classId and message; incoming ones also get the sender fields from the broadcast payload.
     */
    public static class ClassChatMsg implements Serializable {
        // 收
        public static final String BROADCAST_EVENT = "broadcastEvent";
        // 发
        public static final String CHAT_EVENT = "chatEvent";
        private String appChannel; // 渠道号
        private String accessToken; // 用户凭证
        private String classId; // 聊天室标识
        private String message; // 群消息
        private String userId; // 用户id
        private String nickName; // 用户昵称
        private String photoName; // 用户头像

        public ClassChatMsg() {
        }

        public ClassChatMsg(String classId, String message) {
            this.classId = classId;
            this.message = message;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhotoName() {
            return photoName;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }
    }

    /**
     * Each factory sets msgType and either content or event; none sets mediaId, location or url.
     */
    public static class ChatMsgWrapper {
        private String msgType;
        private String content;
        private String event;
        private String mediaId;
        private String location;
        private String url;

        public static ChatMsgWrapper fromEvent(Event event) {
            ChatMsgWrapper chatMessage = new ChatMsgWrapper();
            chatMessage.setMsgType(MsgType.EVENT.name());
            chatMessage.setEvent(event.name());
            return chatMessage;
        }

        public static ChatMsgWrapper fromPlainText(String text) {
            ChatMsgWrapper chatMessage = new ChatMsgWrapper();
            chatMessage.setMsgType(MsgType.TEXT.name());
            chatMessage.setContent(text);
            return chatMessage;
        }

        public static ChatMsgWrapper fromCard(String card) {
            ChatMsgWrapper chatMessage = new ChatMsgWrapper();
            chatMessage.setMsgType(MsgType.CARD.name());
            chatMessage.setContent(card);
            return chatMessage;
        }

        public static ChatMsgWrapper fromUgcCard(String ugcCard) {
            ChatMsgWrapper chatMessage = new ChatMsgWrapper();
            chatMessage.setMsgType(MsgType.AIUGC_CARD.name());
            chatMessage.setContent(ugcCard);
            return chatMessage;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
