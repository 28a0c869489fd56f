/*
 * Builds an Android Intent from a JavaScript object and starts it from the current activity,
 * resolving the promise once startActivity returns. Optional payload fields are applied in a fixed
 * order: component, action, data, identifier, MIME type, categories, extras, flags, and finally
 * the choice of chooser. For most string keys an empty string counts the same as a missing one.
 * Any exception thrown while building or launching rejects the promise with that exception's
 * message, for example when no app can handle the intent.
 */
package syrovan.reactnative.sendintent

import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = ReactNativeSendIntentModule.NAME)
class ReactNativeSendIntentModule(reactContext: ReactApplicationContext) :
  NativeReactNativeSendIntentSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  companion object {
    const val NAME = "ReactNativeSendIntent"
  }

  override fun sendIntent(payload: ReadableMap, promise: Promise) {
    val activity = reactApplicationContext.currentActivity

    if (activity == null) {
      promise.reject("Error","Get Current Activity Failed")
      return
    }

    try {
      val intent = Intent()
      // component
      val packageName = payload.getString("packageName")
      if (!packageName.isNullOrEmpty()) {
        val className = payload.getString("className")
        // A null className restricts the intent to the package only. An explicit empty className
        // sets neither, so the system resolves the intent with no package limit. For example,
        // {packageName: "p"} sets package p, while {packageName: "p", className: ""} sets nothing.
        if (className != null) {
          if (className != "") {
            intent.setClassName(packageName, className)
          }
        } else {
          intent.setPackage(packageName)
        }
      }
      // action
      if (!payload.getString("action").isNullOrEmpty()) {
        intent.setAction(payload.getString("action"))
      }
      // data
      if (!payload.getString("data").isNullOrEmpty()) {
        intent.setData(Uri.parse(payload.getString("data")))
      }
      // identifier
      if (!payload.getString("identifier").isNullOrEmpty()) {
        intent.setIdentifier(payload.getString("identifier")!!)
      }
      // mimeType
      if (!payload.getString("mimeType").isNullOrEmpty()) {
        // setType alone would clear the data set above.
        intent.setDataAndType(intent.data, payload.getString("mimeType")!!)
      }
      // categories
      payload.getArray("categories")?.let { categories ->
        val categoriesCount = categories.size()
        for (index in 0 until categoriesCount) {
          val category = categories.getString(index)
          // An entry that is exactly the empty string is skipped.
          if (category != "") {
            intent.addCategory(category)
          }
        }
      }
      // extras
      payload.getArray("extras")?.let { extras ->
        val extrasCount = extras.size()
        for (index in 0 until extrasCount) {
          val extra = extras.getMap(index)
          extra?.let {
            val key = it.getString("key")
            if (!key.isNullOrEmpty()) {
              // The JavaScript value decides the extra's type. Every number becomes a Double
              // extra, so 3 arrives as 3.0, and the receiving app must read it as a double.
              when (it.getType("value")) {
                ReadableType.Boolean -> {
                  intent.putExtra(key, it.getBoolean("value"))
                }
                ReadableType.String -> {
                  intent.putExtra(key, it.getString("value"))
                }
                ReadableType.Number -> {
                  intent.putExtra(key, it.getDouble("value"))
                }
                // Null, array and map values are dropped. return@let leaves only this entry's
                // block, so the loop goes on to the next extra.
                ReadableType.Null, ReadableType.Array, ReadableType.Map -> { return@let }
              }
            }
          }
        }
      }
      // flags
      if (payload.hasKey("flags") && payload.getType("flags") == ReadableType.Number) {
        // Flags are used only when given as a number. setFlags replaces the whole flag set rather
        // than adding to it.
        intent.setFlags(payload.getInt("flags"))
      }

      // startActivity
      if (payload.hasKey("showChooser")) {
        // When showChooser is true, the intent is wrapped in a system chooser titled by
        // chooserTitle, which may be null. When it is false or absent, the intent starts directly.
        if (payload.getBoolean("showChooser")) {
          activity.startActivity(
            Intent.createChooser(intent, payload.getString("chooserTitle"))
          )
        } else {
          activity.startActivity(intent)
        }
      } else {
        activity.startActivity(intent)
      }

      promise.resolve(null)
    } catch (e: Exception) {
      e.printStackTrace()
      promise.reject("Error",e.message)
    }
  }
}
