/*
 * Builds a tiled paint from two layers: the background layer fills the whole width by height area,
 * and the foreground layer is blended with an optional texture image and cut by an optional mask
 * before being drawn over it. The setters and the Change listener attached to both layers raise
 * dirty flags, and getPaint calls computeTexture to rebuild the result image only while the main
 * flag is set. XML and Java serialization keep the layers, the size and the file names; every
 * image and buffer is transient, reloaded from the file names in XMLload or rebuilt on demand.
 */
package dks.src.textureEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;
import dks.src.utils.pictures.CPicture;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;
import org.jdom.JDOMException;

public class CTexture implements XMLWritable, Serializable, Changeable {

	private static final long serialVersionUID = -5203818560744297996L;
	
	protected static final String XML_WIDTH_PROPERTY = "width";
	protected static final String XML_HEIGHT_PROPERTY = "height";
	protected static final String XML_TEXTURE_FILENAME_PROPERTY = "texture";
	protected static final String XML_MASK_FILENAME_PROPERTY = "mask";
	protected static final String XML_BACKGROUND_LAYER_PROPERTY = "backgroundLayer";
	protected static final String XML_FOREGROUND_LAYER_PROPERTY = "foregroundLayer";
	
	protected CLayer _backgroundLayer;
	protected CLayer _foregroundLayer;
	protected int _width;
	protected int _height;
	protected String _maskFileName;
	protected String _textureFileName;
	
	/**
	 * Source images. They are not serialized; XMLload reloads them from _textureFileName and
	 * _maskFileName.
	 */
	protected transient BufferedImage _texture;
	protected transient BufferedImage _mask;
	

	
	/**
	 * Intermediate buffers kept between calls so that computeTexture can reuse them through
	 * CPicture.resizeAndClearImage instead of allocating new ones each time.
	 */
	protected transient Image _maskImage;
	protected transient BufferedImage _maskImageLayer;
	protected transient BufferedImage _maskImageLayerTemp;
	protected transient BufferedImage _result;
	protected transient BufferedImage _foregroundImage;
	protected transient BufferedImage _textureImage;
	
	/**
	 * _changed means _result is stale; _maskChanged means the filtered mask and the masked
	 * foreground must be rebuilt as well.
	 */
	protected transient boolean _changed;
	protected transient boolean _maskChanged;
	
	/**
	 * Attached to both layers; it only raises _changed and does not call _changeListenerDelegate.
	 */
	protected transient Change _changeListener;
	protected transient CChangeListenerDelegate _changeListenerDelegate;
	
	/**
	 * Leaves layers null; XMLload then throws until they are set.
	 */
	public CTexture(){
		_changeListener = new Change();
		_changeListenerDelegate = new CChangeListenerDelegate();
	}
	
	/**
	 * Both layers must be non-null because listeners are attached at once. Width and height are
	 * unboxed on assignment, so a null value throws NullPointerException. Both flags start true,
	 * so the first getPaint computes everything.
	 */
	public CTexture(CLayer backgroundLayer, CLayer foregroundLayer, Integer width, Integer height, BufferedImage texture, BufferedImage mask){
		_changeListener = new Change();
		_changeListenerDelegate = new CChangeListenerDelegate();
		_backgroundLayer = backgroundLayer;
		_backgroundLayer.addChangeListener(_changeListener);
		_foregroundLayer = foregroundLayer;
		_foregroundLayer.addChangeListener(_changeListener);
		_texture = texture;
		_mask = mask;
		_maskChanged = true;
		_changed = true;
		_width = width;
		_height = height;
	}
	

	public CLayer getBackgroundLayer() {
		return _backgroundLayer;
	}



	public void setBackgroundLayer(CLayer backgroundLayer) {
		// A layer that is equal to the current one leaves the texture clean, but the listener is
		// still moved to the passed instance.
		if (_backgroundLayer==null || !_backgroundLayer.equals(backgroundLayer)){
			_changed = true;
		}
		// The listener moves from the previous layer to the new one, whose changes then mark the
		// texture dirty.
		if (_backgroundLayer != null) _backgroundLayer.removeChangeListener(_changeListener);
		this._backgroundLayer = backgroundLayer;
		if (_backgroundLayer != null) _backgroundLayer.addChangeListener(_changeListener);
	}



	public CLayer getForegroundLayer() {
		return _foregroundLayer;
	}



	public void setForegroundLayer(CLayer foregroundLayer) {
		if (_foregroundLayer==null || !_foregroundLayer.equals(foregroundLayer)){
			_changed = true;
		}
		if (_foregroundLayer != null) _foregroundLayer.removeChangeListener(_changeListener);
		this._foregroundLayer = foregroundLayer;
		if (_foregroundLayer != null) _foregroundLayer.addChangeListener(_changeListener);
	}



	public BufferedImage getMask() {
		return _mask;
	}



	public void setMask(BufferedImage mask) {
		// A new mask also raises _maskChanged, because computeTexture rebuilds the mask buffers
		// only under that flag.
		if (_mask==null || !_mask.equals(mask)){
			_changed = true;
			_maskChanged = true;
			_mask = mask;
		}
	}



	public BufferedImage getTexture() {
		return _texture;
	}



	public void setTexture(BufferedImage texture) {
		if (_texture==null || !_texture.equals(texture)){
			_changed = true;
		}
		this._texture = texture;
	}



	public String getMaskFileName() {
		return _maskFileName;
	}



	/**
	 * The file-name setters only store the path that XMLsave writes; they neither load an image
	 * nor raise a dirty flag.
	 */
	public void setMaskFileName(String maskFileName) {
		this._maskFileName = maskFileName;
	}



	public String getTextureFileName() {
		return _textureFileName;
	}



	public void setTextureFileName(String textureFileName) {
		this._textureFileName = textureFileName;
	}



	public int getHeight() {
		return _height;
	}



	public void setHeight(int height) {
		// A new size takes effect at the next computeTexture, which resizes every buffer to it.
		if (_height != height){
			_changed = true;
			this._height = height;
		}
	}



	public int getWidth() {
		return _width;
	}



	public void setWidth(int width) {
		if (_width != width){
			_changed = true;
			this._width = width;
		}
	}
	
	protected void computeTexture(){
		// Every drawing step below targets buffers that are sized to the current _width and
		// _height.
		_result = CPicture.resizeAndClearImage(_result, _width, _height);
		Graphics2D graphics = (Graphics2D)_result.getGraphics();
		// Colour and gradient backgrounds cover the whole area. An image is drawn unscaled at the
		// origin, so one smaller than the texture leaves the rest of _result uncovered.
		if (_backgroundLayer!=null){
			switch (_backgroundLayer.getType()){
			case ColoredLayer : 
				graphics.setColor(_backgroundLayer.getColor());
				graphics.fillRect(0, 0, _width, _height);
				break;
			case GradientLayer :
				// The gradient paint is built for the texture rectangle, so the gradient spans
				// exactly one tile.
				Paint paint = _backgroundLayer.getGradient().getPaint(new Rectangle(0,0,_width,_height));
				graphics.setPaint(paint);
				graphics.fillRect(0, 0, _width, _height);
				break;
			case ImageLayer :
				graphics.drawImage(_backgroundLayer.getImage(),0, 0, null);
				break;
			}
		}
		if (_foregroundLayer != null){
			// The foreground fill is painted into _textureImage first and then copied into
			// _foregroundImage, where the texture image can be laid over it.
			_foregroundImage = CPicture.resizeAndClearImage(_foregroundImage, _width, _height);
			_textureImage = CPicture.resizeAndClearImage(_textureImage, _width, _height);
			Graphics2D graphicsForeground = _textureImage.createGraphics();
			switch (_foregroundLayer.getType()){
			case ColoredLayer : 
				graphicsForeground.setColor(_foregroundLayer.getColor());
				graphicsForeground.fillRect(0, 0, _width, _height);
				break;
			case GradientLayer :
				Paint paint = _foregroundLayer.getGradient().getPaint(new Rectangle(0,0,_width,_height));
				graphicsForeground.setPaint(paint);
				graphicsForeground.fillRect(0, 0, _width, _height);
				break;
			case ImageLayer :
				graphicsForeground.drawImage(_foregroundLayer.getImage(),0, 0, null);
				break;
			}
			graphicsForeground.dispose();
			if (_texture != null){
				Graphics2D g2 = _foregroundImage.createGraphics();
				g2.drawImage(_textureImage, 0, 0, null);
				// SRC_OVER at 0.5 blends each texture pixel half over the fill; for example, an
				// opaque white texture pixel over an opaque black fill gives a mid grey of about
				// (128,128,128).
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				g2.drawImage(_texture, 0, 0, null);
				g2.dispose();
			} else {
				Graphics2D g2 = _foregroundImage.createGraphics();
				g2.drawImage(_textureImage, 0, 0, null);
				g2.dispose();
			}
			if (_mask!=null){
				// The mask buffers and the masked foreground are rebuilt only when _maskChanged is
				// set; otherwise the _maskImageLayerTemp from an earlier call is drawn as it is.
				if (_maskChanged){
					// The mask pixels pass through CMaskFilter, and the filtered image is then
					// drawn into a buffer of the texture size so that its alpha lines up with the
					// foreground.
					_maskImage = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(_mask.getSource(),new CMaskFilter()));
					_maskImageLayer = CPicture.resizeAndClearImage(_maskImageLayer, _width, _height);
					Graphics maskGraphics = _maskImageLayer.getGraphics();
					maskGraphics.drawImage(_maskImage,0,0,null);
					maskGraphics.dispose();
					_maskImageLayerTemp = CPicture.resizeAndClearImage(_maskImageLayerTemp, _width, _height);
					Graphics2D g2 = _maskImageLayerTemp.createGraphics();
					g2.drawImage(_foregroundImage, 0, 0, null);
					// DstOut keeps the destination scaled by the inverse of the source alpha:
					// where the filtered mask is opaque the foreground is removed, and where the
					// mask alpha is 0.25, 75% of the foreground alpha remains.
					g2.setComposite(AlphaComposite.DstOut);
					g2.drawImage(_maskImageLayer, null, 0, 0);
					g2.dispose();
				}
				graphics.drawImage(_maskImageLayerTemp, 0,0,null);
			} else {
				graphics.drawImage(_foregroundImage,0,0,null);
			}
		}
		graphics.dispose();
	}
	
	/**
	 * The returned TexturePaint is anchored at the origin and repeats _result every _width by
	 * _height pixels.
	 */
	public Paint getPaint(){
		if (_changed){
			computeTexture();
		}
		return new TexturePaint(_result, new Rectangle(0,0,_width,_height));
	}

	/**
	 * Each layer reads its own child element first. Then the width and height attributes are read:
	 * a missing one throws JDOMException, and a non-numeric one throws NumberFormatException from
	 * parseInt. The optional mask and texture paths are read last.
	 */
	public void XMLload(Element root) throws JDOMException {
		_backgroundLayer.XMLload(root.getChild(XML_BACKGROUND_LAYER_PROPERTY));
		_foregroundLayer.XMLload(root.getChild(XML_FOREGROUND_LAYER_PROPERTY));
		String width = root.getAttributeValue(XML_WIDTH_PROPERTY);
		if (width == null){
			throw new JDOMException("Le fichier xml est invalide : la largeur de la texture n'a pas été trouvée");
		}
		_width = Integer.parseInt(width); 
		String height = root.getAttributeValue(XML_HEIGHT_PROPERTY);
		if (height == null){
			throw new JDOMException("Le fichier xml est invalide : la hauteur de la texture n'a pas été trouvée");
		}
		_height = Integer.parseInt(height);
		// An absent attribute leaves the file name null and keeps the current image untouched.
		_maskFileName = root.getAttributeValue(XML_MASK_FILENAME_PROPERTY);
		_textureFileName = root.getAttributeValue(XML_TEXTURE_FILENAME_PROPERTY);
		if (_maskFileName != null){
			File file = new File(_maskFileName);
			if (file.exists()){
				try {
					BufferedImage image = ImageIO.read(file);
					// The mask and texture are loaded from the stored paths; a missing file clears
					// the image. Read errors are printed and the old image is kept.
					setMask(image);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				setMask(null);
			}
		}
		if (_textureFileName != null){
			File file = new File(_textureFileName);
			if (file.exists()){
				try {
					BufferedImage image = ImageIO.read(file);
					setTexture(image);
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} else {
				setTexture(null);
			}
		}
		
	}

	public void XMLsave(Element root) {
		// The attribute and child names written here are the same ones XMLload reads; file names
		// are written only when they are set.
		root.setAttribute(XML_WIDTH_PROPERTY, Integer.valueOf(_width).toString());
		root.setAttribute(XML_HEIGHT_PROPERTY, Integer.valueOf(_height).toString());
		if (_textureFileName != null){
			root.setAttribute(XML_TEXTURE_FILENAME_PROPERTY, _textureFileName);
		}
		if (_maskFileName != null){
			root.setAttribute(XML_MASK_FILENAME_PROPERTY, _maskFileName);
		}
		Element backgroundLayer = new Element(XML_BACKGROUND_LAYER_PROPERTY);
		root.addContent(backgroundLayer);
		_backgroundLayer.XMLsave(backgroundLayer);
		Element foregroundLayer = new Element(XML_FOREGROUND_LAYER_PROPERTY);
		root.addContent(foregroundLayer);
		_foregroundLayer.XMLsave(foregroundLayer);
	}

	public void addChangeListener(ChangeListener listener) {
		_changeListenerDelegate.addListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		_changeListenerDelegate.removeListener(listener);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// It uses the same fields as equals, leaving out the transient images, so two textures
		// with the same file names but different loaded images hash and compare alike.
		final int PRIME = 31;
		int result = 1;
		result = PRIME
				* result
				+ ((_backgroundLayer == null) ? 0 : _backgroundLayer.hashCode());
		result = PRIME
				* result
				+ ((_foregroundLayer == null) ? 0 : _foregroundLayer.hashCode());
		result = PRIME * result + _height;
		result = PRIME * result
				+ ((_maskFileName == null) ? 0 : _maskFileName.hashCode());
		result = PRIME * result
				+ ((_textureFileName == null) ? 0 : _textureFileName.hashCode());
		result = PRIME * result + _width;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The instanceof test lets an instance of a subclass compare equal to a CTexture.
		if (!(obj instanceof CTexture)) {
			return false;
		}
		final CTexture other = (CTexture) obj;
		if (_backgroundLayer == null) {
			if (other._backgroundLayer != null) {
				return false;
			}
		} else if (!_backgroundLayer.equals(other._backgroundLayer)) {
			return false;
		}
		if (_foregroundLayer == null) {
			if (other._foregroundLayer != null) {
				return false;
			}
		} else if (!_foregroundLayer.equals(other._foregroundLayer)) {
			return false;
		}
		if (_height != other._height) {
			return false;
		}
		if (_maskFileName == null) {
			if (other._maskFileName != null) {
				return false;
			}
		} else if (!_maskFileName.equals(other._maskFileName)) {
			return false;
		}
		if (_textureFileName == null) {
			if (other._textureFileName != null) {
				return false;
			}
		} else if (!_textureFileName.equals(other._textureFileName)) {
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
		return new StringBuilder("dks.src.textureEditor.CTexture")
			.append("[")
			.append("backgroundLayer=")
			.append(_backgroundLayer)
			.append(",")
			.append("foregroundLayer=")
			.append(_foregroundLayer)
			.append(",")
			.append("width=")
			.append(_width)
			.append(",")
			.append("height=")
			.append(_height)
			.append(",")
			.append("maskFileName=")
			.append(_maskFileName)
			.append(",")
			.append("textureFileName=")
			.append(_textureFileName)
			.append("]")
			.toString();
	}

	/**
	 * Marks everything dirty so the first getPaint after deserialization rebuilds all transient
	 * buffers, and listens to the layers again.
	 */
	protected Object readResolve() throws ObjectStreamException{
		_changeListener = new Change();
		_changeListenerDelegate = new CChangeListenerDelegate();
		if (_backgroundLayer != null) _backgroundLayer.addChangeListener(_changeListener);
		if (_foregroundLayer != null) _foregroundLayer.addChangeListener(_changeListener);
		_changed = true;
		_maskChanged = true;
		return this;
	}
	
	protected class Change implements ChangeListener{

		public void stateChanged(ChangeEvent event) {
			_changed = true;
		}
	}
}
