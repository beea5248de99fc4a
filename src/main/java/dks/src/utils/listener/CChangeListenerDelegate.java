package dks.src.utils.listener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Liste des écouteurs d'un objet : chaque changement leur est notifié par un seul ChangeEvent.
 */
public class CChangeListenerDelegate implements Listenable<ChangeListener>
{
	/**
	 * Duplicates are allowed. A listener added twice is told twice, and remove takes out only its
	 * first occurrence.
	 */
	protected final List<ChangeListener>	_listeners	= new ArrayList<ChangeListener>();

	/**
	 * Source des évènements envoyés ; le délégué lui-même par défaut.
	 */
	protected final Object					_source;

	public CChangeListenerDelegate()
	{
		// Without an explicit source, listeners see the delegate itself as the event source, not
		// the object that owns it.
		_source = this;
	}

	public CChangeListenerDelegate(final Object source)
	{
		_source = source;
	}

	@Override
	public void addListener(final ChangeListener listener)
	{
		_listeners.add(listener);
	}

	@Override
	public void removeListener(final ChangeListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * Envoie un même ChangeEvent à tous les écouteurs, dans l'ordre d'inscription.
	 */
	public void notifyChanged()
	{
		// One event object is shared by every listener in a single notification.
		final ChangeEvent event = new ChangeEvent(_source);

		// une copie, pour qu'un écouteur puisse se retirer pendant la notification
		for (final ChangeListener listener:new ArrayList<ChangeListener>(_listeners))
			listener.stateChanged(event);
	}
}
