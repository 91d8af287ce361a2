/*
 * Checks through AppHost that the app's own packages, with MainReactPackage skipped, register
 * exactly these two module names and one view manager name.
 */
package br.com.torrodex;

import static org.junit.Assert.assertEquals;

import br.com.torrodex.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  @Test
  public void theHostsPackagesGiveJavaScriptBothModulesAndTheView() throws Exception {
    AppHost host = new AppHost();
    assertEquals(Set.of("MedalliaModule", "PushPermissionModule"), host.modules.keySet());
    assertEquals(Set.of("FilterTouchesView"), host.viewManagers.keySet());
  }
}
