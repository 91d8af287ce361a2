package br.com.torrodex.host;

import com.facebook.react.bridge.Promise;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stand-in for the host's promise (React Native's own builds a native map when rejected): records
 * how a module settled it.
 */
public class RecordingPromise {
  /** "resolve" or "reject", null while pending. */
  public String how;
  /** The arguments of that call: the value, or the code, message and cause. */
  public Object[] with;

  public final Promise promise = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(),
      new Class<?>[] {Promise.class}, (proxy, method, args) -> {
        how = method.getName();
        with = args;
        return null;
      });

  @Override
  public String toString() {
    return how == null ? "pending" : how + " " + Arrays.toString(with);
  }
}
