/*
 * Robolectric creates the application from the manifest, and the first test checks that it is
 * MainApplication and that HostReactContext finds each module by name through that app's packages.
 * The second test checks that each of the three packages reports exactly one module, under its
 * module's NAME, marked as a TurboModule.
 */
package video.res

import com.facebook.react.HostReactContext
import com.facebook.react.modules.blob.BlobModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import syrovan.reactnative.httpserver.ReactNativeHttpServerModule
import syrovan.reactnative.httpserver.ReactNativeHttpServerPackage
import syrovan.reactnative.restart.ReactNativeRestartModule
import syrovan.reactnative.restart.ReactNativeRestartPackage
import syrovan.reactnative.sendintent.ReactNativeSendIntentModule
import syrovan.reactnative.sendintent.ReactNativeSendIntentPackage

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  @Test
  fun bootsFromTheManifestAndItsPackagesYieldTheModulesByName() {
    val app = RuntimeEnvironment.getApplication()
    assertTrue(app is MainApplication)
    val context = HostReactContext(app) { _, _ -> }
    assertTrue(context.getNativeModule("ReactNativeHttpServer") is ReactNativeHttpServerModule)
    assertTrue(context.getNativeModule("ReactNativeRestart") is ReactNativeRestartModule)
    assertTrue(context.getNativeModule("ReactNativeSendIntent") is ReactNativeSendIntentModule)
    // BlobModule, which the server module uses to hand request bodies to JavaScript, is found
    // among the same packages.
    assertTrue(context.getNativeModule("BlobModule") is BlobModule)
    // A name that no package can create gives null.
    assertNull(context.getNativeModule("Unknown"))
  }

  @Test
  fun eachPackageRegistersItsNameAsATurboModule() {
    val packages = mapOf(
      ReactNativeHttpServerModule.NAME to ReactNativeHttpServerPackage(),
      ReactNativeRestartModule.NAME to ReactNativeRestartPackage(),
      ReactNativeSendIntentModule.NAME to ReactNativeSendIntentPackage()
    )
    for ((name, reactPackage) in packages) {
      val infos = reactPackage.reactModuleInfoProvider.getReactModuleInfos()
      // Each package lists only its own module.
      assertEquals(setOf(name), infos.keys)
      assertEquals(name, infos[name]!!.name())
      assertTrue(infos[name]!!.isTurboModule)
    }
  }
}
