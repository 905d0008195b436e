package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the 'Cancel' button.
 */
final class CancelListener
	implements ActionListener
{
	/**
	 * GUI start task which created this listener.
	 */
	private GuiStartTask installer;
	
	/**
	 * Cancel ends the JVM immediately with status 0, as ExitListener does.
	 */
	@Override
	public final void actionPerformed(
		ActionEvent e )
	{
		System.exit( 0 );
	}
	
	/**
	 * Creates new cancel listener.
	 * 
	 * @param i
	 *            GUI start task which created this listener.
	 */
	public CancelListener(
		GuiStartTask i )
	{
		this.installer = i;
	}
}
