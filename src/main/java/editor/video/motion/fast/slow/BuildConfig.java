// The build-generated constants of the app (the Gradle BuildConfig), written out for the Maven build.
package editor.video.motion.fast.slow;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "editor.video.motion.fast.slow";
    public static final String BUILD_TYPE = "release";
    /** The program's flavour, the same one AppFlavor fixes. */
    public static final String FLAVOR = "world";
}
