/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package editor.video.motion.fast.slow;

public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE = "editor.video.motion.fast.slow.permission.C2D_MESSAGE";
  }
}
