/*
 * Hands React Native the app's two native modules, MedalliaModule and PushPermissionModule, each
 * built on the context it is given. It supplies no view managers. AppHost and the host key the
 * modules by getName, so their order in the list does not matter there.
 */
package br.com.torrodex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppModulesPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // This package supplies only native modules, so no view managers are registered.
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new MedalliaModule(reactContext));
    modules.add(new PushPermissionModule(reactContext));
    return modules;
  }
}
