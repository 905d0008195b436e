package miteren.installer;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Main class of the Miteren installer.
 */
public class Main
{
	/**
	 * Main method of the installer.
	 * 
	 * @param argv
	 *            The command-line arguments.
	 */
	public static void main(
		String[] argv ) throws IOException
	{
		// parse command-line arguments
		List<String> args = new ArrayList<>();
		// Option names map to their value, or to null when the option has no value.
		Map<String, Object> opts = new HashMap<>();
		String key, value;
		for( int i = 0; i < argv.length; i++ )
		{
			// Everything after "--" is positional, even arguments starting with "-".
			if( ( key = argv[i] ).equals( "--" ) )
				while( ++i < argv.length )
					args.add( argv[i] );
			else if( key.startsWith( "-" ) )
			{
				// The next argument is the value unless it is absent or starts with "-"; then null
				// is stored, so containsKey still detects the option.
				value = i + 1 < argv.length && !argv[i + 1].startsWith( "-" ) ? argv[++i] : null;
				// "--Help", "-help" and "-HELP" all give the key "help"; a repeated option keeps
				// its last value.
				opts.put( key.substring( key.startsWith( "--" ) ? 2 : 1 ).toLowerCase( Locale.ENGLISH ), value );
			}
			else
				args.add( key );
		}
		
		// check for CLI options
		key = !args.isEmpty() ? args.get( 0 ).toLowerCase( Locale.ENGLISH ) : null;
		// A headless environment always takes the command-line path.
		if( key != null && ( key.equals( "install" ) || key.equals( "installclient" ) || key.equals( "installserver" ) || key.equals( "help" ) ) || //
			opts.containsKey( "install" ) || opts.containsKey( "installclient" ) || opts.containsKey( "installserver" ) || //
			opts.containsKey( "h" ) || opts.containsKey( "help" ) || GraphicsEnvironment.isHeadless() )
			// run command-line installer with the given arguments
			Installer.runInstaller( args, opts );
		else
			// start GUI installer
			Installer.launchGui();
	}
}
