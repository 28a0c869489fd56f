package syrovan.reactnative.blobdata

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.blob.BlobModule

class DataFormat(val reactContext: ReactApplicationContext) {
  /**
   * Stores the bytes in React Native's BlobModule and returns the blob data (blobId, offset,
   * size) from which JavaScript makes a Blob.
   */
  fun convertBytesToBlobData(bytes: ByteArray): WritableMap {
    val blobModule = reactContext.getNativeModule(BlobModule::class.java)!!
    val blob = Arguments.createMap()
    blob.putString("blobId", blobModule.store(bytes))
    blob.putInt("offset", 0)
    blob.putInt("size", bytes.size)
    return blob
  }
}
