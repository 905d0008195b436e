package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Listener for the 'Back' button.
 */
final class BackListener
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
	 * Creates new back listener.
	 * 
	 * @param i
	 *            GUI start task which created this listener.
	 * @param p
	 *            Panel content.
	 */
	public BackListener(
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
		// Step 0 is the lowest step, so the step is never retreated below zero.
		if( Installer.getStep() <= 0 )
			return;
		// Shows the page for the step value returned by retreatStep.
		Installer.showPage( this.panel, Installer.retreatStep() );
	}
}
