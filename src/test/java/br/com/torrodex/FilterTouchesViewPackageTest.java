/*
 * Checks that FilterTouchesViewPackage gives exactly one view manager, named FilterTouchesView,
 * and that the views it creates filter touches while obscured.
 */
package br.com.torrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterTouchesViewPackageTest {
  @Test
  public void theViewManagerCreatesAViewThatFiltersTouchesWhenObscured() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    List<ViewManager> managers = new FilterTouchesViewPackage().createViewManagers(context);
    assertEquals(1, managers.size());
    assertEquals("FilterTouchesView", managers.get(0).getName());

    // Tag 1 with null props, state and responder, as AppHost.createView passes. Here the themed
    // context wraps the application context rather than an activity.
    View view = managers.get(0).createView(1, new ThemedReactContext(context, context), null, null, null);
    assertTrue(view.getFilterTouchesWhenObscured());
  }
}
