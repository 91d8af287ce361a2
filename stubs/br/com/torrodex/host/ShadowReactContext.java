package br.com.torrodex.host;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JavaScript side, which needs a live JavaScript engine: a Robolectric shadow of
 * ReactContext.getJSModule that returns a proxy of the asked interface, recording every call.
 */
@Implements(ReactContext.class)
public class ShadowReactContext {
  /** Each event emitted through this context, in order, as the arguments of its call: name, then params. */
  public final List<Object[]> events = new ArrayList<>();

  @Implementation
  protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
        new Class<?>[] {jsInterface}, (proxy, method, args) -> {
          events.add(args);
          return null;
        }));
  }
}
