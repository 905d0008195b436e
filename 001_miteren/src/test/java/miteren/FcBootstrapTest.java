package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.LaunchTarget;

import org.junit.Test;

public class FcBootstrapTest {
    @Test
    public void bothHooksRefuseToRunOutsideTheTransformingLoader() {
        LaunchTarget target = new LaunchTarget();
        target.args = new ArrayList<>();

        for (int hook = 0; hook < 2; hook++) {
            try {
                if (hook == 0) FcBootstrap.init(target);
                else GameLauncher.launchMinecraft(target);
                fail();
            } catch (IllegalStateException e) {
                assertEquals("invalid classloader setup", e.getMessage());
            }
        }
    }
}
