package dks.src.gradientEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.XML.XMLWriter;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;

import java.awt.Color;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.event.ChangeListener;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Pair holding position of a color and the color itself.
 */
public class CGradientColor implements Comparable<CGradientColor>, XMLWritable,
	Serializable, Changeable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -7982536437816353293L;

    protected static final String ERROR_COLOR_POSITION_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : la position de la couleur du dégradé n'a pas été trouvée";
    protected static final String ERROR_GRADIENT_COLOR_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : la couleur du dégradé n'a pas été trouvée";

    protected static final String XML_COLOR_PROPERTY = "color";
    protected static final String XML_POSITION_PROPERTY = "position";

    /**
     * Color.
     */
    protected Color _color;

    /**
     * Position of the color.
     */
    protected int _position;

    /**
     * Listeners.
     */
    protected transient CChangeListenerDelegate _listeners;

    /**
     * Constructor.
     */
    protected CGradientColor() {
	// This constructor leaves _color null and is used by CGradient.XMLload, which fills it from
	// XML.
	super();
	_listeners = new CChangeListenerDelegate();
    }

    /**
     * Constructor.
     * 
     * @param color
     *            the selected color
     * @param position
     *            the position of the selected object
     */
    public CGradientColor(final Color color, final int position) {
	_color = color;
	_position = position;
	_listeners = new CChangeListenerDelegate();
    }

    /**
     * Access to the effective color.
     * 
     * @return the color.
     */
    public Color getColor() {
	return _color;
    }

    /**
     * Change the effective color.
     * 
     * @param color
     *            the modified color
     */
    public void setColor(final Color color) {
	// A null color is only safe after _color has been set; a stop built with a null color throws
	// here.
	if (!_color.equals(color)) {
	    _color = color;
	    // notify the changes
	    _listeners.notifyChanged();
	}
    }

    /**
     * Access to the color position in gradient.
     * 
     * @return the position of the color.
     */
    public int getPosition() {
	return _position;
    }

    /**
     * Change the position of the color.
     * 
     * @param position
     *            the new position of the color
     */
    public void setPosition(final int position) {
	if (_position != position) {
	    _position = position;
	    // notify the changes
	    _listeners.notifyChanged();
	}

    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(final CGradientColor color) {
	// Only the position is compared, so stops with the same position compare as 0 while equals
	// still tells them apart by color.
	if (_position < color.getPosition()) {
	    return -1;
	}
	if (_position == color.getPosition()) {
	    return 0;
	}
	return 1;
    }

    /* (non-Javadoc)
     * @see dks.src.utils.listener.Changeable#addChangeListener(javax.swing.event.ChangeListener)
     */
    public void addChangeListener(final ChangeListener listener) {
	_listeners.addListener(listener);
    }

    /* (non-Javadoc)
     * @see dks.src.utils.listener.Changeable#removeChangeListener(javax.swing.event.ChangeListener)
     */
    public void removeChangeListener(final ChangeListener listener) {
	_listeners.removeListener(listener);
    }

    /* (non-Javadoc)
     * @see dks.src.utils.XML.XMLWritable#XMLload(org.jdom.Element)
     */
    public void XMLload(final Element root) throws JDOMException {
	// The color is assigned before the check, so a failed load leaves _color null.
	_color = XMLWriter.getColorElement(XML_COLOR_PROPERTY, root);
	if (_color == null) {
	    throw new JDOMException(ERROR_GRADIENT_COLOR_NOT_FOUND_DESCRIPTION);
	}

	String position = root.getAttributeValue(XML_POSITION_PROPERTY);
	if (position == null) {
	    throw new JDOMException(ERROR_COLOR_POSITION_NOT_FOUND_DESCRIPTION);
	}
	// A non-numeric position throws NumberFormatException; no range is enforced, though CGradient
	// expects values from 0 to 100.
	_position = Integer.parseInt(position);
    }

    /* (non-Javadoc)
     * @see dks.src.utils.XML.XMLWritable#XMLsave(org.jdom.Element)
     */
    public void XMLsave(final Element root) {
	root.addContent(XMLWriter.createColorElement(XML_COLOR_PROPERTY,
		_color));
	root.setAttribute(XML_POSITION_PROPERTY, Integer.valueOf(_position)
		.toString());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	final int PRIME = 31;
	int result = 1;
	// Listeners are left out so equality depends only on the color and position.
	result = PRIME * result + ((_color == null) ? 0 : _color.hashCode());
	result = PRIME * result + _position;
	return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
	if (obj == null) {
	    return false;
	}

	if (!(obj instanceof CGradientColor)) {
	    return false;
	}

	final CGradientColor other = (CGradientColor) obj;
	if (_color == null) {
	    if (other._color != null) {
		return false;
	    }
	} else if (!_color.equals(other._color)) {
	    return false;
	}

	if (_position != other._position) {
	    return false;
	}
	return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder("dks.src.gradientEditor.CGradientcolor")
		.append("[color").append(_color).append(",position=").append(
			_position).append("]");
	return builder.toString();
    }

    /**
     * Describes how to deserialize an object of this class.
     * 
     * @return the deserialized object.
     * @throws ObjectStreamException
     *             if any problem.
     */
    protected Object readResolve() throws ObjectStreamException {
	// The transient listener delegate is null after deserialization and must be recreated before
	// setters can notify.
	_listeners = new CChangeListenerDelegate();
	return this;
    }

}
