/*
 * Builds and shows the installer window: a header holding the title label, a centre content panel
 * that first shows the welcome page, and a footer with Cancel, Back and Next buttons. The title
 * label and the three buttons are stored through Installer's setters so that other classes can
 * reach them, for example to enable or disable Next. Back and Next share the content panel and
 * step through Installer's step counter to redraw pages into it.
 */
package miteren.installer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Starts the graphical installer application in the event dispatch thread.
 */
final class GuiStartTask
	implements Runnable
{
	/**
	 * Creates new runnable task.
	 */
	public GuiStartTask()
	{}
	
	@Override
	public final void run()
	{
		// set look-and-feel
		try
		{
			// If the system look-and-feel cannot be set, the error is only printed and Swing keeps
			// its default look.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		// create frame
		JFrame frame = new JFrame( "Miteren installer" );
		frame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		
		// locate jar file
		Installer.setJarPath( Installer.locateJarFile() );
		// Without the jar path the installer cannot go on, so it shows an error and exits with
		// status 1 before building any content.
		if( Installer.getJarPath() == null )
		{
			JOptionPane.showMessageDialog( frame, "Unable to determine Miteren jar path.", "Internal error", JOptionPane.ERROR_MESSAGE );
			System.exit( 1 );
		}
		
		// create frame contents
		frame.getContentPane().setLayout( new BorderLayout() );
		JPanel panel;
		
		// create header
		panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
		panel.setBackground( Color.WHITE );
		Installer.setTitleLabel( new JLabel() );
		Installer.getTitleLabel().setFont( Installer.getTitleLabel().getFont().deriveFont( Font.BOLD, 24 ) );
		Installer.getTitleLabel().setAlignmentX( Component.LEFT_ALIGNMENT );
		Installer.getTitleLabel().setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		panel.add( Installer.getTitleLabel() );
		panel.add( new JSeparator( SwingConstants.HORIZONTAL ) );
		frame.getContentPane().add( panel, BorderLayout.NORTH );
		
		// add content panel
		JPanel contentPane = new JPanel();
		contentPane.setLayout( new BoxLayout( contentPane, BoxLayout.Y_AXIS ) );
		contentPane.setBackground( Color.WHITE );
		contentPane.setBorder( BorderFactory.createEmptyBorder( 15, 15, 15, 15 ) );
		// The welcome page is drawn into the content panel before it is attached. The same panel
		// is later given to BackListener and NextListener, which redraw pages into it.
		Installer.showWelcomePage( contentPane );
		frame.getContentPane().add( contentPane, BorderLayout.CENTER );
		
		// create footer
		panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.setAlignmentX( Component.LEFT_ALIGNMENT );
		panel.setBorder( BorderFactory.createEmptyBorder( 15, 15, 15, 15 ) );
		Installer.setCancelButton( new JButton( "Cancel" ) );
		Installer.setBackButton( new JButton( "< Back" ) );
		// Back starts disabled on the first page, and BackListener also ignores clicks while the
		// step is 0 or lower.
		Installer.getBackButton().setEnabled( false );
		Installer.getBackButton().setMnemonic( KeyEvent.VK_B );
		Installer.setNextButton( new JButton( "Next >" ) );
		Installer.getNextButton().setMnemonic( KeyEvent.VK_N );
		panel.add( Box.createHorizontalGlue() );
		panel.add( Installer.getCancelButton() );
		panel.add( Box.createRigidArea( new Dimension( 20, 0 ) ) );
		panel.add( Installer.getBackButton() );
		panel.add( Box.createRigidArea( new Dimension( 10, 0 ) ) );
		panel.add( Installer.getNextButton() );
		frame.getContentPane().add( panel, BorderLayout.SOUTH );
		
		// configure and show frame
		frame.setSize( 600, 480 );
		// A null component centres the frame on the screen.
		frame.setLocationRelativeTo( null );
		frame.setVisible( true );
		
		
		// add listeners
		Installer.getCancelButton().addActionListener( new CancelListener( this ) );
		Installer.getBackButton().addActionListener( new BackListener( this, contentPane ) );
		Installer.getNextButton().addActionListener( new NextListener( this, contentPane ) );
	}
}
