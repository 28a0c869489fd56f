// Stand-in for SoLoader's setup of React Native's native libraries (.so files built for Android),
// which can't load on a desktop JVM: a Robolectric shadow whose init loads nothing.
package com.facebook.soloader;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {
  @Implementation
  protected static void init(Context context, ExternalSoMapping externalSoMapping) {}
}
