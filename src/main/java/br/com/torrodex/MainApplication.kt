package br.com.torrodex

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage

class MainApplication : Application(), ReactApplication {

  /**
   * AppHost reads getPackages from this host by reflection, so packages listed here reach the
   * tests.
   */
  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        // There is no autolinking here, so every package is listed by hand.
        override fun getPackages(): List<ReactPackage> =
            listOf(MainReactPackage(), FilterTouchesViewPackage(), AppModulesPackage())

        // The entry module the bundle is built from, named without its extension.
        override fun getJSMainModuleName(): String = "index"

        // Release build: the bundle comes from the assets, with no developer support.
        override fun getUseDeveloperSupport(): Boolean = false
      }

  override fun onCreate() {
    super.onCreate()
    ReactNativeFlipper.initializeFlipper(this, reactNativeHost.reactInstanceManager)
  }
}
