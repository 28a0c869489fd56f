/*
 * Registers the restart module with the TurboModule loader. getModule builds a new module only for
 * the exact name "ReactNativeRestart" and returns null for any other name. The info provider
 * describes that one module as a TurboModule that is created lazily and cannot replace an existing
 * module registered under the same name.
 */
package syrovan.reactnative.restart

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class ReactNativeRestartPackage : TurboReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == ReactNativeRestartModule.NAME) {
      ReactNativeRestartModule(reactContext)
    } else {
      null
    }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
    ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // The single name serves as the map key and as both the name and class-name entries of the
      // module info.
      moduleInfos[ReactNativeRestartModule.NAME] =
        ReactModuleInfo(
          ReactNativeRestartModule.NAME,
          ReactNativeRestartModule.NAME,
          false, // canOverrideExistingModule
          false, // needsEagerInit
          true, // hasConstants
          false, // isCxxModule
          true // isTurboModule
        )
      moduleInfos
    }
}
