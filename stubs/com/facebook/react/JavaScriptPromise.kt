// Stand-in for the promise that JavaScript awaits on a native module's call (React Native's
// PromiseImpl builds a JNI-backed map when it rejects): resolve(value) completes the future with
// the value, reject(code, message), the form the modules call, fails it with the message.
package com.facebook.react

import com.facebook.react.bridge.Promise
import java.lang.reflect.Proxy
import java.util.concurrent.CompletableFuture

fun javaScriptPromise(result: CompletableFuture<Any?>): Promise =
  Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
    if (method.name == "resolve") result.complete(args[0]) else result.completeExceptionally(Exception(args[1] as String?))
    null
  } as Promise
