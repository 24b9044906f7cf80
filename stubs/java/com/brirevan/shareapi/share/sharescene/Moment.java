// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.sharescene;

/**
 * Share to the friends' circle.
 */
public class Moment extends Scene {
}
