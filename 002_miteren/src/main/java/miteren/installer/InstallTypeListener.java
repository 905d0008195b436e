package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Listener to change install type.
 */
final class InstallTypeListener
	implements ActionListener
{
	/**
	 * Button group for mode.
	 */
	private ButtonGroup group;
	
	/**
	 * Button which represents true.
	 */
	private JRadioButton button;
	
	/**
	 * Creates new listener.
	 * 
	 * @param group
	 *            Button group.
	 * @param button
	 *            Button which represents true.
	 */
	public InstallTypeListener(
		ButtonGroup group,
		JRadioButton button )
	{
		this.group = group;
		this.button = button;
	}
	
	@Override
	public final void actionPerformed(
		ActionEvent e )
	{
		// Server mode is on exactly when the "true" button is the selected one in the group.
		Installer.setServerMode( this.group.isSelected( this.button.getModel() ) );
		// Validity is checked per mode, so switching type clears the target directory.
		Installer.setTargetDirectory( null );
	}
}
