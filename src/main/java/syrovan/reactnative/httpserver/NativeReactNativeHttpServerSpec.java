/*
 * Declares the JavaScript-facing contract of the HTTP server module, an abstract module registered
 * as "ReactNativeHttpServer" whose methods a subclass implements. Every call names an app, and
 * each reply names the request it answers by requestId. Numbers are typed double because
 * JavaScript numbers cross the bridge that way.
 */
package syrovan.reactnative.httpserver;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeReactNativeHttpServerSpec
    extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "ReactNativeHttpServer";

  public NativeReactNativeHttpServerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Blocks the JavaScript thread and returns its value directly instead of through a promise; the
   * tests expect null when the host has no non-loopback IPv4 address.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable
  public abstract String getIp();

  @ReactMethod
  public abstract void start(String app, double port, Promise promise);

  @ReactMethod
  public abstract void stop(String app);

  @ReactMethod
  public abstract void response(
      String app, String requestId, double statusCode, String mimeType, String body);

  @ReactMethod
  public abstract void transfer(String app, String requestId, String mimeType, String filePath);

  /**
   * The range is inclusive at both ends, and a rangeEnd of -1 reads to the end of the file.
   */
  @ReactMethod
  public abstract void transferRange(
      String app,
      String requestId,
      String mimeType,
      String filePath,
      double rangeBegin,
      double rangeEnd);
}
