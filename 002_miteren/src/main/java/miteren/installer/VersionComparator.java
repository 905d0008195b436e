package miteren.installer;

import java.util.Comparator;
import java.util.Set;

/**
 * Compares versions, putting preferred versions first.
 */
final class VersionComparator
	implements Comparator
{
	/**
	 * Preferred versions.
	 */
	private Set preferred;
	
	@Override
	public final int compare(
		Object v1,
		Object v2 )
	{
		// prefer preferred versions
		boolean p1 = this.preferred.contains( (String)v1 );
		// Both elements are cast to String, so any other element type throws ClassCastException.
		boolean p2 = this.preferred.contains( (String)v2 );
		// All preferred versions compare equal, so their relative order is left to the sort.
		if( p1 && p2 )
			return 0;
		else if( p1 )
			return -1;
		else if( p2 )
			return 1;
		
		// compare versions
		return Installer.compareVersions( (String)v1, (String)v2 );
	}
	
	/**
	 * Creates new comparator.
	 * 
	 * @param p
	 *            Preferred versions.
	 */
	public VersionComparator(
		Set p )
	{
		this.preferred = p;
	}
}
