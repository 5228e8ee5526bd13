/*
 * Exposes the granted_or_denied string resource id as a public constant.
 */
package app.res;

import editor.video.motion.fast.slow.R;

public final class ResourceIds {

    public static final int resourceId = R.string.granted_or_denied;

}
