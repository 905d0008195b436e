package miteren.installer;

import javax.swing.JTextArea;

/**
 * Updates the directory status.
 */
final class TargetStatusUpdater
	implements Runnable
{
	/**
	 * Text area with status text.
	 */
	private JTextArea area;
	
	/**
	 * Creates new status updater.
	 * 
	 * @param a
	 *            Text area with status text.
	 */
	public TargetStatusUpdater(
		JTextArea a )
	{
		this.area = a;
	}
	
	/**
	 * Validity depends on both the directory and the current mode, and the message names the
	 * server or the launcher to match.
	 */
	@Override
	public final void run()
	{
		// get invalid status message
		String invalidStatus = "The selected directory is invalid, please select a directory containing a valid install of the Minecraft "
			+ ( Installer.isServerMode() ? "server" : "launcher" ) //
			+ ". A copy of Forge for Minecraft 1.12.2 has to be installed as well.";
		
		// get status message
		boolean valid = Installer.isValidInstallDirectory( Installer.getTargetDirectory(), Installer.isServerMode() );
		// Each run re-gates 'Next', which is enabled only when the directory is valid.
		this.area.setText( valid ? "The selected directory is valid." : invalidStatus );
		
		// enable or disable 'Next' button
		Installer.getNextButton().setEnabled( valid );
	}
}
