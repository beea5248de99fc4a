/*
 * Holds one integer displacement pair, x and y, and notifies registered Swing change listeners
 * whenever a setter actually alters a value. The pair is written to and read from XML as two
 * attributes of one element. It also survives Java serialization, after which readResolve supplies
 * a fresh listener delegate. Equality and hash code depend only on the two displacements, so
 * listeners never affect comparison.
 */
package dks.src.warpEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class CPoint implements XMLWritable, Serializable, Changeable
{
	private static final long			serialVersionUID				= -6316913408179402407L;

	protected int						_transformationX				= 0;
	protected int						_transformationY				= 0;

	/**
	 * Transient, so it is not serialized and would be null after deserialization; readResolve
	 * recreates it for that reason.
	 */
	protected transient CChangeListenerDelegate _changeListenerDelegate		= new CChangeListenerDelegate();

	protected static final String		XML_TRANSFORMATION_X_PROPERTY	= "transformationX";
	protected static final String		XML_TRANSFORMATION_Y_PROPERTY	= "transformationY";

	public CPoint()
	{
	}

	public CPoint(final int tx, final int ty)
	{
		this();

		_transformationX = tx;
		_transformationY = ty;
	}

	public int getTransformationX()
	{
		return _transformationX;
	}

	public void setTransformationX(final int newVal)
	{
		// Notifies only on a real change, so setting the same value twice fires no event.
		if (_transformationX != newVal)
		{
			_transformationX = newVal;

			_changeListenerDelegate.notifyChanged();
		}
	}

	public int getTransformationY()
	{
		return _transformationY;
	}

	public void setTransformationY(final int newVal)
	{
		if (_transformationY != newVal)
		{
			_transformationY = newVal;

			_changeListenerDelegate.notifyChanged();
		}
	}

	@Override
	public void XMLload(final Element root)
	{
		// Assigns the fields directly instead of calling the setters, so loading fires no change
		// event; a missing attribute makes parseInt throw NumberFormatException.
		_transformationX = Integer.parseInt(root.getAttributeValue(XML_TRANSFORMATION_X_PROPERTY));
		_transformationY = Integer.parseInt(root.getAttributeValue(XML_TRANSFORMATION_Y_PROPERTY));
	}

	@Override
	public void XMLsave(final Element root)
	{
		root.setAttribute(XML_TRANSFORMATION_X_PROPERTY, Integer.valueOf(_transformationX).toString());
		root.setAttribute(XML_TRANSFORMATION_Y_PROPERTY, Integer.valueOf(_transformationY).toString());
	}

	@Override
	public void addChangeListener(final ChangeListener changeListener)
	{
		_changeListenerDelegate.addListener(changeListener);
	}

	@Override
	public void removeChangeListener(final ChangeListener changeListener)
	{
		_changeListenerDelegate.removeListener(changeListener);
	}

	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// Example: displacements (1,2) give 31*(31*1+1)+2 = 994.
		result = PRIME * result + _transformationX;
		result = PRIME * result + _transformationY;
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
			return false;
		if (!(obj instanceof CPoint))
			return false;
		// Requires the exact same runtime class, so an instance of a subclass never equals a plain
		// CPoint, even with the same displacements.
		if (!getClass().equals(obj.getClass()))
			return false;
		final CPoint other = (CPoint) obj;
		if (_transformationX != other._transformationX)
			return false;
		if (_transformationY != other._transformationY)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "dks.src.warpEditor.CPoint[" + XML_TRANSFORMATION_X_PROPERTY + "=" + _transformationX + ",transformationY=" + _transformationY + "]";
	}

	protected Object readResolve() throws ObjectStreamException
	{
		// on recharge la classe liée aux écouteurs
		_changeListenerDelegate = new CChangeListenerDelegate();

		return this;
	}
}
