package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to exit program.
 */
final class ExitListener
	implements ActionListener
{
	/**
	 * Creates new object.
	 */
	public ExitListener()
	{}
	
	@Override
	public final void actionPerformed(
		ActionEvent e )
	{
		// Ends the JVM with status 0.
		System.exit( 0 );
	}
}
