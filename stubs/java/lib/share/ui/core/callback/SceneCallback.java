// Stand-in for a share UI library (lib.share.ui) of another code base, which no Maven registry serves.
package lib.share.ui.core.callback;

/**
 * Told the scene picked to share to: 1 chat, 2 moment, 0 cancelled.
 */
public interface SceneCallback {
    void onSceneSelected(int scene);
}
