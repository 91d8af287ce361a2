package br.com.torrodex;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.x0_2;

public class FilterTouchesViewManager extends SimpleViewManager<View> {
  /**
   * Returned by getName; it must match the name used on the JavaScript side.
   */
  public static final String REACT_CLASS = "FilterTouchesView";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected View createViewInstance(x0_2 reactContext) {
    View view = new View(reactContext);
    // Android drops touches delivered while another window covers this view, so overlays cannot
    // pass taps through to it.
    view.setFilterTouchesWhenObscured(true);
    return view;
  }
}
