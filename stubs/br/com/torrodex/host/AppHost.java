package br.com.torrodex.host;

import android.app.Activity;
import android.view.View;

import br.com.torrodex.MainApplication;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's instance manager, whose bridge cannot load on the JVM: builds the
 * React context on the application with a resumed activity, then creates the modules and view
 * managers of the app's own packages that MainApplication's host lists, keyed by their names.
 */
public class AppHost {
  public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
  public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  /** What the JavaScript side got: each event emitted, as in ShadowReactContext. */
  public final List<Object[]> events = ((ShadowReactContext) Shadow.extract(context)).events;
  public final Map<String, NativeModule> modules = new HashMap<>();
  public final Map<String, ViewManager> viewManagers = new HashMap<>();

  @SuppressWarnings("unchecked")
  public AppHost() throws Exception {
    context.onHostResume(activity);
    // React Native calls the protected getPackages from inside.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(new MainApplication().getReactNativeHost())) {
      // MainReactPackage is lazy: it creates its modules only on a device.
      if (reactPackage instanceof MainReactPackage) {
        continue;
      }
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
      for (ViewManager manager : reactPackage.createViewManagers(context)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
  }

  /** Creates a view of the named manager as React Native's UI manager does. */
  public View createView(String name) {
    return viewManagers.get(name).createView(1, new ThemedReactContext(context, activity), null, null, null);
  }
}
