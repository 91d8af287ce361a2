package br.com.torrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.torrodex.host.AppHost;
import br.com.torrodex.host.RecordingPromise;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MedalliaModuleTest {
  private AppHost host;
  private MedalliaModule module;
  private final RecordingPromise promise = new RecordingPromise();

  @Before
  public void setUp() throws Exception {
    host = new AppHost();
    module = (MedalliaModule) host.modules.get("MedalliaModule");
  }

  /** What the survey SDK's stand-in received, in order. */
  private static List<String> sdkGot() {
    // Messages come back in the order they were logged, so the lists below check call order as
    // well as content.
    return ShadowLog.getLogsForTag("MedalliaDigital").stream().map(log -> log.msg).collect(Collectors.toList());
  }

  @Test
  public void initializeHandsTheSdkTheFrameworkTheActivityAndTheToken() {
    // initialize must tell the SDK the framework, the current activity and the debug flag before
    // init, which is the order the list asserts.
    module.initialize("abc", true, promise.promise);
    assertEquals("resolve", promise.how);
    assertEquals("Init success", promise.with[0]);
    assertEquals(List.of("setSdkFramework RN", "setActivity " + host.activity,
        "setDebugLogEnabled true", "init abc"), sdkGot());
  }

  @Test
  public void initializeRejectsWhatTheSdkRefuses() {
    module.initialize(" ", false, promise.promise);
    assertEquals("reject", promise.how);
    assertEquals("INIT_ERROR", promise.with[0]);
    assertTrue(((String) promise.with[1]).endsWith("blank token"));
  }

  @Test
  public void initializeWithoutAnActivityIsRejected() {
    // After onHostDestroy the context has no current activity. The empty log shows the module
    // rejects before calling the SDK at all.
    host.context.onHostDestroy();
    module.initialize("abc", false, promise.promise);
    assertEquals("reject", promise.how);
    assertEquals("NO_ACTIVITY", promise.with[0]);
    assertEquals(List.of(), sdkGot());
  }

  @Test
  public void showFormHandsTheSdkTheFormId() {
    module.showForm("form-1", promise.promise);
    assertEquals("resolve", promise.how);
    assertEquals(List.of("showForm form-1"), sdkGot());
  }

  @Test
  public void customParametersReachTheSdk() {
    // The ReadableMap reaches the SDK as a plain Map, printed as {store=Paulista}. All three calls
    // share one promise, so only the log is checked here.
    module.setCustomParameters(JavaOnlyMap.of("store", "Paulista"), promise.promise);
    module.setCustomParameter("channel", "app", promise.promise);
    module.resetCustomParameters(promise.promise);
    assertEquals(List.of("setCustomParameters {store=Paulista}", "setCustomParameter channel=app",
        "resetCustomParameters"), sdkGot());
  }

  @Test
  public void debugLogAndStopReachTheSdk() {
    module.setDebugLogEnabled(true, promise.promise);
    module.stopSDK(promise.promise);
    assertEquals(List.of("setDebugLogEnabled true", "stopSDK"), sdkGot());
  }
}
