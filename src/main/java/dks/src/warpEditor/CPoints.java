package dks.src.warpEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Listenable;

import java.io.ObjectStreamException;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Une ligne du mesh : chaque point de la ligne, même ajouté plus tard, notifie ses changements
 * aux écouteurs de la ligne.
 */
public class CPoints extends ArrayList<CPoint> implements XMLWritable, Listenable<ChangeListener>
{
	private static final long					serialVersionUID		= 4118735526386930745L;

	protected static final String				XML_POINT_PROPERTY		= "point";

	/**
	 * The delegate is built without a source, so events from the line carry the delegate as their
	 * source.
	 */
	protected transient CChangeListenerDelegate	_changeListenerDelegate	= new CChangeListenerDelegate();
	protected transient Change					_changeListener			= new Change();

	/**
	 * Crée une ligne de nouveaux points
	 * 
	 * @param number
	 *            le nombre de points
	 */
	public CPoints(final int number)
	{
		// Each point goes through add(CPoint), so it is linked to the line.
		for (int i = 0; i < number; i++)
			add(new CPoint());
	}

	@Override
	public boolean add(final CPoint point)
	{
		// The point is linked before it enters the list, so its changes reach the line's listeners
		// from then on.
		point.addChangeListener(_changeListener);

		return super.add(point);
	}

	@Override
	public void addListener(final ChangeListener listener)
	{
		_changeListenerDelegate.addListener(listener);
	}

	@Override
	public void removeListener(final ChangeListener listener)
	{
		_changeListenerDelegate.removeListener(listener);
	}

	/**
	 * Relit les points existants de la ligne, dans l'ordre.
	 */
	@Override
	public void XMLload(final Element root)
	{
		int i = 0;
		// Loading never adds points. Each <point> element fills the point at the same index. More
		// elements than points throws IndexOutOfBoundsException, and points with no element keep
		// their values.
		for (final Object elt:root.getChildren(XML_POINT_PROPERTY))
			get(i++).XMLload((Element) elt);
	}

	@Override
	public void XMLsave(final Element root)
	{
		for (final CPoint point:this)
		{
			// One element per point, in list order. XMLload matches elements back to points by
			// this order.
			final Element elementPoint = new Element(XML_POINT_PROPERTY);
			root.addContent(elementPoint);

			point.XMLsave(elementPoint);
		}
	}

	/**
	 * Relie de nouveau les points à la ligne après la désérialisation.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		// Both transient fields are null after deserialization. They are rebuilt, then attached
		// again to every point. The line's earlier listeners are not restored.
		_changeListenerDelegate = new CChangeListenerDelegate();
		_changeListener = new Change();

		for (final CPoint point:this)
			point.addChangeListener(_changeListener);

		return this;
	}

	/**
	 * Transmet le changement d'un point aux écouteurs de la ligne.
	 */
	protected class Change implements ChangeListener
	{
		@Override
		public void stateChanged(final ChangeEvent e)
		{
			// Any change of a point is passed on as a new event from the line's delegate. The
			// point's own event is not forwarded.
			_changeListenerDelegate.notifyChanged();
		}
	}
}
