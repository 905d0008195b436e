/*
 * Installs Miteren in one of two ways. For a vanilla launcher directory it writes a
 * versions/miteren-1.12.2 profile that chain-loads a chosen Minecraft or Forge 1.12.2 version. For
 * a dedicated server directory it copies the jar and adds a start script. runInstaller drives a
 * console flow that resolves the install type, then the target directory, then the version, each
 * from options, positional arguments, detection or prompts, and then calls writeStartScript or
 * writeVersionProfile. The Swing wizard reuses the same scanning and writing code but keeps its
 * choices in static InstallerState fields, which showPage reads as it rebuilds one page per step
 * from 0 to 5.
 */
package miteren.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import miteren.launch.VersionJson;

/**
 * Holds only static methods; the wizard's shared state lives in InstallerState and is reached
 * through the accessors near the end.
 */
public final class Installer {
    /**
     * Reads the verb from args[0], the directory from args[1] and the version from args[2], with
     * named options in opts taking precedence over those positions. For example, args
     * installClient detect latest selects client mode, the detected launcher directory and the
     * last sorted candidate version. Help is handled before the jar is located, so it works from
     * anywhere.
     */
    public static void runInstaller(List<String> args, Map<String, Object> opts) throws IOException {
        // Lowercasing lets installClient and installServer from the usage text match the lowercase
        // keys tested in resolveInstallType.
        String verb = !args.isEmpty() ? args.get(0).toLowerCase(Locale.ENGLISH) : null;

        if (opts.containsKey("h") || opts.containsKey("help") || "help".equals(verb)) {
            System.out.println("Usage:");
            System.out.println("GUI install: java -jar miteren.jar");
            System.out.println("Interactive CLI install: java -jar miteren.jar install");
            System.out.println("Non-interactive CLI client install: java -jar miteren.jar installClient detect|<target-dir> latest|<mc/forge-version>");
            System.out.println("Non-interactive CLI server install: java -jar miteren.jar installServer detect|<target-dir> latest|<mc server/forge universal jar>");

            return;
        }

        System.out.println("== Miteren Installer ==");

        // The jar path is needed before any prompting because both install kinds copy this jar;
        // running from an unpacked classes directory gives null here.
        Path jarPath = locateJarFile();
        if (jarPath == null) {
            System.err.println("Unable to determine Miteren jar path.");
            System.exit(1);
        }

        // One Scanner is shared by every prompt so input buffered by one prompt is not lost to the
        // next; closing it at the end of the block also closes System.in.
        try (Scanner scanner = new Scanner(System.in)) {
            // The three resolve steps run in this order because directory validation depends on
            // the install type and the version list is scanned inside the chosen directory.
            boolean serverMode = resolveInstallType(scanner, verb, opts);
            System.out.println((serverMode ? "Server" : "Client") + " install selected.");

            String targetArg = args.size() >= 2 ? args.get(1) : null;
            Path targetDirectory = resolveTargetDirectory(scanner, targetArg, opts, serverMode);
            System.out.println("Install target: "+targetDirectory);

            String versionArg = args.size() >= 3 ? args.get(2) : null;
            String version = resolveVersion(scanner, versionArg, opts, serverMode, targetDirectory);

            System.out.println("MC/Forge version: "+version);
            System.out.println("Installing...");

            // For a server the resolved version is a jar file name inside the directory; for a
            // client it is the name of a folder under versions.
            if (serverMode) {
                String scriptName = writeStartScript(targetDirectory, jarPath, version);

                if (scriptName != null) {
                    System.out.println("Use the start script "+scriptName+" to start the server with Miteren or wrap the script in your existing start script.");
                }
            } else {
                writeVersionProfile(targetDirectory, jarPath, version);

            }
        }

        System.out.println("Install finished.");
        System.out.println("Rerun this installer to target a different MC or Forge version.");
    }

    /**
     * Returns true for a server install. The client keyword is tested first, so it wins when both
     * are given. A headless environment selects server unless client was requested, and only
     * otherwise is the user asked; answering c or client makes promptChoice return true and this
     * method false.
     */
    private static boolean resolveInstallType(Scanner scanner, String verb, Map<String, Object> opts) {
        if (opts.containsKey("installclient") || "installclient".equals(verb)) {
            return false;
        } else if (opts.containsKey("installserver") || "installserver".equals(verb) || GraphicsEnvironment.isHeadless()) {
            return true;
        } else {
            return !promptChoice(scanner, "Which install type, (c)lient or (s)erver?", new String[] {"c", "client"}, new String[] {"s", "server"});
        }
    }

    /**
     * Takes the directory from the target option, else the positional argument, else detection;
     * the word detect in any case also triggers detection. Only the fully automatic case, with
     * neither option nor argument, lets the user confirm or re-enter. An explicit value or detect
     * that fails validation ends the JVM with exit code 1.
     */
    private static Path resolveTargetDirectory(Scanner scanner, String arg, Map<String, Object> opts, boolean serverMode) {
        String path = (String) opts.get("target");
        boolean pathDetect = false;

        if (path == null) {
            if (arg != null) {
                path = arg;
            } else {
                pathDetect = true;
            }
        }

        // The pathDetect test comes first so path.equalsIgnoreCase is never reached while path is
        // null. Detection uses the working directory for a server and getMinecraftDirectory for a
        // client.
        Path dir = pathDetect || path.equalsIgnoreCase("detect") ? serverMode ? Paths.get(".") : getMinecraftDirectory() : Paths.get(path);
        // resolveRealPath gives null for a path that does not exist, and isValidInstallDirectory
        // rejects null.
        dir = resolveRealPath(dir);

        // path is still null only when neither option nor argument was given, so this is the
        // interactive branch.
        if (path == null) {
            if (isValidInstallDirectory(dir, serverMode)) {
                System.out.println("The "+(serverMode ? "server" : "launcher")+" directory was automatically detected as "+dir);
            } else {
                // Clearing dir skips the confirmation question and goes straight to asking for a
                // directory.
                dir = null;
            }

            if (dir != null && promptChoice(scanner, "Is this directory correct?", new String[] {"y"}, new String[] {"n"})) {
                // nothing
            } else {
                boolean invalid;

                do {
                    System.out.print("Enter "+(serverMode ? "server" : "launcher")+" directory: ");
                    // scanner.next reads one whitespace-delimited token as the directory.
                    String input = scanner.next();

                    dir = resolveRealPath(Paths.get(input));

                    // The assignment keeps the check result so the loop repeats until a valid
                    // directory is entered.
                    if (invalid = !isValidInstallDirectory(dir, serverMode)) {
                        System.err.println("The selected directory is invalid or doesn't contain a valid Minecraft install.");
                    }
                } while (invalid);
            }
        } else if (!isValidInstallDirectory(dir, serverMode)) {
            if (path.equalsIgnoreCase("detect")) {
                System.err.println("The target directory couldn't be detected automatically.");
            } else {
                System.err.println("The selected target directory is invalid or doesn't contain a valid Minecraft install.");
            }

            System.exit(1);
        }

        return dir;
    }

    /**
     * The version option overrides the positional argument. A missing value or latest scans the
     * target directory; with several candidates and no value the user picks by index, otherwise
     * the last sorted candidate is used. An explicit value is only checked for existence
     * (versions/<v>/<v>.json for a client, a file named <v> for a server), not against the 1.12.2
     * name patterns that scanning applies.
     */
    private static String resolveVersion(Scanner scanner, String arg, Map<String, Object> opts, boolean serverMode, Path instDir) {
        String version = (String) opts.get("version");

        if (version == null) {
            if (arg != null) {
                version = arg;
            }
        }

        if (version == null || version.equals("latest")) {
            List<String> versions = new ArrayList<>();
            scanVersions(instDir, serverMode, versions);

            // An empty scan ends the JVM here, so the get calls below always find an element.
            if (versions.isEmpty()) {
                System.err.println("The "+(serverMode ? "server" : "launcher")+" has no suitable Minecraft or Forge versions installed, install one before running this installer.");
                System.exit(1);
            }

            // latest never prompts, and a single candidate is taken without asking either.
            if (version == null && versions.size() > 1) {
                System.out.printf("There are %d suitable versions installed:%n", versions.size());

                for (int i = 0; i < versions.size(); i++) {
                    System.out.printf(" [%d] %s%n", i + 1, versions.get(i));
                }

                int option;

                // With three candidates, typing 2 picks versions.get(1); 0, 4 or any number
                // outside 1 to 3 repeats the prompt.
                do {
                    System.out.printf("Enter the index of the desired version: [1-%d] ", versions.size());

                    try {
                        option = scanner.nextInt();
                    } catch (InputMismatchException e) {
                        option = -1;
                        // nextInt leaves a rejected token in the input, so it is consumed here;
                        // without this the loop would read the same token forever.
                        scanner.next();
                    }
                } while (option <= 0 || option > versions.size());

                version = versions.get(option - 1);
            } else {
                version = versions.get(versions.size() - 1);
            }
        } else if (!serverMode && !Files.isRegularFile(instDir.resolve("versions").resolve(version).resolve(version + ".json"))
                || serverMode && !Files.isRegularFile(instDir.resolve(version))) {
            // An explicit version that fails the existence check ends the JVM with exit code 1.
            System.err.println("The selected version is invalid.");
            System.exit(1);
        }

        return version;
    }

    /**
     * Fills out with candidate names from instDir. For a server these are regular files whose name
     * ends in .jar in any case; for a client, subdirectories of versions holding a same-named
     * .json file. An I/O error while listing is printed, and whatever was collected so far is
     * kept, possibly nothing. The list is then sorted with VersionComparator using an empty
     * preferred set, and both install paths use its last entry as the default.
     */
    private static void scanVersions(Path instDir, boolean serverMode, List<String> out) {
        HashSet<String> preferred = new HashSet<>();

        try {
            if (serverMode) {
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(instDir)) {
                    for (Path file : stream) {
                        if (!Files.isRegularFile(file)) continue;

                        String name = file.getFileName().toString();
                        if (!name.toLowerCase(Locale.ENGLISH).endsWith(".jar")) continue;

                        // Only the vanilla "minecraft_server.1.12.2..." and "forge-1.12.2-..." jars
                        // are collected on a server.
                        if (name.startsWith("minecraft_server.1.12.2") || name.startsWith("forge-1.12.2-")) {
                            // The bare file name is stored, which resolveVersion later checks with
                            // instDir.resolve(version) and the start script passes on.
                            out.add(name);
                        }
                    }
                }
            } else {
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(instDir.resolve("versions"))) {
                    for (Path file : stream) {
                        if (!Files.isDirectory(file)) continue;

                        String name = file.getFileName().toString();
                        if (!Files.isRegularFile(file.resolve(name + ".json"))) continue;

                        // Only vanilla "1.12.2" and Forge 1.12.2 version folders, such as
                        // "1.12.2-forge1.12.2-14.23.5.2768", are listed.
                        if (name.equals("1.12.2") || name.startsWith("1.12.2-forge1.12.2-")) {
                            // The folder name is the version id that the generated profile refers
                            // to through --fcl-mcl-version.
                            out.add(name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Collections.sort(out, new VersionComparator(preferred));
    }

    /**
     * Copies the Miteren jar into the server directory and writes an OS-specific start script.
     * Returns the script name, or null on an unknown OS.
     */
    private static String writeStartScript(Path instDir, Path jarPath, String mcJar) throws IOException {
        // Only the file name, not the full path, goes into the script, so the script expects to be
        // run from the server directory.
        String jarName = jarPath.getFileName().toString();
        // Keeps only word characters, dots and hyphens, then lowercases, so the name is safe
        // inside the quoted script argument. For example, "Fast Craft (1).JAR" becomes
        // "miteren1.jar".
        jarName = jarName.replaceAll("[^\\w\\.\\-]+", "").toLowerCase(Locale.ENGLISH);
        // Four characters or fewer leave nothing but a suffix; for example "(((.jar" reduces to
        // ".jar" and falls back to miteren.jar.
        if (jarName.length() <= 4) jarName = "miteren.jar";

        Path local = instDir.resolve(jarName);

        // When the running jar already is the destination file the copy is skipped. The comparison
        // is by path text, so it relies on both paths being in the same resolved form.
        if (!jarPath.equals(local)) {
            Files.copy(jarPath, local, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }

        String template;
        String scriptName;
        boolean makeExecutable;

        // The jar name needs no quoting because sanitizing leaves only word characters, dots and
        // hyphens; only mcJar may need escaping.
        switch (VersionJson.getOperatingSystem()) {
        case Linux:
        case MacOs:
            // For sh, a name like a'b.jar becomes a'\''b.jar: the quote is closed, an escaped
            // quote added and the quote reopened.
            template = "#!/bin/sh\n\njava -Xmx6G -jar '%jar%' --fcl-server-jar '%mcJar%' nogui\n";
            scriptName = "start-fc.sh";

            // escape single quotes for the single-quoted sh argument
            mcJar = mcJar.replace("'", "'\\''");
            makeExecutable = true;
            break;
        case Windows:
            // The batch line ends in CRLF and quotes with double quotes; mcJar is inserted as
            // given.
            template = "java -Xmx6G -jar \"%jar%\" --fcl-server-jar \"%mcJar%\" nogui\r\n";
            scriptName = "start-fc.bat";
            makeExecutable = false;
            break;
        case Unknown:
            // By this point the jar has already been copied; the null tells both callers to skip
            // the start-script hint.
            return null;
        default:
            throw new IllegalStateException();
        }

        String script = template.replace("%jar%", jarName)
                .replace("%mcJar%", mcJar);

        Path scriptPath = instDir.resolve(scriptName);
        // Files.write with no options creates or truncates the file, so an existing start script
        // is replaced.
        Files.write(scriptPath, script.getBytes(StandardCharsets.UTF_8));

        if (makeExecutable) {
            // Execute is added for the owner always, and for group and others only where they
            // already have read; rw-r--r-- becomes rwxr-xr-x and rw------- becomes rwx------. This
            // needs a POSIX file attribute view, and is only reached for Linux and MacOs.
            Set<PosixFilePermission> perms = Files.getPosixFilePermissions(scriptPath),
                    newPerms = EnumSet.copyOf(perms);

            newPerms.add(PosixFilePermission.OWNER_EXECUTE);
            if (perms.contains(PosixFilePermission.GROUP_READ)) newPerms.add(PosixFilePermission.GROUP_EXECUTE);
            if (perms.contains(PosixFilePermission.OTHERS_READ)) newPerms.add(PosixFilePermission.OTHERS_EXECUTE);

            // The permissions are only written when something was added.
            if (!newPerms.equals(perms)) {
                Files.setPosixFilePermissions(scriptPath, newPerms);
            }
        }

        return scriptName;
    }

    /**
     * Creates or replaces versions/miteren-1.12.2 with a copy of the jar and a launcher JSON
     * that chain-loads version.
     */
    private static void writeVersionProfile(Path instDir, Path fcJar, String version) throws IOException {
        // The directory, jar and JSON names all derive from this fixed id, which is the name the
        // launcher lists.
        String versionName = "miteren-1.12.2";

        Path versionDir = instDir.resolve("versions").resolve(versionName);
        // createDirectories also creates versions when missing and does nothing when the folder
        // exists.
        Files.createDirectories(versionDir);

        Path versionJar = versionDir.resolve(versionName+".jar");

        // As in writeStartScript, the copy is skipped when the running jar is already the
        // destination file.
        if (!fcJar.equals(versionJar)) {
            Files.copy(fcJar, versionJar, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }

        // Only the %...% tokens are replaced below; the ${...} placeholders are left for the
        // launcher to fill in. mainClass makes the launcher start miteren.launch.Main directly,
        // with libraries and downloads left empty.
        String versionJson = "{\n"
                + "\t\"id\": \"%id%\",\n"
                + "\t\"time\": \"%date%\",\n"
                + "\t\"releaseTime\": \"2018-01-01T00:00:00+00:00\",\n"
                + "\t\"type\": \"release\",\n"
                + "\t\"minecraftArguments\": \"--username ${auth_player_name} --gameDir ${game_directory} --assetsDir ${assets_root} --assetIndex ${assets_index_name} --uuid ${auth_uuid} --accessToken ${auth_access_token} --userType ${user_type} --versionType ${version_type} --fcl-mcl-version %version%\",\n"
                + "\t\"libraries\": [],\n"
                + "\t\"mainClass\": \"miteren.launch.Main\",\n"
                + "\t\"assets\": \"%assetsIndex%\",\n"
                + "\t\"downloads\": {}\n"
                + "}\n";

        // The date is ISO-8601 with a zone offset, for example "2024-05-01T12:00:00+02:00". The
        // chosen version is passed to Miteren through the --fcl-mcl-version argument.
        versionJson = versionJson.replace("%id%", versionName)
                .replace("%date%", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).format(new Date()))
                .replace("%assetsIndex%", "1.12")
                .replace("%version%", version);

        // Writing the file overwrites any earlier profile, so rerunning the installer retargets
        // the same miteren-1.12.2 entry.
        Files.write(versionDir.resolve(versionName + ".json"), versionJson.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * For a server the directory needs at least one regular file whose name ends in lowercase .jar
     * plus a libraries directory; an I/O error while listing counts as invalid. For a client,
     * assets, libraries and versions directories must all exist. Null, as resolveRealPath returns
     * for a missing path, is invalid.
     */
    public static boolean isValidInstallDirectory(Path path, boolean serverMode) {
        if (path == null) {
            return false;
        } else if (!Files.isDirectory(path)) {
            return false;
        }

        if (serverMode) {
            boolean haveJars = false;

            try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
                for (Path file : stream) {
                    if (!Files.isRegularFile(file)) continue;

                    String name = file.getFileName().toString();
                    if (!name.endsWith(".jar")) continue;

                    haveJars = true;
                    // One jar is enough, so listing stops at the first.
                    break;
                }
            } catch (IOException e) {
                return false;
            }

            return haveJars && Files.isDirectory(path.resolve("libraries"));
        } else {
            return Files.isDirectory(path.resolve("assets"))
                    && Files.isDirectory(path.resolve("libraries"))
                    && Files.isDirectory(path.resolve("versions"));
        }
    }

    /**
     * Repeats the prompt until the token equals any positive or negative entry, ignoring case;
     * anything else just asks again. The first entry of each array is what is shown, as in [y/n].
     * When standard input ends, Scanner.next throws NoSuchElementException, which leaves the loop
     * with that exception.
     */
    private static boolean promptChoice(Scanner scanner, String prompt, String[] positive, String[] negative) {
        while (true) {
            System.out.printf("%s [%s/%s] ", prompt, positive[0], negative[0]);
            String input = scanner.next();

            for (String s : positive) {
                if (input.equalsIgnoreCase(s)) return true;
            }

            for (String s : negative) {
                if (input.equalsIgnoreCase(s)) return false;
            }
        }
    }

    /**
     * GuiStartTask runs later on the Swing event thread; this method returns at once.
     */
    public static void launchGui() {
        SwingUtilities.invokeLater(new GuiStartTask());
    }

    public static void showWelcomePage(Container container) {
        buildWelcomePage(container);
    }

    /**
     * InstallerState.titleLabel and InstallerState.jarPath must be set beforehand, since both are
     * dereferenced. The container is cleared first so the previous page's components do not stay
     * visible.
     */
    private static void buildWelcomePage(Container container) {
        InstallerState.titleLabel.setText("Overview");

        container.removeAll();

        StringBuilder sb = new StringBuilder()
                .append("This installer will install Miteren for use through the vanilla launcher (client) or a new start script (dedicated server).\n")
                .append("\n")
                .append("The client install creates a new version entry miteren-1.12.2 in the vanilla launcher, next to vanilla's 1.12.2 or forge's 1.12.2-forge1.12.2-xx.xx.x.xxxx entries. It will not update your game profiles, you will have to point them to the miteren version yourself.\n")
                .append("The Miteren version entry references the Minecraft or Forge version selected during this install internally, updating to a newer Forge require running this installer again to select the new Forge.\n")
                .append("\n")
                .append("The dedicated server install copies the Miteren Jar to the target folder and creates a suitable start script (start-fc.sh/.bat).\n")
                .append("\n")
                .append("Headless (CLI) install is also supported, for more information run java -jar ")
                .append(InstallerState.jarPath.getFileName().toString())
                .append(" help");

        JTextArea welcomeTextArea = new JTextArea(sb.toString());
        welcomeTextArea.setEditable(false);
        welcomeTextArea.setLineWrap(true);
        welcomeTextArea.setWrapStyleWord(true);
        container.add(welcomeTextArea);
    }

    /**
     * Rebuilds container for step newStep, from 0 to 5, and sets the buttons: next and cancel work
     * before step 5, back works on steps 1 to 4. Any other step throws IllegalStateException.
     * Showing step 5 performs the install itself before the finish page is drawn.
     */
    public static void showPage(Container container, int newStep) {
        InstallerState.nextButton.setEnabled(newStep < 5);
        InstallerState.backButton.setEnabled(newStep > 0 && newStep != 5);
        InstallerState.cancelButton.setEnabled(newStep < 5);

        switch (newStep) {
        case 0: // overview page
            buildWelcomePage(container);
            break;
        case 1:  { // install side selection
            InstallerState.titleLabel.setText("Install type selection");

            container.removeAll();

            JLabel descriptionLabel = new JLabel("Select the installation type");
            descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            container.add(descriptionLabel);

            // The preselected button mirrors InstallerState.serverMode, so returning to this page
            // shows the earlier choice.
            JRadioButton clientButton = new JRadioButton("Client - single player / multi player client", !InstallerState.serverMode);
            clientButton.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            clientButton.setOpaque(false);
            clientButton.setMnemonic(KeyEvent.VK_C);

            JRadioButton serverButton = new JRadioButton("Server - dedicated server", InstallerState.serverMode);
            serverButton.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            serverButton.setOpaque(false);
            serverButton.setMnemonic(KeyEvent.VK_S);

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(clientButton);
            buttonGroup.add(serverButton);

            InstallTypeListener actionListener = new InstallTypeListener(buttonGroup, serverButton);
            clientButton.addActionListener(actionListener);
            serverButton.addActionListener(actionListener);

            container.add(clientButton);
            container.add(serverButton);

            break;
        }
        case 2:  { // target directory selection
            InstallerState.titleLabel.setText("Target directory selection");

            container.removeAll();

            // A null target means no directory has been chosen yet. The default depends on
            // serverMode, which is why step 1 comes first, and chainVersion is cleared because any
            // earlier version belonged to no chosen directory.
            if (InstallerState.targetDirectory == null) {
                InstallerState.targetDirectory = detectDefaultTarget();
                InstallerState.chainVersion = null;
            }

            JLabel targetDirLabel = new JLabel("Select the target directory ("+(InstallerState.serverMode ? "server root directory" : "launcher directory")+")");
            targetDirLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
            targetDirLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(targetDirLabel);

            JTextField pathTextField = new JTextField(InstallerState.targetDirectory.toString());
            pathTextField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), pathTextField.getBorder()));
            pathTextField.setMaximumSize(new Dimension(pathTextField.getMaximumSize().width, pathTextField.getPreferredSize().height));
            pathTextField.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(pathTextField);
            container.add(Box.createRigidArea(new Dimension(0, 5)));

            JButton browseButton = new JButton("Browse...");
            browseButton.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(browseButton);
            container.add(Box.createRigidArea(new Dimension(0, 15)));

            JTextArea statusTextArea = new JTextArea();
            statusTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
            statusTextArea.setEditable(false);
            statusTextArea.setLineWrap(true);
            statusTextArea.setWrapStyleWord(true);
            container.add(statusTextArea);

            Runnable statusUpdater = new TargetStatusUpdater(statusTextArea);

            pathTextField.getDocument().addDocumentListener(new TargetFieldListener(pathTextField, statusUpdater));
            browseButton.addActionListener(new BrowseListener(container, pathTextField, statusUpdater));

            // Running the updater once fills the status area for the prefilled path before any
            // edit happens.
            statusUpdater.run();

            break;
        }
        case 3: { // chain-loaded version selection
            InstallerState.titleLabel.setText("Version selection");

            container.removeAll();

            List<String> versions = new ArrayList<>();

            // Scanning on every visit picks up a directory changed on step 2; a remembered
            // chainVersion missing from the new list is cleared below.
            scanVersions(InstallerState.targetDirectory, InstallerState.serverMode, versions);

            if (InstallerState.chainVersion != null) {
                if (!versions.contains(InstallerState.chainVersion)) {
                    InstallerState.chainVersion = null;
                }
            }

            JTextArea descriptionTextArea = new JTextArea("This page is for selecting the Minecraft or Forge version chain-loaded by Miteren.");
            descriptionTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
            descriptionTextArea.setMaximumSize(new Dimension(descriptionTextArea.getMaximumSize().width, descriptionTextArea.getPreferredSize().height));
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setWrapStyleWord(true);
            container.add(descriptionTextArea);

            container.add(Box.createRigidArea(new Dimension(0, 15)));

            if (versions.isEmpty()) {
                JTextArea errorTextArea = new JTextArea("The target directory contains no suitable versions, please go back and select a different directory with valid Minecraft or Forge 1.12.2 versions or install them before trying again.");
                errorTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
                errorTextArea.setEditable(false);
                errorTextArea.setLineWrap(true);
                errorTextArea.setWrapStyleWord(true);
                container.add(errorTextArea);

                // With no versions there is nothing to install: only back or cancel go on from this page.
                InstallerState.nextButton.setEnabled(false);
            } else if (versions.size() == 1) {
                // A single candidate becomes the choice without a list to pick from.
                InstallerState.chainVersion = versions.get(0);

                JTextArea singleTextArea = new JTextArea("The only available suitable version has been selected automatically: "+InstallerState.chainVersion);
                singleTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
                singleTextArea.setEditable(false);
                singleTextArea.setLineWrap(true);
                singleTextArea.setWrapStyleWord(true);
                container.add(singleTextArea);
            } else {
                // With several candidates an earlier valid choice is kept, else the last sorted
                // entry, the same default the console path uses.
                if (InstallerState.chainVersion == null) {
                    InstallerState.chainVersion = versions.get(versions.size() - 1);
                }

                JLabel versionLabel = new JLabel("Select the desired version, usually the latest at the bottom");
                versionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
                versionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                container.add(versionLabel);

                JList<String> versionList = new JList<>(versions.toArray(new String[0]));
                versionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                versionList.setVisibleRowCount(-1);
                JScrollPane versionScrollPane = new JScrollPane(versionList);
                versionScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
                container.add(versionScrollPane);

                // The listener is added after this call, so the initial selection is not reported
                // to it.
                versionList.setSelectedValue(InstallerState.chainVersion, true);
                SwingUtilities.invokeLater(new SelectVersionTask(versionList));
                versionList.getSelectionModel().addListSelectionListener(new VersionSelectionListener(versionList));
            }
            break;
        }
        case 4: {// confirmation page
            InstallerState.titleLabel.setText("Confirmation");

            container.removeAll();

            JLabel textLabel = new JLabel("Miteren will be installed with the following settings:");
            textLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
            textLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(textLabel);

            JLabel serverLabel = new JLabel("Install type: " + (InstallerState.serverMode ? "Server" : "Client"));
            serverLabel.setBorder(BorderFactory.createEmptyBorder(6, 10, 3, 0));
            serverLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(serverLabel);

            JLabel targetLabel = new JLabel("Target directory: " + InstallerState.targetDirectory);
            targetLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 0));
            targetLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(targetLabel);

            JLabel versionLabel = new JLabel("Chain-load version: " + InstallerState.chainVersion);
            versionLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 6, 0));
            versionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(versionLabel);

            JLabel hintLabel = new JLabel("Click next to start the installation.");
            hintLabel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
            hintLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            container.add(hintLabel);
            break;
        }
        case 5: { // finish page
            // scriptFile stays null for a client install and for an unknown OS, which drops the
            // start-script sentence below.
            String scriptFile = null;

            try {
                if (InstallerState.serverMode) {
                    scriptFile = writeStartScript(InstallerState.targetDirectory, InstallerState.jarPath, InstallerState.chainVersion);
                } else {
                    writeVersionProfile(InstallerState.targetDirectory, InstallerState.jarPath, InstallerState.chainVersion);
                }
            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(container, "Installation failed:\n"+e.getClass().getSimpleName()+": "+e.getMessage(), "I/O Error", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }

            InstallerState.titleLabel.setText("Finished");

            container.removeAll();

            JTextArea descriptionTextArea = new JTextArea("This installation was completed successfully.\n\n"
                    + "Remember to "
                    + (InstallerState.serverMode ? "" : "change your profile in the Minecraft launcher to use the version miteren-1.12.2 and to ")
                    + "run the installer again for newer/other Forge versions."
                    + (scriptFile != null ? "\n\nUse the start script "+scriptFile+" to start the server with Miteren or wrap the script in your existing start script." : ""));
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setWrapStyleWord(true);
            container.add(descriptionTextArea);

            // Next and back are already disabled for step 5, so this button is the only way out of
            // the finish page.
            InstallerState.cancelButton.setText("Exit");
            InstallerState.cancelButton.addActionListener(new ExitListener());
            InstallerState.cancelButton.setEnabled(true);
            break;
        }
        default:
            throw new IllegalStateException();
        }

        // The children were replaced, so layout must be recomputed and the area redrawn.
        container.invalidate();
        container.repaint();
    }

    /**
     * Finds the jar holding InstallerLauncher through its code source. A location whose name does
     * not end in .jar in any case, such as a classes directory, or any URI or I/O error gives
     * null. toRealPath resolves links so the writers compare against the file's actual location.
     */
    public static Path locateJarFile() {
        Path jarPath;

        try {
            jarPath = Paths.get(InstallerLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (!jarPath.getFileName().toString().toLowerCase(Locale.ENGLISH).endsWith(".jar")) return null;

            jarPath = jarPath.toRealPath();
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            return null;
        }

        return jarPath;
    }

    /**
     * Changes the wizard counter without bounds; callers must keep it within 0 to 5, since
     * showPage rejects any other value.
     */
    public static int advanceStep() {
        return ++InstallerState.step;
    }

    public static int retreatStep() {
        return --InstallerState.step;
    }

    /**
     * Each setter returns the value it stored, so a call can be used inline.
     */
    public static Path setJarPath(Path path) {
        return InstallerState.jarPath = path;
    }

    public static boolean setServerMode(boolean mode) {
        return InstallerState.serverMode = mode;
    }

    public static String setChainVersion(String version) {
        return InstallerState.chainVersion = version;
    }

    public static Path setTargetDirectory(Path directory) {
        return InstallerState.targetDirectory = directory;
    }

    public static JLabel setTitleLabel(JLabel label) {
        return InstallerState.titleLabel = label;
    }

    public static JButton setCancelButton(JButton button) {
        return InstallerState.cancelButton = button;
    }

    public static JButton setNextButton(JButton button) {
        return InstallerState.nextButton = button;
    }

    public static JButton setBackButton(JButton button) {
        return InstallerState.backButton = button;
    }

    public static int getStep() {
        return InstallerState.step;
    }

    public static Path getJarPath() {
        return InstallerState.jarPath;
    }

    public static boolean isServerMode() {
        return InstallerState.serverMode;
    }

    public static String getChainVersion() {
        return InstallerState.chainVersion;
    }

    public static Path getTargetDirectory() {
        return InstallerState.targetDirectory;
    }

    public static JLabel getTitleLabel() {
        return InstallerState.titleLabel;
    }

    public static JButton getCancelButton() {
        return InstallerState.cancelButton;
    }

    public static JButton getNextButton() {
        return InstallerState.nextButton;
    }

    public static JButton getBackButton() {
        return InstallerState.backButton;
    }

    /**
     * Public access to the same fallback chain the wizard uses on step 2.
     */
    public static Path getDefaultTarget() {
        return detectDefaultTarget();
    }

    /**
     * Falls back in order: the working directory for a server or getMinecraftDirectory for a
     * client, then the user home, then the first file system root. Each candidate goes through
     * resolveRealPath, so one that does not exist gives null and the next is tried.
     * iterator().next() would throw if there were no root directory at all.
     */
    private static Path detectDefaultTarget() {
        Path dir = InstallerState.serverMode ? Paths.get(".") : getMinecraftDirectory();
        dir = resolveRealPath(dir);

        if (dir == null) {
            dir = resolveRealPath(Paths.get(System.getProperty("user.home", ".")));
        }

        if (dir == null) {
            dir = FileSystems.getDefault().getRootDirectories().iterator().next();
        }

        return dir;
    }

    /**
     * Makes the path absolute with links resolved; any IOException, including a missing file,
     * gives null, which callers treat as invalid or as a reason to try another candidate.
     */
    private static Path resolveRealPath(Path path) {
        try {
            return path.toRealPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds the default launcher directory from the user home, or the working directory when home
     * is not a directory, without checking that the result exists. On Windows the APPDATA variable
     * replaces home when it names an existing directory. For example, with home /home/me on Linux
     * the result is /home/me/.minecraft; on macOS it is Library/Application Support/minecraft
     * under home.
     */
    private static Path getMinecraftDirectory() {
        Path dir;

        dir = Paths.get(System.getProperty("user.home", "."));
        if (!Files.isDirectory(dir)) dir = Paths.get(".");

        switch (VersionJson.getOperatingSystem()) {
        case Windows:
            String appData = System.getenv("APPDATA");
            Path appDataDir;

            if (appData != null && Files.isDirectory(appDataDir = Paths.get(appData))) {
                dir = appDataDir;
            }

            return dir.resolve(".minecraft");
        case MacOs:
            return dir.resolve("Library/Application Support/minecraft");
        case Linux:
            return dir.resolve(".minecraft");
        case Unknown:
            return dir.resolve("minecraft");
        default:
            throw new IllegalStateException();
        }
    }

    // compares the numeric groups of two version strings one by one
    public static int compareVersions(String version1, String version2) {
        // Each run of non-digits becomes one space and the ends are trimmed, so
        // 1.12.2-forge1.12.2-14.23.5.2768 splits into 1, 12, 2, 1, 12, 2, 14, 23, 5, 2768. A
        // string with no digits leaves one empty group, which Integer.parseInt rejects with
        // NumberFormatException.
        String[] parts1 = version1.replaceAll("[^\\d]+", " ").trim().split(" ");
        String[] parts2 = version2.replaceAll("[^\\d]+", " ").trim().split(" ");
        int count = Math.min(parts1.length, parts2.length);

        for (int i = 0; i < count; i++) {
            // The raw difference is returned, not just -1 or 1; for builds 2768 and 2847 of the
            // same Forge line the first nine groups match and the result is 2768 - 2847 = -79.
            int diff = Integer.parseInt(parts1[i]) - Integer.parseInt(parts2[i]);

            if (diff != 0) {
                return diff;
            }
        }

        // When all shared groups match, the longer list sorts later: 1.12.2 against
        // 1.12.2-forge1.12.2-14.23.5.2768 compares 3 with 10 and returns a negative value.
        return Integer.compare(parts1.length, parts2.length);
    }
}
