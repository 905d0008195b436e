package miteren.installer;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener for version selection.
 */
final class VersionSelectionListener
	implements ListSelectionListener
{
	/**
	 * List of versions.
	 */
	private JList list;
	
	/**
	 * Creates new listener.
	 */
	public VersionSelectionListener(
		JList l )
	{
		this.list = l;
	}
	
	/**
	 * A cleared selection stores null and disables 'Next', so a version must be chosen to advance.
	 */
	@Override
	public final void valueChanged(
		ListSelectionEvent e )
	{
		// store selected chain version
		Installer.setChainVersion( (String)this.list.getSelectedValue() );
		
		// enable or disable 'Next' button
		Installer.getNextButton().setEnabled( Installer.getChainVersion() != null );
	}
}
