/*
 * Exposes the HTTP server to JavaScript as a native module, keeping one HttpServer per app key in
 * httpServerMap. start creates and launches a server for a new key. response, transfer and
 * transferRange route a JavaScript answer to that app's server and do nothing when the app has no
 * server. getIp reports a local IPv4 address.
 */
package syrovan.reactnative.httpserver

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

@ReactModule(name = ReactNativeHttpServerModule.NAME)
class ReactNativeHttpServerModule(reactContext: ReactApplicationContext) :
  NativeReactNativeHttpServerSpec(reactContext) {
  override fun getName(): String {
    return NAME
  }

  var httpServerMap: HashMap<String, HttpServer> = HashMap()

  /**
   * Returns the first non-loopback IPv4 address in interface enumeration order, or null when none
   * is found or listing interfaces throws.
   */
  override fun getIp(): String? {
    try {
      val networkInterfaces = NetworkInterface.getNetworkInterfaces()
      while (networkInterfaces.hasMoreElements()) {
        val networkInterface = networkInterfaces.nextElement()
        val inetAddresses = networkInterface.inetAddresses
        while (inetAddresses.hasMoreElements()) {
          val inetAddress = inetAddresses.nextElement()
          if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
            return inetAddress.hostAddress
          }
        }
      }
    } catch (e: SocketException) {
      e.printStackTrace()
    }
    return null
  }

  override fun start(app: String, port: Double, promise: Promise) {
    val httpServer = httpServerMap[app]

    // An existing server for this app resolves with its own port even when a different port is
    // asked for.
    if (httpServer != null) {
      promise.resolve(httpServer.listenPort)
      return
    }

    // JavaScript numbers arrive as Double; toInt drops any fraction, and only 1 to 65535 is
    // accepted.
    val newPort = port.toInt()
    if (newPort > 0 && newPort < 65536) {
      try {
        val server = HttpServer(app, newPort, reactApplicationContext)
        server.start()
        // The server is registered only after start succeeds, so a failed bind leaves no map entry
        // and the promise is rejected with the IOException message.
        httpServerMap[app] = server
        promise.resolve(newPort)
      } catch (e: IOException) {
        e.printStackTrace()
        promise.reject("Error", e.message)
      }
      return
    }
    promise.reject("Error", "Invalid port")
  }

  override fun stop(app: String) {
    val httpServer = httpServerMap[app]
    if (httpServer != null) {
      httpServer.stop()
      // Removing the entry after stopping lets a later start for the same app build a fresh
      // server.
      httpServerMap.remove(app)
    }
  }

  override fun response(
    app: String,
    requestId: String,
    statusCode: Double,
    mimeType: String,
    body: String
  ) {
    val httpServer = httpServerMap[app]
    httpServer?.response(requestId, statusCode.toInt(), mimeType, body)
  }

  override fun transfer(app: String, requestId: String, mimeType: String, filePath: String) {
    val httpServer = httpServerMap[app]
    httpServer?.transfer(requestId, mimeType, filePath)
  }

  override fun transferRange(app: String, requestId: String, mimeType: String, filePath: String, rangeBegin: Double, rangeEnd: Double) {
    val httpServer = httpServerMap[app]
    // Double-to-Long keeps a negative rangeEnd negative, which HttpServer treats as an open-ended
    // range.
    httpServer?.transferRange(requestId, mimeType, filePath, rangeBegin.toLong(), rangeEnd.toLong())
  }

  companion object {
    const val NAME = "ReactNativeHttpServer"
  }
}
