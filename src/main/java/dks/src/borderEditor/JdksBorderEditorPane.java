package dks.src.borderEditor;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;

import dks.src.utils.editor.CAbstractEditor;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ObjectStreamException;

/**
 * A class to edit the border's attributes
 */
public class JdksBorderEditorPane extends CAbstractEditor {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 893718135620280152L;

    /**
     * These keys tie each sheet property to a border setter in change(); renaming one here without
     * updating change() leaves that property without effect.
     */
    public static final String PROPERTY_COLOR_NAME = "propertyColor";
    public static final String PROPERTY_WIDTH_NAME = "propertyWidth";
    public static final String PROPERTY_VISIBLE_NAME = "propertyVisible";

    /**
     * The text border.
     */
    protected CBorder _borderEditor;

    /**
     * The listener for change in property.
     */
    protected transient PropertyChange _propertyChangeListener;

    /**
     * the constructor.
     * 
     * @param border
     *            the text's border
     */
    public JdksBorderEditorPane(final CBorder border) {
	super();
	_borderEditor = border;
	// The listener is created before init() because init() registers it with the sheet.
	_propertyChangeListener = new PropertyChange();
	init();
    }

    /**
     * Initialize objects needed.
     */
    protected void init() {
	addPropertySheetChangeListener(_propertyChangeListener);
	reloadModel();
    }

    /**
     * Initialize border to modify.
     * 
     * @param border
     *            the graphical object's border.
     */
    public void setBorderEditor(final CBorder border) {
	// The sheet is not rebuilt here; reloadModel must be called to show the new border's values.
	_borderEditor = border;
    }

    /**
     * Retrieve the border being modified.
     * 
     * @return the border being edited.
     */
    public CBorder getBorderEditor() {
	return _borderEditor;
    }

    /**
     * To reload presenter data. And to update the view
     */
    public void reloadModel() {

	// Removing all data from model
	setProperties(new DefaultProperty[] {});

	// creation of the property
	Property visibleProperty = createProperty("Visible",
		"Visibilité de la bordure du texte", Boolean.class,
		_borderEditor.isVisible(), PROPERTY_VISIBLE_NAME);
	addProperty(visibleProperty);

	// creation of the property
	Property colorProperty = createProperty("Couleur",
		"Couleur de la bordure du texte", Color.class, _borderEditor
			.getColor(), PROPERTY_COLOR_NAME);
	addProperty(colorProperty);

	// creation of the property
	Property widthProperty = createProperty("Largeur",
		"Largeur de la bordure du texte", Integer.class,
		_borderEditor.getWidth(), PROPERTY_WIDTH_NAME);
	addProperty(widthProperty);

    }

    /**
     * Triggered when a property is changed in the JPropertySheet.
     * @param property the modified property.
     */
    protected void change(final Property property) {
	String name = property.getName();
	if (PROPERTY_COLOR_NAME.equals(name)) {
	    // The casts rely on the property types declared in reloadModel: Color, Integer and
	    // Boolean.
	    _borderEditor.setColor((Color) property.getValue());
	} else if (PROPERTY_WIDTH_NAME.equals(name)) {
	    _borderEditor.setWidth((Integer) property.getValue());
	} else if (PROPERTY_VISIBLE_NAME.equals(name)) {
	    _borderEditor.setVisible((Boolean) property.getValue());
	}

	// have to emulate the property change for notifying other listeners.
	// PropertyChange listeners are skipped to prevent updating twice the model.
	for (PropertyChangeListener l : _listeners) {
	    // Other listeners receive an event with equal old and new values, and PropertyChange
	    // instances are skipped so this method does not recurse into itself.
	    if (!(l instanceof PropertyChange)) {
		l.propertyChange(new PropertyChangeEvent(property, property
			.getName(), property.getValue(), property.getValue()));
	    }
	}

    }

    /**
     * Inner class for detection of property's modification.
     */
    protected class PropertyChange implements PropertyChangeListener {
	public void propertyChange(final PropertyChangeEvent evt) {
	    // Events from any other source are ignored.
	    if (evt.getSource() instanceof Property) {
		change((Property) evt.getSource());
	    }
	}
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder(JdksBorderEditorPane.class
		.getName()).append("[border=").append(_borderEditor).append(
		"]");
	return builder.toString();
    }

    /**
     * Describes how to deserialize an object of this class.
     * 
     * @return the deserialized object.
     * @throws ObjectStreamException
     *             if any problem.
     */
    @Override
    protected Object readResolve() throws ObjectStreamException {
	// The transient listener is recreated after deserialization, but it is not registered again
	// with the sheet here.
	_propertyChangeListener = new PropertyChange();
	return this;
    }
}
