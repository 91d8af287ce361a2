/*
 * Passes the user's answer to the push-permission prompt back to the live PushPermissionModule.
 */
package br.com.torrodex

import android.content.pm.PackageManager
import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {

  /** The name under which the JavaScript side registers its root component. */
  override fun getMainComponentName(): String = "torrodex"

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only PushPermissionModule's request code is forwarded. An empty grantResults, which Android
    // sends when the prompt is interrupted, counts as denied.
    if (requestCode == PushPermissionModule.PERMISSION_REQUEST_CODE) {
      val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
      // If no React context exists yet, or the module is not registered, the ?. chain drops the
      // answer.
      reactInstanceManager.currentReactContext
          ?.getNativeModule(PushPermissionModule::class.java)
          ?.onPermissionResult(granted)
    }
  }
}
