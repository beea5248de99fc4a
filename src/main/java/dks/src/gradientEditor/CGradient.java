package dks.src.gradientEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Object for editing background in object.
 */
public class CGradient extends ArrayList<CGradientColor> implements
	XMLWritable, Changeable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 797246883701189130L;

    protected static final String ERROR_GRADIENT_RADIAL_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : La radialité du dégradé n'a pas été trouvé";
    protected static final String ERROR_ROTATION_ANGLE_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : l'angle de rotation du dégradé n'a pas été trouvé";

    protected static final String XML_ANGLE_PROPERTY = "angle";
    protected static final String XML_RADIAL_PROPERTY = "radial";
    protected static final String XML_COLORS_PROPERTY = "colors";

    /**
     * Rotating angle. the value is expressed in degrees
     */
    protected int _angle = 0;

    /**
     * Mean if the gradient is radial or linear. If isn't radial, it's
     * automatically a linear gradient.
     */
    protected boolean _radial = false;

    /**
     * To save the listeners.
     */
    protected transient CChangeListenerDelegate _listeners;

    /**
     * Mean if something changed.
     */
    protected transient boolean _changed;

    /**
     * To store the current paint.
     */
    protected transient MultipleGradientPaint _paint;

    protected transient ColorsChangeListener _colorsChangeListener;

    /**
     * Constructor.
     */
    public CGradient() {
	super();
	_listeners = new CChangeListenerDelegate();
	_colorsChangeListener = new ColorsChangeListener();
    }

    /**
     * Constructor.
     * 
     * @param angle
     *            the rotation angle of the gradient
     * @param radial
     *            is the gradient radial or not
     */
    public CGradient(final int angle, final boolean radial) {
	this();
	_angle = angle;
	_radial = radial;
	_changed = true;
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#add(java.lang.Object)
     */
    @Override
    public boolean add(final CGradientColor color) {
	// Listeners are attached only to elements that really entered the list, so every stored color
	// reports its edits back to this gradient.
	boolean result = super.add(color);
	if (result) {
	    // To register a listener on gradient's color modification
	    addChangeListener(color);
	    _changed = true;
	}
	return result;
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#add(int, java.lang.Object)
     */
    @Override
    public void add(final int index, final CGradientColor color) {
	// This add and set return no flag, so the listener is registered every time.
	super.add(index, color);
	_changed = true;
	// To register a listener on gradient's color modification
	addChangeListener(color);
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#addAll(java.util.Collection)
     */
    @Override
    public boolean addAll(final Collection<? extends CGradientColor> colors) {
	boolean result = super.addAll(colors);
	if (result) {
	    for (CGradientColor color : colors) {
		// To register a listener on gradient's color modification
		addChangeListener(color);
	    }
	    _changed = true;
	}
	return result;
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#addAll(int, java.util.Collection)
     */
    @Override
    public boolean addAll(final int index,
	    final Collection<? extends CGradientColor> colors) {
	boolean result = super.addAll(index, colors);
	if (result) {
	    for (CGradientColor color : colors) {
		// To register a listener on gradient's color modification
		addChangeListener(color);
	    }
	    _changed = true;
	}
	return result;
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#set(int, java.lang.Object)
     */
    @Override
    public CGradientColor set(final int index, final CGradientColor color) {
	CGradientColor resultColor = super.set(index, color);
	// the replaced color no longer reports to this gradient
	resultColor.removeChangeListener(_colorsChangeListener);
	// To register a listener on gradient's color modification
	addChangeListener(color);
	_changed = true;
	return resultColor;
    }

    /**
     * To register a listener on gradient's color modification.
     * @param color the modified color
     */
    protected void addChangeListener(final CGradientColor color) {
	// Removing before adding keeps a single registration when the same color is added twice or set
	// back in.
	color.removeChangeListener(_colorsChangeListener);
	color.addChangeListener(_colorsChangeListener);
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#clone()
     */
    @Override
    public CGradient clone() {
	// super.clone shares the transient listener delegate and the color objects with the original;
	// the setters below are no-ops because the values are already equal.
	CGradient result = (CGradient) super.clone();
	result.setAngle(getAngle());
	result.setRadial(isRadial());
	return result;
    }

    /**
     * Access to rotation angle.
     * 
     * @return the rotation angle in degrees.
     */
    public int getAngle() {
	return _angle;
    }

    /**
     * Change the angle of the gradient.
     * 
     * @param angle
     *            the new angle of the rotation (in degrees).
     */
    public void setAngle(final int angle) {
	if (_angle != angle) {
	    _angle = angle;
	    _changed = true;
	    // notify change
	    if (_listeners != null) {
		_listeners.notifyChanged();
	    }
	}
    }

    /**
     * Indicates if the gradient is radial or not.
     * 
     * @return true if the gradient is radial, false otherwise.
     */
    public boolean isRadial() {
	return _radial;
    }

    /**
     * Gradient become radial or no.
     * 
     * @param radial
     *            true if you want the gradient to be radial, false otherwise.
     */
    public void setRadial(final boolean radial) {
	if (_radial != radial) {
	    _radial = radial;
	    _changed = true;
	    // notify change
	    _listeners.notifyChanged();
	}
    }

    /**
     * Retrieve the painting of the gradient.
     * 
     * @param position
     *            Position occupied by the gradient.
     * @return the body of the gradient.
     */
    public MultipleGradientPaint getPaint(final Rectangle position) {

	if (_changed) {
	    // The list itself is reordered by position, so indices held by callers may change after
	    // painting.
	    Collections.sort(this);
	    final float[] fraction = new float[size()];
	    final Color[] colors = new Color[size()];
	    float previousFraction = -1;
	    // Positions are percentages mapped into 0..1. Positions 0, 50, 50, 100 give fractions 0,
	    // 0.5, 0.501, 1, since equal fractions are rejected by the paint classes; stops at 100
	    // are moved just below 1 so that those after them still fit.
	    for (int i = 0; i < size(); i++) {
		// Fractions have to be strictly increasing for the gradient paint
		if (((float) get(i).getPosition()) / 100 > previousFraction) {
		    fraction[i] = ((float) get(i).getPosition()) / 100;
		} else {
		    fraction[i] = previousFraction + 0.001f;
		}
		fraction[i] = Math.min(fraction[i], 1 - (size() - 1 - i) * 0.001f);
		previousFraction = fraction[i];
		colors[i] = get(i).getColor();
	    }

	    if (_radial) {

		float rayon = 0;
		// determine the focal radius
		if (position.width > position.height) {
		    rayon = position.height;
		} else {
		    rayon = position.width;
		}
		// the center of the circle is in the center of the rectangle
		_paint = new RadialGradientPaint(new Point2D.Double(position.x
			+ position.width / 2, position.y + position.height / 2),
			rayon, fraction, colors);
	    } else {
		// Degrees to radians: 90 gives about 1.571. The start lies on the ellipse inscribed in the
		// rectangle, and the end is the opposite point.
		final float angle = (float) (Math.PI / 180) * _angle;
		// calculate the beginings of the gradient.
		final Point2D start = new Point2D.Double(position.x
			+ (position.width / 2) + Math.cos(angle)
			* position.width / 2, position.y
			+ (position.height / 2) + Math.sin(angle)
			* position.height / 2);
		// calculates the end of the gradient.
		// Trick : the angle increased of 180° get the opposite side.
		final Point2D end = new Point2D.Double(position.x
			+ (position.width / 2)
			+ Math.cos(Math.PI + angle) * position.width / 2,
			position.y + (position.height / 2)
				+ Math.sin(Math.PI + angle) * position.height
				/ 2);
		_paint = new LinearGradientPaint(start, end, fraction, colors);
	    }
	}
	// The cache is not tied to the rectangle: _changed is never reset here, so the paint is
	// rebuilt on every call.
	return _paint;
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
	// Récupération de l'angle de rotation
	String angle = root.getAttributeValue(XML_ANGLE_PROPERTY);
	if (angle == null) {
	    throw new JDOMException(ERROR_ROTATION_ANGLE_NOT_FOUND_DESCRIPTION);
	}
	_angle = Integer.parseInt(angle);

	// Récupération de la radialité du dégradé.
	String radial = root.getAttributeValue(XML_RADIAL_PROPERTY);
	if (radial == null) {
	    throw new JDOMException(ERROR_GRADIENT_RADIAL_NOT_FOUND_DESCRIPTION);
	}
	_radial = Boolean.parseBoolean(radial);

	// Each colors child becomes one stop; loaded stops are appended to any already in the list,
	// not substituted for them.
	for (Element colorElement : (List<Element>) root
		.getChildren(XML_COLORS_PROPERTY)) {
	    CGradientColor color = new CGradientColor();
	    color.XMLload(colorElement);
	    add(color);
	}
    }

    /* (non-Javadoc)
     * @see dks.src.utils.XML.XMLWritable#XMLsave(org.jdom.Element)
     */
    public void XMLsave(final Element root) {
	root.setAttribute(XML_ANGLE_PROPERTY, Integer.valueOf(_angle)
		.toString());
	root.setAttribute(XML_RADIAL_PROPERTY, Boolean.valueOf(_radial)
		.toString());

	for (CGradientColor colors : this) {
	    // add the new elt into the root
	    final Element colorsElement = new Element(XML_COLORS_PROPERTY);
	    root.addContent(colorsElement);
	    colors.XMLsave(colorsElement);
	}

    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#hashCode()
     */
    @Override
    public int hashCode() {
	final int PRIME = 31;
	// The list contents are combined with the angle and radial flag, matching equals.
	int result = super.hashCode();
	result = PRIME * result + _angle;
	result = PRIME * result + ((_radial) ? 1231 : 1237);
	return result;
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
	if (!(obj instanceof CGradient)) {
	    return false;
	}
	if (!super.equals(obj)) {
	    return false;
	}
	final CGradient other = (CGradient) obj;
	if (_angle != other._angle) {
	    return false;
	}
	if (_radial != other._radial) {
	    return false;
	}
	return true;
    }

    /* (non-Javadoc)
     * @see java.util.ArrayList#toString()
     */
    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder(CGradient.class.getName())
		.append("[angle=").append(_angle).append(",radial=").append(
			_radial).append("]");
	return builder.toString();
    }

    /**
     * The Class ColorsChangeListener.
     */
    protected class ColorsChangeListener implements ChangeListener {

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(final ChangeEvent e) {
	    // An edit to any stop marks the cached paint stale and is forwarded to this gradient's own
	    // listeners.
	    _changed = true;
	    _listeners.notifyChanged();
	}

    };

    /**
     * Describes how to deserialize an object of this class.
     * 
     * @return the deserialized object.
     * @throws ObjectStreamException
     *             if any problem.
     */
    protected Object readResolve() throws ObjectStreamException {
	// All transient state is rebuilt after deserialization, and the new color listener is
	// registered on the deserialized stops.
	_changed = true;
	_listeners = new CChangeListenerDelegate();
	_colorsChangeListener = new ColorsChangeListener();
	for (CGradientColor color : this) {
	    addChangeListener(color);
	}
	return this;
    }

}
