// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.sharescene;

/**
 * Share to a chat with a watch friend.
 */
public class Chat extends Scene {
}
