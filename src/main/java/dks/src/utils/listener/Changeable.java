/*
 * Contract for registering and unregistering Swing ChangeListener instances on an object that
 * reports its changes.
 */
package dks.src.utils.listener;

import javax.swing.event.ChangeListener;

public interface Changeable
{
	public void addChangeListener(ChangeListener changeListener);

	public void removeChangeListener(ChangeListener changeListener);
}
