package miteren.installer;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Listener for the 'browse' button.
 */
final class BrowseListener
	implements ActionListener
{
	/**
	 * Parent container.
	 */
	private Container parent;
	
	/**
	 * Target path text field.
	 */
	private JTextField pathField;
	
	/**
	 * Task which gets updated on target change.
	 */
	private Runnable onChange;
	
	/**
	 * Creates new browse button listener.
	 * 
	 * @param c
	 *            Parent container.
	 * @param f
	 *            Target path text field.
	 * @param onChange
	 *            Task to execute when target has changed.
	 */
	public BrowseListener(
		Container c,
		JTextField f,
		Runnable onChange )
	{
		this.parent = c;
		this.pathField = f;
		this.onChange = onChange;
	}
	
	@Override
	public final void actionPerformed(
		ActionEvent e )
	{
		// determine initial directory
		Path path;
		// Walks up from the current target to the nearest existing directory; a null target or no
		// existing ancestor leaves null.
		for( path = Installer.getTargetDirectory(); path != null && !Files.isDirectory( path ); path = path.getParent() );
		if( path == null )
			path = Installer.getDefaultTarget();
		
		// prompt user for directory
		JFileChooser fileChooser = new JFileChooser( path.toFile() );
		// Only one directory can be picked, and hidden directories are listed too.
		fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		fileChooser.setFileHidingEnabled( false );
		fileChooser.setMultiSelectionEnabled( false );
		if( fileChooser.showDialog( this.parent, "Select" ) == JFileChooser.APPROVE_OPTION )
		{
			// modify target directory and reset chain version
			Installer.setTargetDirectory( fileChooser.getSelectedFile().toPath() );
			// A new directory makes the stored chain version stale, so it is cleared before
			// onChange updates the dependent components.
			Installer.setChainVersion( null );
			
			// update path field and related components
			this.pathField.setText( Installer.getTargetDirectory().toString() );
			this.onChange.run();
		}
	}
}
