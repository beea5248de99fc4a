package dks.src.borderEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.XML.XMLWriter;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.event.ChangeListener;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * The Class CBorder. This class allows the modification of border of text
 * objects.
 */
public class CBorder implements XMLWritable, Serializable, Changeable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 8741370441205029492L;

    /**
     * The messages are thrown from XMLload as the JDOMException text.
     */
    protected static final String ERROR_BORDER_COLOR_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : la couleur de la bordure n'a pas été trouvée";
    protected static final String ERROR_WIDTH_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : la largeur de la bordure n'a pas été trouvée";

    protected static final String XML_COLOR_PROPERTY = "color";
    protected static final String XML_WIDTH_PROPERTY = "width";
    protected static final String XML_VISIBLE_PROPERTY = "visible";

    /**
     * Border width.
     */
    protected int _width;

    /**
     * Border color.
     */
    protected Color _color;

    /**
     * Mean if the border is visible or not.
     */
    protected boolean _visible;

    /**
     * Mean if border changed or not.
     */
    protected transient boolean _changed;

    /**
     * To store the current border.
     */
    protected transient BasicStroke _border;

    /**
     * Listener for change in border.
     */
    protected transient CChangeListenerDelegate _changeListeners;

    /**
     * The Constructor.
     * 
     * @param color
     *            the border color
     * @param width
     *            the border width
     */
    public CBorder(final Color color, final int width) {
	_color = color;
	_width = width;
	_visible = true;
	_changed = true;
	_changeListeners = new CChangeListenerDelegate();
    }

    /**
     * Retrieve border color.
     * 
     * @return the current color.
     */
    public Color getColor() {
	return _color;
    }

    /**
     * Change border color.
     * 
     * @param color
     *            the new color
     */
    public void setColor(final Color color) {
	// The null color from the constructor fails here, while a null argument counts as a change;
	// the listener is notified only when the value really differs.
	if (!_color.equals(color)) {
	    _color = color;
	    _changed = true;
	    // For notifying the changes.
	    _changeListeners.notifyChanged();
	}
    }

    /**
     * Look up the size of the border.
     * 
     * @return the current width.
     */
    public int getWidth() {
	return _width;
    }

    /**
     * Modify border width.
     * 
     * @param width
     *            the modified border width
     */
    public void setWidth(final int width) {
	if (_width != width) {
	    _width = width;
	    _changed = true;
	    // For notifying the changes.
	    _changeListeners.notifyChanged();
	}
    }

    /**
     * Mean if the border is visible or not.
     * 
     * @return true if the border is visible.
     */
    public boolean isVisible() {
	return _visible;
    }

    /**
     * Change visibility of the border.
     * 
     * @param visible
     *            true if the border has to be visible
     */
    public void setVisible(final boolean visible) {
	if (_visible != visible) {
	    _visible = visible;
	    _changed = true;
	    // For notifying the changes.
	    _changeListeners.notifyChanged();
	}
    }

    /**
     * Return the border stroke to draw the border of the text.
     * 
     * @return border stroke.
     */
    public BasicStroke getStroke() {
	// The stroke is rebuilt lazily, so a run of setter calls costs one new BasicStroke; callers
	// must take it through this method, since _border stays null until the first call.
	if (_changed) {
	    // A width of 0 is accepted by BasicStroke, while a negative width throws
	    // IllegalArgumentException at this point rather than in setWidth.
	    _border = new BasicStroke(_width, BasicStroke.CAP_ROUND,
		    BasicStroke.JOIN_ROUND);
	    _changed = false;
	}
	return _border;
    }

    /* (non-Javadoc)
     * @see dks.src.utils.XML.XMLWritable#XMLload(org.jdom.Element)
     */
    public void XMLload(final Element root) throws JDOMException {
	// The color is checked before the width, so a file missing both reports the missing color.
	final Color color = XMLWriter.getColorElement(XML_COLOR_PROPERTY, root);
	if (color == null) {
	    throw new JDOMException(ERROR_BORDER_COLOR_NOT_FOUND_DESCRIPTION);
	}
	_color = color;
	final String width = root.getAttributeValue(XML_WIDTH_PROPERTY);
	if (width == null) {
	    throw new JDOMException(ERROR_WIDTH_NOT_FOUND_DESCRIPTION);
	}
	// A non-numeric width throws NumberFormatException, after _color has already been replaced.
	_width = Integer.parseInt(width);
	// The visible attribute is optional so files saved without it still load, and they default to
	// a visible border.
	final Attribute attribute = root.getAttribute(XML_VISIBLE_PROPERTY);
	if (attribute != null) {
	    _visible = Boolean.parseBoolean(attribute.getValue());
	} else {
	    _visible = true;
	}
	// Loading bypasses the setters, so no listener is notified; only the cached stroke is marked
	// stale.
	_changed = true;
    }

    /* (non-Javadoc)
     * @see dks.src.utils.XML.XMLWritable#XMLsave(org.jdom.Element)
     */
    public void XMLsave(final Element root) {
	root.addContent(XMLWriter.createColorElement(XML_COLOR_PROPERTY,
		_color));
	// The width and visibility are stored as attributes and the color as a child element, matching
	// what XMLload reads.
	root.setAttribute(XML_WIDTH_PROPERTY, Integer.valueOf(_width)
		.toString());
	root.setAttribute(XML_VISIBLE_PROPERTY, Boolean.valueOf(_visible)
		.toString());
    }

    /* (non-Javadoc)
     * @see dks.src.utils.listener.Changeable#addChangeListener(javax.swing.event.ChangeListener)
     */
    public void addChangeListener(final ChangeListener listener) {
	_changeListeners.addListener(listener);
    }

    /* (non-Javadoc)
     * @see dks.src.utils.listener.Changeable#removeChangeListener(javax.swing.event.ChangeListener)
     */
    public void removeChangeListener(final ChangeListener listener) {
	_changeListeners.removeListener(listener);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	// The same three fields as equals are hashed, while listeners and the cached stroke are left
	// out so equal borders hash alike.
	final int PRIME = 31;
	int result = 1;
	result = PRIME * result + ((_color == null) ? 0 : _color.hashCode());
	result = PRIME * result + ((_visible) ? 1231 : 1237);
	result = PRIME * result + _width;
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
	if (!(obj instanceof CBorder)) {
	    return false;
	}
	final CBorder other = (CBorder) obj;
	if (_color == null) {
	    if (other._color != null) {
		return false;
	    }
	} else if (!_color.equals(other._color)) {
	    return false;
	}
	if (_visible != other._visible) {
	    return false;
	}
	if (_width != other._width) {
	    return false;
	}
	return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder(CBorder.class.getName())
		.append("[width=").append(_width).append(",color=").append(
			_color).append(",visible=").append(_visible).append("]");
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
	// The transient fields come back as false and null after deserialization, so the stroke must
	// be rebuilt and the listener delegate recreated or the setters would fail.
	_changed = true;
	_changeListeners = new CChangeListenerDelegate();
	return this;
    }

}
