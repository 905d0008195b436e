package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Listener for the 'Next' button.
 */
final class NextListener
	implements ActionListener
{
	/**
	 * GUI start task which created this listener.
	 */
	private GuiStartTask installer;
	
	/**
	 * Panel content.
	 */
	private JPanel panel;
	
	/**
	 * Creates new next listener.
	 * 
	 * @param i
	 *            GUI start task which created this listener.
	 * @param p
	 *            Panel content.
	 */
	public NextListener(
		GuiStartTask i,
		JPanel p )
	{
		this.installer = i;
		this.panel = p;
	}
	
	@Override
	public final void actionPerformed(
		ActionEvent e )
	{
		// advanceStep is only called below step 5, so this listener never takes the step past 5.
		if( Installer.getStep() >= 5 )
			return;
		Installer.showPage( this.panel, Installer.advanceStep() );
	}
}
