// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.sharescene;

/**
 * Where on the watch a share goes.
 */
public abstract class Scene {
}
