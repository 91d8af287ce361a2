/*
 * Registers a plain Android View with React Native, under the JavaScript name below, that drops
 * touches delivered while another window covers it.
 */
package br.com.torrodex;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class FilterTouchesViewManager extends SimpleViewManager<View> {
  public static final String REACT_CLASS = "FilterTouchesView";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected View createViewInstance(ThemedReactContext reactContext) {
    View view = new View(reactContext);
    // Set at creation, so each instance this manager builds filters obscured touches.
    view.setFilterTouchesWhenObscured(true);
    return view;
  }
}
