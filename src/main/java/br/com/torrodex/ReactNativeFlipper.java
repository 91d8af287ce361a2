package br.com.torrodex;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * initializeFlipper does nothing, so calls to it are harmless no-ops.
 */
public class ReactNativeFlipper {
  // Flipper is not initialized in this build.
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
