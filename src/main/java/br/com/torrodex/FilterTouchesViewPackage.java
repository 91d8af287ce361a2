/*
 * Bundles the touch-filtering view manager into a React Native package for the app to register,
 * supplying one view manager and no native modules.
 */
package br.com.torrodex;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterTouchesViewPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> viewManagers = new ArrayList<>();
    viewManagers.add(new FilterTouchesViewManager());
    return viewManagers;
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Empty because the package offers only a view, with no module methods callable from
    // JavaScript.
    return Collections.emptyList();
  }
}
