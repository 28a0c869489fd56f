/*
 * Exposes four app-lifecycle actions to JavaScript through the generated spec: quitting,
 * relaunching, recreating the current activity, and sending the task to the background. Each
 * action hops to the UI thread, looks up the current activity at that moment, and does nothing at
 * all when there is none. Exit and relaunch both end in exitProcess(0), so no code after them
 * runs, while restartActivity and moveTaskToBack leave the process alive.
 */
package syrovan.reactnative.restart

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import kotlin.system.exitProcess

@ReactModule(name = ReactNativeRestartModule.NAME)
class ReactNativeRestartModule(reactContext: ReactApplicationContext) :
  NativeReactNativeRestartSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  companion object {
    const val NAME = "ReactNativeRestart"
  }

  override fun exitApp() {
    UiThreadUtil.runOnUiThread {
      val currentActivity = reactApplicationContext.currentActivity
      if (currentActivity != null) {
        currentActivity.finishAffinity()
        exitProcess(0)
      }
    }
  }

  override fun restartApp() {
    UiThreadUtil.runOnUiThread {
      val currentActivity = reactApplicationContext.currentActivity
      if (currentActivity != null) {
        val launchIntent = reactApplicationContext.packageManager
          .getLaunchIntentForPackage(reactApplicationContext.packageName)
        // finishAffinity closes this activity and every activity below it in the same task.
        // startActivity then queues the launcher activity just before the process is killed.
        currentActivity.finishAffinity()
        currentActivity.startActivity(launchIntent)
        exitProcess(0)
      }
    }
  }

  override fun restartActivity() {
    UiThreadUtil.runOnUiThread {
      val currentActivity = reactApplicationContext.currentActivity
      if (currentActivity != null) {
        // Reusing the activity's own intent means the recreated activity gets the same action,
        // data and extras it was first started with.
        val intent = currentActivity.intent
        currentActivity.finish()
        currentActivity.startActivity(intent)
      }
    }
  }

  override fun moveTaskToBack() {
    UiThreadUtil.runOnUiThread {
      val currentActivity = reactApplicationContext.currentActivity
      if (currentActivity != null) {
        // Passing false allows the move only from the task's root activity; called from any other
        // activity, it does nothing.
        currentActivity.moveTaskToBack(false)
      }
    }
  }
}
