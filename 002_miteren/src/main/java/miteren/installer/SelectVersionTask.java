package miteren.installer;

import javax.swing.JList;

/**
 * Scrolls version list to current selection.
 */
final class SelectVersionTask
	implements Runnable
{
	/**
	 * List of versions.
	 */
	private JList list;
	
	/**
	 * Creates new task.
	 */
	public SelectVersionTask(
		JList l )
	{
		this.list = l;
	}
	
	@Override
	public final void run()
	{
		// With no selection the index is -1, and JList then scrolls nothing.
		this.list.ensureIndexIsVisible( this.list.getSelectedIndex() );
	}
}
