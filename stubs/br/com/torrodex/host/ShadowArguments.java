package br.com.torrodex.host;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's host side: a Robolectric shadow that makes Arguments.createMap()
 * return React Native's own JavaOnlyMap, since the native WritableNativeMap cannot load on the JVM.
 */
@Implements(Arguments.class)
public class ShadowArguments {
  @Implementation
  protected static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
