/*
 * Registers the send-intent module with the TurboModule loader. getModule creates the module only
 * when asked for "ReactNativeSendIntent" and returns null for every other name. The info provider
 * reports that one module as a lazily created TurboModule that has constants and may not override
 * an existing module of the same name.
 */
package syrovan.reactnative.sendintent

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class ReactNativeSendIntentPackage : TurboReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == ReactNativeSendIntentModule.NAME) {
      ReactNativeSendIntentModule(reactContext)
    } else {
      null
    }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
    ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // The module name fills the map key and both the name and class-name fields.
      moduleInfos[ReactNativeSendIntentModule.NAME] =
        ReactModuleInfo(
          ReactNativeSendIntentModule.NAME,
          ReactNativeSendIntentModule.NAME,
          false, // canOverrideExistingModule
          false, // needsEagerInit
          true, // hasConstants
          false, // isCxxModule
          true // isTurboModule
        )
      moduleInfos
    }
}
