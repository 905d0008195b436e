package miteren.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class LauncherTest {
    @Test
    public void withoutLauncherPropertiesTheInstallerIsStarted() {
        LaunchTarget target = Launcher.parseArgs(new String[] {"installClient", "--gameDir=/g", "--x=", "--", "--fcl-mc-path", "--a=b"});

        assertNotNull(target.entryPoint);
        assertEquals(Arrays.asList("installClient", "--gameDir", "/g", "--x", "--fcl-mc-path", "--a=b"), target.args);
    }

    @Test
    public void launcherPropertiesInEitherFormStartALaunch() {
        for (String[] args : new String[][] {{"--fcl-mc-path", "/nowhere/mc.jar", "--gameDir", "/g"}, {"--fcl-MC-path=/nowhere/mc.jar"}}) {
            try {
                Launcher.parseArgs(args);
                fail();
            } catch (IllegalArgumentException e) {
                // the game path was taken from the property; no miteren classes are on this class path
                assertEquals("fc path unspecified/unknown", e.getMessage());
            }
        }
    }
}
