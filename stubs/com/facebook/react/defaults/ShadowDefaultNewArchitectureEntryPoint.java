// Stand-in for React Native's new-architecture entry point, whose load sets feature flags in
// native code that can't load on a desktop JVM: a Robolectric shadow whose load does nothing.
package com.facebook.react.defaults;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DefaultNewArchitectureEntryPoint.class)
public class ShadowDefaultNewArchitectureEntryPoint {
  @Implementation
  protected static void load(
      boolean turboModulesEnabled, boolean fabricEnabled, boolean bridgelessEnabled) {}
}
