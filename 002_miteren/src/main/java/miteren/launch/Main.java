package miteren.launch;

public class Main {

    /**
     * Entry point of the launch: builds the target, then hands control to its entry point on this
     * thread.
     */
    public static void main(String[] args) throws Throwable {
        LaunchTarget target = Launcher.parseArgs(args);
        // A null entry point means the launcher chose to stop, so main returns without invoking
        // anything.
        if (target.entryPoint == null) {
            return; // Do not continue launch
        }

        try {
            // invokeExact needs the argument's static type to match the handle's exact type, hence
            // the typed toArray.
            target.entryPoint.invokeExact(target.args.toArray(new String[0]));
            System.out.println("Main thread exiting normally.");

        } catch (Throwable e) {
            // Logged before rethrowing so the exit reason is printed even if the rethrown
            // throwable is later swallowed or only partly reported.
            System.out.println("Main thread exiting with exception " + e.getClass().getName() + ": " + e.getMessage() + ".");
            throw e;
        }
    }
}
