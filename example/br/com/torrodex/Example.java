/*
 * Runs a script of JavaScript-style calls against the app's native code on the JVM under
 * Robolectric, using one AppHost for the whole run. Each non-blank line of the file named by the
 * calls system property is a JSON array whose first element picks the action. "grant" grants a
 * permission, and a view manager's name creates that view. Any other name is treated as a native
 * module: the @ReactMethod named by the second element is invoked with the rest of the line as
 * arguments. Events emitted before a call stay in host.events, so each call prints only the ones
 * it added.
 */
package br.com.torrodex;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import br.com.torrodex.host.AppHost;
import br.com.torrodex.host.RecordingPromise;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start on this machine: does React Native's part (AppHost and the stand-ins in stubs/), then
 * makes the JavaScript calls of the file named by -Dcalls, one JSON array a line, printing what
 * each promise got and each event emitted.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    ShadowLog.stream = System.out;
    AppHost host = new AppHost();
    // Without -Dcalls, getProperty gives null and Paths.get throws before any line runs.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      if (line.isBlank()) {
        continue;
      }
      System.out.println("> " + line);
      JSONArray call = new JSONArray(line);
      String name = call.getString(0);
      // For example, ["grant","android.permission.POST_NOTIFICATIONS"], which later permission
      // checks in the run then see as granted.
      if (name.equals("grant")) {
        // As the user's Allow does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call.getString(1));
        System.out.println("granted " + call.getString(1));
      } else if (host.viewManagers.containsKey(name)) {
        View view = host.createView(name);
        System.out.println(view + " filterTouchesWhenObscured=" + view.getFilterTouchesWhenObscured());
      } else {
        NativeModule module = host.modules.get(name);
        // If a module has two @ReactMethod overloads with the same name, getMethods returns them
        // in no fixed order, so which one runs is not defined.
        Method method = Arrays.stream(module.getClass().getMethods())
            .filter(m -> m.getName().equals(call.optString(1)) && m.isAnnotationPresent(ReactMethod.class))
            .findFirst().orElseThrow(() -> new IllegalArgumentException("no such method: " + line));
        // The arguments of the line, then the promise.
        RecordingPromise promise = new RecordingPromise();
        Object[] args = new Object[method.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
          // For initialize(String, boolean, Promise) and the line
          // ["MedalliaModule","initialize","abc",true], length is 4. So i=0 gives "abc", i=1 gives
          // true, and i=2 gives the promise, because 4 < 4 is false. Every parameter past the
          // supplied values receives the same promise.
          Object arg = i + 2 < call.length() ? call.get(i + 2) : promise.promise;
          // A top-level JSON object becomes a JavaOnlyMap for ReadableMap parameters; nested
          // objects or arrays inside it are passed on as org.json values.
          if (arg instanceof JSONObject) {
            JSONObject json = (JSONObject) arg;
            List<Object> keysAndValues = new ArrayList<>();
            // JavaOnlyMap.of takes keys and values alternately, so {"store":"Paulista"} becomes
            // ("store","Paulista").
            json.keys().forEachRemaining(key -> keysAndValues.addAll(List.of(key, json.opt(key))));
            arg = JavaOnlyMap.of(keysAndValues.toArray());
          }
          args[i] = arg;
        }
        int seen = host.events.size();
        method.invoke(module, args);
        // The promise is printed right after the call returns, so a module that settles it later
        // shows "pending".
        System.out.println("promise: " + promise);
        for (Object[] event : host.events.subList(seen, host.events.size())) {
          System.out.println("event: " + Arrays.toString(event));
        }
      }
    }
  }
}
