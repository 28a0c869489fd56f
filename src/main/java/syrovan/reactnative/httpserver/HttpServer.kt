/*
 * Runs an embedded NanoHTTPD server that hands each incoming request to JavaScript and blocks
 * until JavaScript supplies the answer. serve turns the session into a map holding the id, method,
 * URI, query, client address, headers and, for body-bearing methods, the body as blob data, then
 * emits it as a device event. response, transfer and transferRange, called later with the same
 * requestId, each put a finished Response into the shared responses map. The serving thread polls
 * that map and returns whatever arrives for its id, so every emitted request needs one of those
 * three calls before the client gets an answer.
 */
package syrovan.reactnative.httpserver

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import syrovan.reactnative.blobdata.DataFormat
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.Random
import java.util.concurrent.ConcurrentHashMap

class HttpServer(
  val app: String,
  port: Int,
  reactApplicationContext: ReactApplicationContext
) : NanoHTTPD(port) {
  val reactContext: ReactApplicationContext = reactApplicationContext
  val listenPort: Int = port
  /**
   * Hand-off between the threads that call response, transfer or transferRange and the server
   * threads waiting in serve, keyed by requestId; it is a concurrent map because both sides touch
   * it at the same time.
   */
  val responses: ConcurrentHashMap<String, Response> = ConcurrentHashMap<String, Response>()

  override fun serve(session: IHTTPSession): Response? {
    val random = Random()
    // The id is the current epoch milliseconds and a random number below 1000000 joined by an
    // underscore; it only has to keep concurrent requests apart until their responses are
    // collected.
    val requestId = String.format("%d_%d", System.currentTimeMillis(), random.nextInt(1000000))
    val method = session.method.toString().uppercase()

    val request = Arguments.createMap()
    request.putString("requestId", requestId)
    request.putString("method", method)
    request.putString("uri", session.uri)
    request.putString("queryString", session.queryParameterString)
    request.putString("remoteIpAddress", session.remoteIpAddress)

    val headers = Arguments.createMap()
    for (entry in session.headers) {
      headers.putString(entry.key, entry.value)
    }
    request.putMap("headers", headers)

    // Add body data
    val hasBlobBody = method == "POST" || method == "PUT" || method == "PATCH"
    // DELETE bodies are read as well; any failure below is printed and the request is still
    // emitted, just without body or data.
    if (method == "DELETE" || hasBlobBody) {
      try {
        val inputStream = session.inputStream
        val contentLength = session.headers["content-length"]
        if (contentLength != null) {
          // Marked and reset so that parseBody below reads the same bytes again.
          inputStream.mark(contentLength.toInt())
          // readBody stops early at end of stream, so the blob can be shorter than the declared
          // length; the mark limit equals content-length, so reset stays valid after that many
          // bytes are read.
          val buffer = readBody(inputStream, contentLength.toInt())
          inputStream.reset()
          val blob = DataFormat(reactContext).convertBytesToBlobData(buffer)
          request.putMap("body", blob)
        }

        // 带有 Content-Type 为 application/x-www-form-urlencoded 的请求
        session.parseBody(HashMap<String, String>())
        // For URL-encoded forms NanoHTTPD's parseBody replaces the query parameter string with the
        // raw form body, so data then holds the form fields; otherwise it repeats the URL query.
        request.putString("data", session.queryParameterString)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    val eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    // The event name is prefixed with the app key, e.g. app "demo" emits on
    // "demo:HttpServerRequest", so several servers can run side by side with their own JavaScript
    // listeners.
    val eventId = String.format("%s:%s", app, EVENT_ID)
    eventEmitter.emit(eventId, request)

    // Wait for response
    while (true) {
      // This NanoHTTPD worker thread waits here, checking every 8 ms, until a response for its id
      // is stored; the loop has no other exit. Removing the entry keeps answered requests from
      // piling up in the map.
      val response = responses[requestId]
      if (response != null) {
        responses.remove(requestId)
        return response
      }
      try {
        Thread.sleep(8)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  private fun readBody(input: InputStream, length: Int): ByteArray {
    // Reads at most length bytes in 8192-byte chunks; e.g. a length of 20000 takes reads of 8192,
    // 8192 and 3616. The initial capacity is capped so a large declared length does not
    // pre-allocate that much.
    val out = ByteArrayOutputStream(minOf(length, 8192))
    val chunk = ByteArray(8192)
    var remaining = length
    while (remaining > 0) {
      val n = input.read(chunk, 0, minOf(chunk.size, remaining))
      if (n < 0) break
      out.write(chunk, 0, n)
      remaining -= n
    }
    return out.toByteArray()
  }

  fun response(requestId: String, statusCode: Int, mimeType: String, body: String) {
    // The numeric statusCode is mapped through NanoHTTPD's Status lookup before building a
    // fixed-length text response.
    val response = newFixedLengthResponse(Response.Status.lookup(statusCode), mimeType, body)
    responses[requestId] = response
  }

  fun transfer(requestId: String, mimeType: String, path: String) {
    try {
      // File.length() gives 0 for a missing file, and the FileInputStream that follows then
      // throws, which becomes a 404 entry.
      val file = File(path)
      val fileSize = file.length()
      val fis = FileInputStream(file)

      val response = newFixedLengthResponse(Response.Status.OK, mimeType, fis, fileSize)
      response.addHeader("Accept-Ranges", "bytes")
      response.addHeader("Content-Length", fileSize.toString())
      responses[requestId] = response
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
      responses[requestId] = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html; charset=UTF-8", "Not Found")
    }
  }

  /**
   * A negative rangeEnd means an open-ended range from rangeBegin to the end. With a 1000-byte
   * file, begin 200 and end 499 send 300 bytes labelled bytes 200-499/1000; begin 200 with end -1
   * sends 800 bytes labelled bytes 200-999/1000.
   */
  fun transferRange(requestId: String, mimeType: String, path: String, rangeBegin: Long, rangeEnd: Long) {
    val file = File(path)
    val fileSize = file.length()

    try {
      if (rangeEnd >= 0) {
        // A closed range must be ordered and lie wholly inside the file, otherwise the answer is
        // 416.
        if (rangeBegin > rangeEnd || rangeBegin >= fileSize || rangeEnd >= fileSize) {
          responses[requestId] = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, mimeType, "Range Not Satisfiable")
          return
        }

        val fis = FileInputStream(file)
        fis.skip(rangeBegin)

        val bytesToRead = rangeEnd - rangeBegin + 1
        val response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, fis, bytesToRead)

        response.addHeader("Accept-Ranges", "bytes")
        val contentRange = String.format("bytes %d-%d/%d", rangeBegin, rangeEnd, fileSize)
        response.addHeader("Content-Range", contentRange)
        responses[requestId] = response
        return
      }
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
      responses[requestId] = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html; charset=UTF-8", "Not Found")
      return
    } catch (e: IOException) {
      e.printStackTrace()
      responses[requestId] = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, mimeType, "Range Not Satisfiable")
      return
    }

    val length = fileSize - rangeBegin
    // A begin at or past the end of an existing file gives 416; a missing file passes this check
    // because its length reads as 0, and it reaches the 404 branch below.
    if (length <= 0 && file.exists()) {
      responses[requestId] = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, mimeType, "Range Not Satisfiable")
      return
    }

    try {
      val fis = FileInputStream(file)
      fis.skip(rangeBegin)

      val response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, fis, length)
      response.addHeader("Accept-Ranges", "bytes")
      val contentRange = String.format("bytes %d-%d/%d", rangeBegin, rangeBegin + length - 1, fileSize)
      response.addHeader("Content-Range", contentRange)
      responses[requestId] = response
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
      responses[requestId] = newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html; charset=UTF-8", "Not Found")
    } catch (e: IOException) {
      e.printStackTrace()
      responses[requestId] = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, mimeType, "Range Not Satisfiable")
    }
  }

  companion object {
    const val EVENT_ID = "HttpServerRequest"
    const val TAG = "HttpServer"
  }
}
