/*
 * Robolectric tests drive the HTTP server module over real loopback sockets with the JDK
 * HttpClient, while the test plays JavaScript's part. The context's listener puts each device
 * event into a queue, and exchange takes the next event and answers it with response, transfer or
 * transferRange before it waits for the client's reply. Every test serves app "app" on a port
 * found free beforehand, and stopServers stops it after each test.
 */
package syrovan.reactnative.httpserver

import com.facebook.react.HostReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.javaScriptPromise
import com.facebook.react.modules.blob.BlobModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ConnectException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpRequest.BodyPublishers
import java.net.http.HttpResponse
import java.net.http.HttpResponse.BodyHandlers
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReactNativeHttpServerTest {
  /**
   * A blocking queue lets the test thread wait for the request event that the server raises while
   * the client's request is still in flight.
   */
  private val events = LinkedBlockingQueue<Pair<String, ReadableMap>>()
  private val context = HostReactContext(RuntimeEnvironment.getApplication()) { name, data -> events.add(name to data as ReadableMap) }
  private val module = context.getNativeModule(ReactNativeHttpServerModule.NAME) as ReactNativeHttpServerModule
  private val client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()
  /**
   * Binding port 0 makes the OS pick a free port, and the socket is closed at once so the module
   * can bind that port.
   */
  private val port = ServerSocket(0).use { it.localPort }

  @After
  fun stopServers() {
    module.stop("app")
  }

  /**
   * The future completes with the value the module resolves, or fails with its reject message; the
   * port goes in as a double, as JavaScript would pass it.
   */
  private fun start(app: String, port: Int): CompletableFuture<Any?> =
    CompletableFuture<Any?>().also { module.start(app, port.toDouble(), javaScriptPromise(it)) }

  /** Sends the request, hands its event to answer as JavaScript would, and returns the reply. */
  private fun exchange(request: HttpRequest.Builder, answer: (ReadableMap) -> Unit): HttpResponse<String> {
    // Sent asynchronously because the server replies only after answer runs on this same thread,
    // so a blocking send would never return.
    val reply = client.sendAsync(request.build(), BodyHandlers.ofString())
    // Waits at most ten seconds; a missing event yields null, and the !! turns that into a test
    // failure instead of a hang.
    val (name, event) = events.poll(10, TimeUnit.SECONDS)!!
    // Event names carry the app name as a prefix.
    assertEquals("app:HttpServerRequest", name)
    answer(event)
    return reply.get(10, TimeUnit.SECONDS)
  }

  private fun url(path: String) = HttpRequest.newBuilder(URI("http://127.0.0.1:$port$path"))

  @Test
  fun formPostReachesJavaScriptAndItsAnswerReachesTheClient() {
    // start resolves with the port it bound.
    assertEquals(port, start("app", port).get())
    val began = System.nanoTime()
    val reply = exchange(
      url("/form?x=1").header("Content-Type", "application/x-www-form-urlencoded").POST(BodyPublishers.ofString("payload=1"))
    ) { request ->
      assertEquals("POST", request.getString("method"))
      assertEquals("/form", request.getString("uri"))
      assertEquals("x=1", request.getString("queryString"))
      assertEquals("127.0.0.1", request.getString("remoteIpAddress"))
      // The client sent "Content-Type", but the event's header keys are lower case.
      assertEquals("application/x-www-form-urlencoded", request.getMap("headers")!!.getString("content-type"))
      assertEquals("payload=1", request.getString("data"))
      // The body also arrives as blob data (blobId, offset, size), which BlobModule resolves back
      // to the same bytes as "data".
      val body = request.getMap("body")!!
      val blobModule = context.getNativeModule(BlobModule::class.java)!!
      assertEquals("payload=1", String(blobModule.resolve(body.getString("blobId"), body.getInt("offset"), body.getInt("size"))!!))
      module.response("app", request.getString("requestId")!!, 201.0, "text/plain", "done")
    }
    // The whole round trip, including JavaScript's answer, must take under three seconds.
    assertTrue(System.nanoTime() - began < TimeUnit.SECONDS.toNanos(3))
    assertEquals(201, reply.statusCode())
    // The mimeType passed to response becomes the reply's Content-Type.
    assertEquals("text/plain", reply.headers().firstValue("Content-Type").get())
    assertEquals("done", reply.body())
  }

  @Test
  fun everyMethodWithABodyCarriesItAndGetDoesNot() {
    start("app", port).get()
    for (method in listOf("PUT", "PATCH", "DELETE", "GET")) {
      val body = if (method == "GET") BodyPublishers.noBody() else BodyPublishers.ofString("x")
      exchange(url("/").method(method, body)) { request ->
        assertEquals(method, request.getString("method"))
        // Only GET requests carry no "body" key in the event.
        assertEquals(method != "GET", request.hasKey("body"))
        module.response("app", request.getString("requestId")!!, 200.0, "text/plain", "")
      }
    }
  }

  @Test
  fun startResolvesTheRunningPortRejectsBadOrBusyPortsAndStopStops() {
    assertEquals(port, start("app", port).get())
    // Starting an app that is already running does not move it: the promise resolves with the port
    // in use, not port + 1.
    assertEquals(port, start("app", port + 1).get())
    // Ports 0 and 65536 lie outside 1..65535; get wraps the rejection in an ExecutionException, so
    // the message sits on its cause.
    for (bad in listOf(0, 65536)) {
      val error = runCatching { start("other", bad).get() }.exceptionOrNull()!!
      assertEquals("Invalid port", error.cause!!.message)
    }
    // A second app on a port already bound fails, and it has already failed by the time start
    // returns, since the future is checked without waiting.
    assertTrue(start("other", port).isCompletedExceptionally)
    module.stop("app")
    // Once stopped, nothing listens on the port, so the connection is refused.
    val refused = runCatching { client.send(url("/").build(), BodyHandlers.ofString()) }.exceptionOrNull()
    assertTrue(refused is ConnectException)
  }

  @Test
  fun transfersWholeFilesAndRanges() {
    start("app", port).get()
    // A ten-byte file, so byte i holds the digit i.
    val file = File.createTempFile("video", ".bin").apply { writeText("0123456789"); deleteOnExit() }
    fun answer(reply: (String) -> Unit) = exchange(url("/")) { reply(it.getString("requestId")!!) }

    val whole = answer { module.transfer("app", it, "video/mp4", file.path) }
    assertEquals(200, whole.statusCode())
    assertEquals("0123456789", whole.body())
    // A path that does not exist is answered 404.
    assertEquals(404, answer { module.transfer("app", it, "video/mp4", file.path + ".missing") }.statusCode())

    // Begin 2 and end 5 are both inclusive: four bytes "2345", reported as "bytes 2-5/10".
    val range = answer { module.transferRange("app", it, "video/mp4", file.path, 2.0, 5.0) }
    assertEquals(206, range.statusCode())
    assertEquals("2345", range.body())
    assertEquals("bytes 2-5/10", range.headers().firstValue("Content-Range").get())
    // End -1 runs to the last byte: 7 to 9 gives "789".
    val openEnd = answer { module.transferRange("app", it, "video/mp4", file.path, 7.0, -1.0) }
    assertEquals(206, openEnd.statusCode())
    assertEquals("789", openEnd.body())
    assertEquals("bytes 7-9/10", openEnd.headers().firstValue("Content-Range").get())
    // End 10 lies past the last index, 9, so the range cannot be served and the reply is 416.
    assertEquals(416, answer { module.transferRange("app", it, "video/mp4", file.path, 5.0, 10.0) }.statusCode())
  }

  @Test
  fun getIpGivesANonLoopbackIpv4AddressWhenThereIsOne() {
    val ip = module.getIp()
    // What getIp must return depends on this machine, so the test checks for a non-loopback IPv4
    // address itself first.
    val any = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
      .any { it is Inet4Address && !it.isLoopbackAddress }
    if (!any) {
      assertNull(ip)
    } else {
      val address = InetAddress.getByName(ip)
      assertTrue(address is Inet4Address)
      assertFalse(address.isLoopbackAddress)
    }
  }
}
