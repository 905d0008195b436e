package miteren.installer;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Stores the installer's internal state.
 */
final class InstallerState
{
	/**
	 * Main panel title.
	 */
	public static JLabel titleLabel;
	
	/**
	 * Back button.
	 */
	public static JButton backButton;
	
	/**
	 * Next button.
	 */
	public static JButton nextButton;
	
	/**
	 * Cancel button.
	 */
	public static JButton cancelButton;
	
	/**
	 * Flag indicating server mode, or {@code false} for client mode.
	 */
	public static boolean serverMode;
	
	/**
	 * The current step.
	 */
	public static int step;
	
	/**
	 * The path to the default target directory.
	 */
	public static Path defaultPath;
	
	/**
	 * The path to the target directory.
	 */
	public static Path targetDirectory;
	
	/**
	 * The chain version string.
	 */
	public static String chainVersion;
	
	/**
	 * The path to the running Miteren jar, the one an install copies.
	 */
	public static Path jarPath;
}
