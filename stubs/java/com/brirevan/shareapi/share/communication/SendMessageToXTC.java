// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.communication;

import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.sharescene.Scene;

/**
 * Asking the watch's share service to share a message.
 */
public class SendMessageToXTC {
    public static class Request {
        private XTCShareMessage message;
        private Scene scene;
        private int flag;

        public void setMessage(XTCShareMessage message) {
            this.message = message;
        }

        public XTCShareMessage getMessage() {
            return message;
        }

        public void setScene(Scene scene) {
            this.scene = scene;
        }

        public Scene getScene() {
            return scene;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
