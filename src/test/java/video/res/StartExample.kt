package video.res

import com.facebook.react.HostReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.javaScriptPromise
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import syrovan.reactnative.httpserver.ReactNativeHttpServerModule
import java.io.File
import java.net.URLConnection
import java.util.concurrent.CompletableFuture

/**
 * Starts the app here, run only when asked (see README): Robolectric creates MainApplication from
 * the manifest, the modules come from its packages through the host stand-in in stubs/, and this
 * plays the JavaScript side of the HTTP server until the process is stopped.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  private val root = File(System.getProperty("root")).canonicalFile
  private lateinit var server: ReactNativeHttpServerModule

  @Test
  fun serve() {
    val context = HostReactContext(RuntimeEnvironment.getApplication()) { _, request -> answer(request as ReadableMap) }
    server = context.getNativeModule(ReactNativeHttpServerModule.NAME) as ReactNativeHttpServerModule
    val port = CompletableFuture<Any?>()
    server.start("app", System.getProperty("port").toDouble(), javaScriptPromise(port))
    println("Serving $root on http://127.0.0.1:${port.get()}/")
    Thread.currentThread().join()
  }

  /** A GET for a file under root is sent whole, or its Range; anything else is answered 404. */
  private fun answer(request: ReadableMap) {
    val requestId = request.getString("requestId")!!
    val file = File(root, request.getString("uri")!!).canonicalFile
    val range = request.getMap("headers")!!.getString("range")
    val mimeType = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
    if (request.getString("method") != "GET" || !file.isFile || !file.path.startsWith(root.path + File.separator)) {
      server.response("app", requestId, 404.0, "text/plain", "Not Found")
    } else if (range == null) {
      server.transfer("app", requestId, mimeType, file.path)
    } else {
      val (begin, end) = range.removePrefix("bytes=").split("-")
      server.transferRange("app", requestId, mimeType, file.path, begin.toDouble(), end.ifEmpty { "-1" }.toDouble())
    }
  }
}
