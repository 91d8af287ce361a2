package br.com.torrodex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;

import br.com.torrodex.host.AppHost;
import br.com.torrodex.host.RecordingPromise;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PushPermissionModuleTest {
  private AppHost host;
  private PushPermissionModule module;

  @Before
  public void setUp() throws Exception {
    host = new AppHost();
    module = (PushPermissionModule) host.modules.get("PushPermissionModule");
  }

  /**
   * Asserts a resolve right after the call, so the module must settle the promise synchronously,
   * within the call.
   */
  private static ReadableMap resolved(Consumer<Promise> call) {
    RecordingPromise promise = new RecordingPromise();
    call.accept(promise.promise);
    assertEquals("resolve", promise.how);
    return (ReadableMap) promise.with[0];
  }

  private static void grant() {
    // Later checkSelfPermission calls in the same test see this permission as granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
  }

  /**
   * With no arguments this asserts that nothing was emitted; with (true, false) it asserts exactly
   * two events, in that order.
   */
  private void assertEvents(boolean... enabled) {
    assertEquals(enabled.length, host.events.size());
    for (int i = 0; i < enabled.length; i++) {
      Object[] event = host.events.get(i);
      assertEquals("onPushPermissionChanged", event[0]);
      assertEquals(enabled[i], ((ReadableMap) event[1]).getBoolean("enabled"));
      // The status string follows the flag: true pairs with "enabled" and false with "disabled".
      assertEquals(enabled[i] ? "enabled" : "disabled", ((ReadableMap) event[1]).getString("status"));
    }
  }

  @Test
  public void checkPushPermissionAndSalesforceStatusFollowThePermission() {
    // Before any grant, Robolectric reports the permission as not granted, so both calls report it
    // off.
    assertEquals("denied", resolved(module::checkPushPermission).getString("status"));
    ReadableMap status = resolved(module::getSalesforcePushStatus);
    assertEquals(false, status.getBoolean("isEnabled"));
    assertEquals("disabled", status.getString("status"));

    grant();
    ReadableMap check = resolved(module::checkPushPermission);
    assertEquals(true, check.getBoolean("hasPermission"));
    assertEquals("granted", check.getString("status"));
    status = resolved(module::getSalesforcePushStatus);
    assertEquals(true, status.getBoolean("isEnabled"));
    assertEquals("enabled", status.getString("status"));
  }

  @Test
  public void requestPushPermissionWithoutAnActivityIsRejected() {
    // With no current activity there is nothing to ask the user from, so the request must reject
    // with NO_ACTIVITY.
    host.context.onHostDestroy();
    RecordingPromise promise = new RecordingPromise();
    module.requestPushPermission(promise.promise);
    assertEquals("reject", promise.how);
    assertEquals("NO_ACTIVITY", promise.with[0]);
  }

  @Test
  public void requestPushPermissionAsksAndroidWhenNotGranted() {
    // When the permission is missing, the promise resolves at once with "requested" and
    // hasPermission false. The user's answer arrives later through onPermissionResult, so no event
    // is expected yet.
    ReadableMap result = resolved(module::requestPushPermission);
    assertEquals("requested", result.getString("status"));
    assertEquals(false, result.getBoolean("hasPermission"));
    PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
    assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    // The code must equal PERMISSION_REQUEST_CODE, because MainActivity forwards only results
    // carrying that code.
    assertEquals(PushPermissionModule.PERMISSION_REQUEST_CODE, request.requestCode);
    assertEvents();
  }

  @Test
  public void requestPushPermissionWhenGrantedEnablesPush() {
    grant();
    ReadableMap result = resolved(module::requestPushPermission);
    assertEquals("granted", result.getString("status"));
    // When the permission is already granted, no prompt is shown and exactly one enabled event is
    // emitted.
    assertNull(shadowOf(host.activity).getLastRequestedPermission());
    assertEvents(true);
  }

  @Test
  public void theUsersAnswerEnablesOrDisablesPush() {
    // These calls stand in for MainActivity forwarding a grant and then a denial; each one emits
    // its own event.
    module.onPermissionResult(true);
    module.onPermissionResult(false);
    assertEvents(true, false);
  }

  @Test
  public void enableAndDisableFromJavaScriptResolveAndEmit() {
    // Both calls resolve with success, and they emit enabled and then disabled, in call order.
    assertEquals(true, resolved(module::enablePushInSalesforce).getBoolean("success"));
    assertEquals(true, resolved(module::disablePushInSalesforce).getBoolean("success"));
    assertEvents(true, false);
  }

  @Test
  public void createNotificationChannelMakesAHighImportanceChannel() {
    // The module creates the channel whose id the test then looks up, and it must have high
    // importance.
    assertEquals(true, resolved(module::createNotificationChannel).getBoolean("success"));
    NotificationManager manager = (NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(NotificationManager.IMPORTANCE_HIGH,
        manager.getNotificationChannel("decathlon_default").getImportance());
  }
}
