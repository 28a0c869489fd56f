// Stand-in for React Native's native maps: Arguments.createMap makes a JNI-backed
// WritableNativeMap, which can't load on a desktop JVM; this Robolectric shadow makes
// react-android's pure-Java JavaOnlyMap instead.
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
  @Implementation
  protected static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
