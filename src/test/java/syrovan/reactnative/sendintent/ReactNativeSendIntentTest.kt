/*
 * Robolectric tests build payloads as JavaOnlyMap, the way JavaScript's arguments arrive, and
 * check the intent the module started from the current activity, which Robolectric records as the
 * next started activity. send returns a future that completes with the resolved value or fails
 * with the reject message.
 */
package syrovan.reactnative.sendintent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.react.HostReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.javaScriptPromise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class ReactNativeSendIntentTest {
  private val context = HostReactContext(RuntimeEnvironment.getApplication()) { _, _ -> }
  private val module = context.getNativeModule(ReactNativeSendIntentModule.NAME) as ReactNativeSendIntentModule
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

  private fun send(payload: JavaOnlyMap): CompletableFuture<Any?> =
    CompletableFuture<Any?>().also { module.sendIntent(payload, javaScriptPromise(it)) }

  /**
   * An extra is a map holding its key and its value.
   */
  private fun extra(key: String, value: Any?) = JavaOnlyMap.of("key", key, "value", value)

  @Test
  fun startsTheIntentBuiltFromThePayload() {
    context.onHostResume(activity)
    val sent = send(JavaOnlyMap.of(
      "packageName", "com.example", "className", "com.example.Player",
      "action", Intent.ACTION_VIEW, "data", "https://example.com/a.mp4", "identifier", "a",
      "mimeType", "video/mp4", "categories", JavaOnlyArray.of("", Intent.CATEGORY_BROWSABLE),
      "extras", JavaOnlyArray.of(
        extra("flag", true), extra("name", "a"), extra("count", 1.0),
        extra("none", null), extra("list", JavaOnlyArray()), extra("map", JavaOnlyMap()), extra("after", "b")
      ),
      "flags", Intent.FLAG_ACTIVITY_NEW_TASK.toDouble()
    ))
    // Success resolves with null.
    assertNull(sent.get())
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals("com.example/.Player", intent.component!!.flattenToShortString())
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals(Uri.parse("https://example.com/a.mp4"), intent.data)
    assertEquals("a", intent.identifier)
    assertEquals("video/mp4", intent.type)
    // The empty category is dropped, and only the non-empty one is added.
    assertEquals(setOf(Intent.CATEGORY_BROWSABLE), intent.categories)
    val extras = intent.extras!!
    // Extras whose value is null, an array or a map are left out, and the extra listed after them
    // is still added, so a skipped entry does not end the loop.
    assertEquals(setOf("flag", "name", "count", "after"), extras.keySet())
    assertEquals(true, extras.get("flag"))
    assertEquals("a", extras.get("name"))
    // A number stays a Double; it is not turned into an Int.
    assertEquals(1.0, extras.get("count"))
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
  }

  @Test
  fun classNameDecidesBetweenComponentPackageAndNeither() {
    context.onHostResume(activity)
    // A packageName without a className sets only the package, with no component.
    send(JavaOnlyMap.of("packageName", "com.example")).get()
    val packageOnly = shadowOf(activity).nextStartedActivity
    assertEquals("com.example", packageOnly.`package`)
    assertNull(packageOnly.component)
    // An empty className drops the packageName as well, so neither package nor component is set.
    send(JavaOnlyMap.of("packageName", "com.example", "className", "")).get()
    val neither = shadowOf(activity).nextStartedActivity
    assertNull(neither.`package`)
    assertNull(neither.component)
  }

  @Test
  fun showChooserStartsATitledChooser() {
    context.onHostResume(activity)
    // With showChooser the started intent is a chooser that carries the title and wraps the built
    // intent in EXTRA_INTENT.
    send(JavaOnlyMap.of("action", Intent.ACTION_SEND, "showChooser", true, "chooserTitle", "Share")).get()
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
    assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.action)
  }

  @Test
  fun rejectsWithoutAnActivityOrWhenBuildingFails() {
    // Without onHostResume there is no current activity, so the promise is rejected.
    val noActivity = runCatching { send(JavaOnlyMap.of("action", Intent.ACTION_VIEW)).get() }.exceptionOrNull()!!
    assertEquals("Get Current Activity Failed", noActivity.cause!!.message)

    context.onHostResume(activity)
    // A number where a category string is expected fails the cast; the error's message becomes the
    // rejection, and nothing is started.
    val failed = runCatching { send(JavaOnlyMap.of("categories", JavaOnlyArray.of(1.0))).get() }.exceptionOrNull()!!
    assertTrue(failed.cause!!.message!!.contains("cannot be cast"))
    assertNull(shadowOf(activity).nextStartedActivity)
  }
}
