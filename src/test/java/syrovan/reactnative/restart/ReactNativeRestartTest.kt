/*
 * Robolectric tests for the restart module: a security manager turns System.exit into a recorded
 * status and an exception, and the work the module posts to the UI thread runs when the main
 * looper idles. The activity starts with action "video.res.PLAY", so the intent that
 * restartActivity relaunches can be told apart from the app's launch intent.
 */
package syrovan.reactnative.restart

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.facebook.react.HostReactContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class ReactNativeRestartTest {
  private val context = HostReactContext(RuntimeEnvironment.getApplication()) { _, _ -> }
  private val module = context.getNativeModule(ReactNativeRestartModule.NAME) as ReactNativeRestartModule
  private val activity = Robolectric.buildActivity(Activity::class.java, Intent("video.res.PLAY")).setup().get()
  private val exits = mutableListOf<Int>()

  /** Turns the end of the process into an exception, so the test JVM lives on. */
  @Before
  fun catchExits() {
    System.setSecurityManager(object : SecurityManager() {
      override fun checkExit(status: Int) {
        exits.add(status)
        throw SecurityException("exit $status")
      }

      // Allowing every other check keeps the rest of the test, including the reset in
      // releaseExits, from being denied.
      override fun checkPermission(perm: Permission) {}
    })
  }

  @After
  fun releaseExits() {
    System.setSecurityManager(null)
  }

  /** Runs what the module posted to the UI thread; the process's end surfaces as an exception. */
  private fun runUiThread() {
    // runCatching swallows the SecurityException thrown by checkExit, while the status stays
    // recorded in exits.
    runCatching { shadowOf(Looper.getMainLooper()).idle() }
  }

  @Test
  fun restartAppStartsTheLaunchIntentFinishesTheTaskAndEndsTheProcess() {
    // onHostResume makes this the module's current activity; without it, every call does nothing,
    // as the last test shows.
    context.onHostResume(activity)
    module.restartApp()
    runUiThread()
    // The launch intent names the app's main activity, not the activity that was running.
    assertEquals("video.res/.MainActivity", shadowOf(activity).nextStartedActivity.component!!.flattenToShortString())
    assertTrue(activity.isFinishing)
    // The process ends exactly once, with status 0.
    assertEquals(listOf(0), exits)
  }

  @Test
  fun restartActivityExitAppAndMoveTaskToBackActOnTheCurrentActivity() {
    context.onHostResume(activity)
    module.moveTaskToBack()
    runUiThread()
    assertTrue(shadowOf(activity).isTaskMovedToBack)

    module.restartActivity()
    runUiThread()
    assertTrue(activity.isFinishing)
    assertEquals("video.res.PLAY", shadowOf(activity).nextStartedActivity.action)
    // Restarting the activity finishes and relaunches it but leaves the process running.
    assertEquals(listOf<Int>(), exits)

    // Clears the finishing flag left by restartActivity, so the finish done by exitApp can be
    // seen.
    shadowOf(activity).resetIsFinishing()
    module.exitApp()
    runUiThread()
    assertTrue(activity.isFinishing)
    assertEquals(listOf(0), exits)
  }

  @Test
  fun withoutACurrentActivityNothingHappens() {
    module.restartApp()
    module.restartActivity()
    module.moveTaskToBack()
    module.exitApp()
    runUiThread()
    assertFalse(activity.isFinishing)
    assertNull(shadowOf(activity).nextStartedActivity)
    assertFalse(shadowOf(activity).isTaskMovedToBack)
    assertEquals(listOf<Int>(), exits)
  }
}
