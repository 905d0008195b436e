package miteren.installer;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener to update target path.
 */
final class TargetFieldListener
	implements DocumentListener
{
	/**
	 * Target path text field.
	 */
	private JTextField field;
	
	/**
	 * Task which gets updated on target change.
	 */
	private Runnable onChange;
	
	/**
	 * Creates new listener.
	 * 
	 * @param f
	 *            Target path text field.
	 * @param onChange
	 *            Task to execute when target has changed.
	 */
	public TargetFieldListener(
		JTextField f,
		Runnable onChange )
	{
		this.field = f;
		this.onChange = onChange;
	}
	
	/**
	 * Updates the target path.
	 */
	private void updatePath()
	{
		// get path
		Path path;
		// Text that is not a valid path is ignored, and the previous target stays in place.
		try
		{
			path = Paths.get( this.field.getText() );
		}
		catch( InvalidPathException e )
		{
			path = null;
		}
		
		// update target
		if( path != null )
		{
			// Each edit replaces the target and clears the chain version before onChange runs.
			Installer.setTargetDirectory( path );
			Installer.setChainVersion( null );
			this.onChange.run();
		}
	}
	
	/**
	 * Insert, remove and attribute changes all lead to the same update.
	 */
	@Override
	public final void removeUpdate(
		DocumentEvent e )
	{
		this.updatePath();
	}
	
	@Override
	public final void changedUpdate(
		DocumentEvent e )
	{
		this.updatePath();
	}
	
	@Override
	public final void insertUpdate(
		DocumentEvent e )
	{
		this.updatePath();
	}
}
