package dks.src.textureEditor;

import dks.src.gradientEditor.CGradient;
import dks.src.utils.XML.XMLWritable;
import dks.src.utils.XML.XMLWriter;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Layer of a texture, filled by exactly one source chosen by _type: a plain color, a gradient, or
 * an image. Only the field matching _type is read when drawing or saving.
 */
public class CLayer implements XMLWritable, Serializable, Changeable {


	////////////////////
	//VARIABLES
	////////////////////
	
	//-----------
	//CONSTANTES
	//-----------
	
	private static final long serialVersionUID = 1714705869371314793L;
	protected static final String ERROR_LAYER_FILENAME_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : Le nom du fichier image du calque n'a pas été trouvé";
	protected static final String ERROR_LAYER_COLOR_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : La couleur du calque n'a pas été trouvée";
	protected static final String ERROR_LAYER_TYPE_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : le type de calque n'a pas été trouvé";

	protected static final String XML_COLOR_PROPERTY = "color";
	protected static final String XML_GRADIENT_PROPERTY = "gradient";
	protected static final String XML_TYPE_LAYER_PROPERTY = "typeLayer";
	protected static final String XML_IMAGE_PROPERTY = "image";
	
	//-----------
	//ATTRIBUTS
	//-----------

	protected Color _color;
	protected String _imageFileName = "";
	protected CGradient _gradient;
	protected ETypeLayer _type;
	
	/**
	 * Transient: after deserialization an image layer keeps only _imageFileName, and _image is
	 * null until set again.
	 */
	protected transient BufferedImage _image;
	
	/**
	 * Transient listener objects are rebuilt in readResolve, because deserialization leaves them
	 * null and addChangeListener would then throw.
	 */
	protected transient CChangeListenerDelegate _changeListenerDelegate;
	
	protected transient Change _changeListener;
	
	
	////////////////////
	//CONSTRUCTEURS
	////////////////////
	
	/**
	 * Construit un calque coloré
	 */
	public CLayer(Color color) {
		// A colored layer still creates the forwarding listener so that a later setGradient can
		// register it on the new gradient.
		_changeListener = new Change();
		_changeListenerDelegate = new CChangeListenerDelegate();
		_color = color;
		_type = ETypeLayer.ColoredLayer;
	}

	/**
	 * Construit un calque avec image
	 */
	public CLayer(BufferedImage image) {
		// Like a colored layer, an image layer creates the forwarding listener for a later
		// setGradient.
		_image = image;
		_type = ETypeLayer.ImageLayer;
		_changeListenerDelegate = new CChangeListenerDelegate();
		_changeListener = new Change();
	}
	
	/**
	 * Construit un calque avec gradient
	 */
	public CLayer(CGradient gradient){
		_gradient = gradient;
		_changeListenerDelegate = new CChangeListenerDelegate();
		_changeListener = new Change();
		// Forwards every change of the gradient to this layer's own listeners, so a texture using
		// this layer is recomputed.
		_gradient.addChangeListener(_changeListener);
		_type = ETypeLayer.GradientLayer;
	}
	
	

	////////////////////
	//METHODES
	////////////////////

	/**
	 * Ajoute un listener
	 * 
	 * @param changeListener
	 *            Le listener à ajouter
	 */
	public void addChangeListener(ChangeListener changeListener) {
		_changeListenerDelegate.addListener(changeListener);
	}

	/**
	 * Enléve un listener
	 * 
	 * @param changeListener
	 *            Le listener à enlever
	 */
	public void removeChangeListener(ChangeListener changeListener) {
		_changeListenerDelegate.removeListener(changeListener);
	}

	/**
	 * @return the color
	 */
	public Color getColor() {
		return _color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(Color color) {
		// A null current color always counts as a change; an equal color fires no notification.
		if (_color==null || !_color.equals(color)){
			_color = color;
			_changeListenerDelegate.notifyChanged();
		}
	}

	/**
	 * @return the gradient
	 */
	public CGradient getGradient() {
		return _gradient;
	}

	/**
	 * @param gradient the gradient to set
	 */
	public void setGradient(CGradient gradient) {
		// Compared by reference: an equal but other gradient still replaces the current one.
		if (_gradient != gradient){
			// The listener moves from the previous gradient to the new one.
			if (_gradient != null) _gradient.removeChangeListener(_changeListener);
			_gradient = gradient;
			_gradient.addChangeListener(_changeListener);
			_changeListenerDelegate.notifyChanged();
		}
	}

	/**
	 * @return the image
	 */
	public BufferedImage getImage() {
		return _image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(BufferedImage image) {
		// Image comparison uses BufferedImage.equals, which is identity, so only the very same
		// instance is skipped.
		if (_image==null || !_image.equals(image)){
			_image = image;
			_changeListenerDelegate.notifyChanged();
		}
	}

	/**
	 * @return the type
	 */
	public ETypeLayer getType() {
		return _type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(ETypeLayer type) {
		// Throws if _type is null; every constructor and XMLload set it, so it stays non-null.
		if (!_type.equals(type)){
			_type = type;
			_changeListenerDelegate.notifyChanged();
		}
	}

	/**
	 * Reads the layer back from the element written by XMLsave. Only the field matching the stored
	 * type is read; other fields keep their previous values. An unknown type name makes valueOf
	 * throw IllegalArgumentException rather than JDOMException.
	 */
	public void XMLload(Element root) throws JDOMException {
		String type = root.getAttributeValue(XML_TYPE_LAYER_PROPERTY);
		if (type==null){
			throw new JDOMException(ERROR_LAYER_TYPE_NOT_FOUND_DESCRIPTION);
		}
		_type = ETypeLayer.valueOf(type);
		switch (_type){
		case ColoredLayer :
			_color = XMLWriter.getColorElement(XML_COLOR_PROPERTY, root);
			if (_color == null){
				throw new JDOMException(ERROR_LAYER_COLOR_NOT_FOUND_DESCRIPTION);
			}
			break;
		case GradientLayer :
			// The listener moves from the previous gradient to the loaded one.
			if (_gradient != null) _gradient.removeChangeListener(_changeListener);
			_gradient = new CGradient();
			_gradient.addChangeListener(_changeListener);
			// A missing gradient child passes null to CGradient.XMLload; no check is made here.
			_gradient.XMLload(root.getChild(XML_GRADIENT_PROPERTY));
			break;
		case ImageLayer :
			// The image is loaded from the file name when the file exists.
			_imageFileName=root.getChildText(XML_IMAGE_PROPERTY);
			if (_imageFileName == null){
				throw new JDOMException(ERROR_LAYER_FILENAME_NOT_FOUND_DESCRIPTION);
			}
			File file = new File(_imageFileName);
			if (file.exists()){
				try {
					_image = ImageIO.read(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Writes the type as an attribute and only the matching content as a child element, so XMLload
	 * must use the same switch.
	 */
	public void XMLsave(Element root) {
		root.setAttribute(XML_TYPE_LAYER_PROPERTY,_type.toString());
		switch (_type){
		case ColoredLayer :
			root.addContent(XMLWriter.createColorElement(XML_COLOR_PROPERTY, _color));
			break;
		case GradientLayer :
			Element gradient = new Element(XML_GRADIENT_PROPERTY);
			root.addContent(gradient);
			_gradient.XMLsave(gradient);
			break;
		case ImageLayer :			
			root.addContent(XMLWriter.createElement(XML_IMAGE_PROPERTY, _imageFileName));
			break;
		}
	}

	/**
	 * @return the imageFileName
	 */
	public String getImageFileName() {
		return _imageFileName;
	}

	/**
	 * @param imageFileName the imageFileName to set
	 */
	public void setImageFileName(String imageFileName) {
		// Unlike the other setters, this fires no change notification. It throws if the current
		// name is null, which XMLload never leaves, since it rejects a missing name.
		if (!_imageFileName.equals(imageFileName)){
			_imageFileName = imageFileName;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality cover color, gradient, file name and type but not the transient image,
		// so two image layers with different pictures and the same name compare equal.
		result = prime * result + ((_color == null) ? 0 : _color.hashCode());
		result = prime * result
				+ ((_gradient == null) ? 0 : _gradient.hashCode());
		result = prime * result
				+ ((_imageFileName == null) ? 0 : _imageFileName.hashCode());
		result = prime * result + ((_type == null) ? 0 : _type.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CLayer other = (CLayer) obj;
		if (_color == null) {
			if (other._color != null)
				return false;
		} else if (!_color.equals(other._color))
			return false;
		if (_gradient == null) {
			if (other._gradient != null)
				return false;
		} else if (!_gradient.equals(other._gradient))
			return false;
		if (_imageFileName == null) {
			if (other._imageFileName != null)
				return false;
		} else if (!_imageFileName.equals(other._imageFileName))
			return false;
		if (_type == null) {
			if (other._type != null)
				return false;
		} else if (!_type.equals(other._type))
			return false;
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("dks.src.textureEditor.CLayer")
			.append("[")
			.append("color=")
			.append(_color)
			.append(";")
			.append("imageFileName=")
			.append(_imageFileName)
			.append(";")
			.append("gradient=")
			.append(_gradient)
			.append(";")
			.append("type=")
			.append(_type)
			.append("]")
			.toString();
	}
	
	/**
	 * Recreates the transient listener objects after deserialization and registers the new
	 * forwarding listener on the gradient; registrations made before serializing are lost.
	 */
	protected Object readResolve() throws ObjectStreamException{
		_changeListener = new Change();
		_changeListenerDelegate = new CChangeListenerDelegate();
		if (_gradient != null) _gradient.addChangeListener(_changeListener);
		return this;
	}
	
	/**
	 * Inner listener forwarding nested gradient changes to this layer's listeners.
	 */
	protected class Change implements ChangeListener{
		public void stateChanged(ChangeEvent event) {
			_changeListenerDelegate.notifyChanged();
		}	
	}
}
