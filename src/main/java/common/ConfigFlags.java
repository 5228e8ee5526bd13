/*
 * Holds a single public enabled flag, marked with KeepForSdk.
 */
package common;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class ConfigFlags {
  @KeepForSdk
  public boolean enabled;
}
