package dks.src.utils.editor;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.beans.PropertyChangeListener;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Feuille de propriétés commune aux éditeurs : les éditeurs y créent leurs propriétés et
 * reçoivent leurs modifications.
 */
public abstract class CAbstractEditor extends PropertySheetPanel
{
	private static final long							serialVersionUID	= -2853517044190527718L;

	/**
	 * Écouteurs inscrits sur la feuille, que la méthode change() des éditeurs prévient d'une
	 * modification.
	 */
	protected transient Collection<PropertyChangeListener>	_listeners			= new ArrayList<PropertyChangeListener>();

	/**
	 * Crée une propriété modifiable de la feuille.
	 * 
	 * @param displayName
	 *            le libellé affiché
	 * @param shortDescription
	 *            la description
	 * @param type
	 *            le type de la valeur
	 * @param value
	 *            la valeur
	 * @param name
	 *            le nom de la propriété
	 * @return la propriété
	 */
	public Property createProperty(final String displayName, final String shortDescription, final Class type, final Object value, final String name)
	{
		// Every property made here is editable. The type is the raw Class given, and nothing
		// checks the value against it.
		final DefaultProperty property = new DefaultProperty();
		property.setDisplayName(displayName);
		property.setShortDescription(shortDescription);
		property.setType(type);
		property.setValue(value);
		property.setName(name);
		property.setEditable(true);
		return property;
	}

	/**
	 * Inscrit l'écouteur sur la feuille et le garde dans _listeners.
	 */
	@Override
	public void addPropertySheetChangeListener(final PropertyChangeListener listener)
	{
		// The listener goes on the sheet first, then into _listeners, so the editors' change() can
		// call it directly too. Adding the same listener twice keeps both copies.
		super.addPropertySheetChangeListener(listener);
		_listeners.add(listener);
	}

	/**
	 * Returns the panel unchanged. Subclasses may override it to rebuild transient state.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		return this;
	}
}
