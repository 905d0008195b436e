/*
 * Prepares the game inside the transforming class loader and sets the entry point the LaunchTarget
 * will run. It installs this module's logger, a RuntimeRemapper and the transformer registry,
 * makes sure a --tweakClass argument is present, then resolves the target's main class through the
 * same loader. On the client, main is handed to Allocator.startMain and the entry point becomes a
 * no-argument hook; on the server, main itself is the entry point. Reflective failures are
 * rethrown unchecked.
 */
package miteren;

import miteren.launch.LaunchTarget;
import miteren.launch.TransformingClassLoader;
import miteren.launch.Launcher;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class GameLauncher
{
    public static void launchMinecraft(final LaunchTarget target) {
        // Must be loaded by TransformingClassLoader. This is checked before any global state is touched.
        if (!(GameLauncher.class.getClassLoader() instanceof TransformingClassLoader)) {
            throw new IllegalStateException("invalid classloader setup");
        }
        System.out.println("in mc init");
        Log.logger = new MiteRenLogger();
        Log.sink = null;
        // Replaces the IdentityRemapper set in BlockConstants' static block.
        BlockConstants.remapper = new RuntimeRemapper();
        final ClassTransformerRegistry transformRegistry = new ClassTransformerRegistry();
        Launcher.getClassLoader().prependTransformer(transformRegistry);
        int tweakClassGiven = 0;
        // Any argument starting with --tweakClass counts, including a --tweakClass=value form; one
        // match ends the search.
        for (int k = 0; k < target.args.size(); ++k) {
            if (target.args.get(k).startsWith("--tweakClass")) {
                tweakClassGiven = 1;
                break;
            }
        }
        if (tweakClassGiven == 0) {
            // With none given, the client or server tweaker is appended according to
            // Launcher.isClient().
            target.args.add("--tweakClass");
            target.args.add(Launcher.isClient() ? "net.minecraftforge.fml.common.launcher.FMLTweaker" : "net.minecraftforge.fml.common.launcher.FMLServerTweaker");
        }
        try {
            final TransformingClassLoader launchClassLoader = Launcher.getClassLoader();
            final Class mainClass;
            // The main class must be defined by the transforming loader itself; one from any other
            // loader is rejected.
            if ((mainClass = Class.forName(target.mainClass, true, launchClassLoader)).getClassLoader() != launchClassLoader) {
                throw new IllegalStateException("invalid classloader setup");
            }
            final MethodHandles.Lookup publicLookup;
            // publicLookup reaches only public members, so main must be a public static void
            // main(String[]).
            final MethodHandle mainHandle = (publicLookup = MethodHandles.publicLookup()).findStatic(mainClass, "main", MethodType.methodType(Void.TYPE, String[].class));
            if (Launcher.isClient()) {
                // On the client, the game's main is started here and mainHandle is replaced. The
                // replacement is a no-arg static method named after the last dot of
                // "miteren.fl.a", in class "miteren.fl".
                Allocator.startMain(mainHandle, target.args.toArray(new String[0]));
                final Class hookClass;
                if ((hookClass = Class.forName("miteren.fl.a".substring(0, "miteren.fl.a".lastIndexOf(46)), true, launchClassLoader)).getClassLoader() != launchClassLoader) {
                    throw new IllegalStateException("invalid classloader setup");
                }
                // dropArguments adds an ignored leading String[] parameter, giving the no-argument
                // hook the same (String[])void type as main.
                target.entryPoint = MethodHandles.dropArguments(publicLookup.findStatic(hookClass, "miteren.fl.a".substring("miteren.fl.a".lastIndexOf(46) + 1), MethodType.methodType(Void.TYPE)), 0, String[].class);
            }
            else {
                target.entryPoint = mainHandle;
            }
        }
        catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }
}
