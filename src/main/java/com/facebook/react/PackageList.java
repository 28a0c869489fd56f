package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

import syrovan.reactnative.httpserver.ReactNativeHttpServerPackage;
import syrovan.reactnative.restart.ReactNativeRestartPackage;
import syrovan.reactnative.sendintent.ReactNativeSendIntentPackage;

/**
 * The packages that React Native's autolinking lists for this app: its own main package and the
 * app's three native module packages.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {}

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new ReactNativeHttpServerPackage(),
      new ReactNativeRestartPackage(),
      new ReactNativeSendIntentPackage()
    ));
  }
}
