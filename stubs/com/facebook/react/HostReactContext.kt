// Stand-in for React Native's host side (its runtime, module registry and the app's JavaScript),
// which can't run on a desktop JVM: device events go to a JavaScript-side listener, native modules
// are created by name from the packages that the app's ReactNativeHost gives React Native, and
// onHostResume sets the current activity.
package com.facebook.react

import android.app.Application
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule

class HostReactContext(application: Application, private val listener: (String, Any?) -> Unit) :
  BridgeReactContext(application) {
  private val packages = (application as ReactApplication).reactNativeHost.packages
  private val modules = HashMap<String, NativeModule>()

  override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
    jsInterface.cast(DeviceEventManagerModule.RCTDeviceEventEmitter { name, data -> listener(name, data) })

  @Synchronized
  override fun getNativeModule(moduleName: String): NativeModule? =
    modules[moduleName]
      ?: packages.filterIsInstance<BaseReactPackage>()
        .firstNotNullOfOrNull { it.getModule(moduleName, this) }
        ?.also { modules[moduleName] = it }

  override fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? =
    nativeModuleInterface.cast(getNativeModule(nativeModuleInterface.getAnnotation(ReactModule::class.java).name))

  override fun getNativeModules(): Collection<NativeModule> = modules.values
}
