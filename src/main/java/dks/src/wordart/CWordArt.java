package dks.src.wordart;

import dks.src.borderEditor.CBorder;
import dks.src.shadowEditor.CShadow;
import dks.src.textureEditor.CTexture;
import dks.src.utils.XML.XMLWriter;
import dks.src.utils.pictures.CPicture;
import dks.src.warpEditor.CWarp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;

public class CWordArt implements Serializable {
	private static final long serialVersionUID = -7963946868275063637L;
	
	protected static final String XML_DKSWORDART_PROPERTY = "dksWordArt";
	protected static final String XML_BORDER_PROPERTY = "border";
	protected static final String XML_TEXTURE_PROPERTY = "texture";
	protected static final String XML_SHADOW_PROPERTY = "shadow";
	protected static final String XML_WARP_PROPERTY = "warp";
	protected static final String XML_FONT_PROPERTY = "font";
	protected static final String XML_TEXT_PROPERTY = "text";
	protected static final String XML_BACKGROUND_COLOR_PROPERTY = "backgroundColor";
	protected static final String XML_DIMENSION_PROPERTY = "dimension";
	protected static final String XML_STRETCH_PROPERTY = "stretch";
	protected static final String XML_AUTOSIZEFONT_PROPERTY = "autosizefont";
	protected static final String XML_TOTALSIZE_PROPERTY = "totalSize";
	
	protected static final Color DEFAULT_BACKGROUND_COLOR = new Color(255,255,255,0);
	protected static final Dimension DEFAULT_DIMENSION = new Dimension(200,50);
	protected static final Dimension DEFAULT_TOTALSIZE = new Dimension(400,100);
	protected static final boolean DEFAULT_STRETCH = true;
	protected static final boolean DEFAULT_AUTO_SIZE_FONT = true;
	
	protected CBorder _border = new CBorder(Color.BLACK, 2);
	protected CShadow _shadow;
	protected CTexture _texture;
	protected CWarp _warp;
	protected String _text;
	protected Font _font;
	protected Color _backgroundColor;
	protected Dimension _dimension;
	protected boolean _stretch;
	protected boolean _autoSizeFont;
	protected Dimension _totalSize;

	protected transient BufferedImage _image;
	protected transient BufferedImage _stretchedImage; 
	protected transient BufferedImage _warpImageTemp, _warpImage;
	
	protected transient BorderChange _borderChangeListener;
	protected transient TextureChange _textureChangeListener;
	protected transient WarpChange _warpChangeListener;
	protected transient ShadowChange _shadowChangeListener;
	protected transient boolean _borderChanged;
	protected transient boolean _textureChanged;
	protected transient boolean _warpChanged;
	protected transient boolean _shadowChanged;
	protected transient boolean _wordArtChanged;
	protected transient Shape _contours;
	protected transient Paint _texturePaint;
    
    /* ---------------------------------------------------------------------
     * 
     *          CONSTRUCTEURS
     * 
     ---------------------------------------------------------------------- */	
	public CWordArt(String text, Font font, CTexture texture, CShadow shadow, CWarp warp) {
		super();
		_text = text;
		_texture = texture;
		_shadow = shadow;
		_warp = warp;
		_font = font;
		_backgroundColor = DEFAULT_BACKGROUND_COLOR;
		_dimension = DEFAULT_DIMENSION;
		_totalSize = DEFAULT_TOTALSIZE;
		_stretch = DEFAULT_STRETCH;
		_autoSizeFont = DEFAULT_AUTO_SIZE_FONT;
		
		_borderChangeListener = new BorderChange();
		if (_border != null) _border.addChangeListener(_borderChangeListener);
		_textureChangeListener = new TextureChange();
		if (_texture != null) _texture.addChangeListener(_textureChangeListener);
		_warpChangeListener = new WarpChange();
		if (_warp != null) _warp.addChangeListener(_warpChangeListener);
		_shadowChangeListener = new ShadowChange();
		if (_shadow != null) _shadow.addChangeListener(_shadowChangeListener);
		
		_borderChanged = true;
		_textureChanged = true;
		_warpChanged = true;
		_shadowChanged = true;
		_wordArtChanged = true;
	}
	
	public CWordArt(String text, Font font, CShadow shadow, CWarp warp) {
		this(text, font, null, shadow, warp);
	}
	
	public CWordArt(String text, Font font, CTexture texture, CWarp warp) {
		this(text, font, texture, null, warp);
	}
	
	public CWordArt(String text, Font font, CTexture texture, CShadow shadow) {
		this(text, font, texture, shadow, null);
	}
	
	public CWordArt(String text, Font font, CWarp warp) {
		this(text, font, null, null, warp);
	}
	
	public CWordArt(String text, Font font, CTexture texture) {
		this(text, font, texture, null, null);
	}
	
	public CWordArt(String text, Font font, CShadow shadow) {
		// This resolves to the (text, font, shadow, warp) overload with warp null.
		this(text, font, shadow, null);
	}
	
	public CWordArt(String text, Font font) {
		this(text, font, null, null, null);
	}
    
    /* ---------------------------------------------------------------------
     * 
     *          GETTERS
     * 
     ---------------------------------------------------------------------- */
	/**
	 * @return renvoi la valeur de <code>shadow</code>.
	 */
	public CShadow getShadow() {
		return _shadow;
	}
	/**
	 * @param shadow Met à jour la valeur de <code>shadow</code>.
	 */
	public void setShadow(CShadow shadow) {
		// The shadow is compared by reference, so a word art built without one can take one, and an
		// equal but other object still replaces the current one. The old shadow is no longer
		// listened to. The new shadow must be non-null because it is dereferenced right after
		// assignment.
		if (_shadow != shadow) {
			if (_shadow != null) _shadow.removeChangeListener(_shadowChangeListener);
			_shadow = shadow;
	        _shadow.addChangeListener(_shadowChangeListener);
			_shadowChanged = true;
		}
	}
	/**
	 * @return the _text
	 */
	public String getText() {
		return _text;
	}
	/**
	 * @param text the _text to set
	 */
	public void setText(String text) {
		if (!_text.equals(text)){
			_text = text;
			_wordArtChanged = true;
		}
	}
	/**
	 * @return the _texture
	 */
	public CTexture getTexture() {
		return _texture;
	}
	/**
	 * @param texture the _texture to set
	 */
	public void setTexture(CTexture texture) {
		if (_texture != texture) {
			if (_texture != null) _texture.removeChangeListener(_textureChangeListener);
			_texture = texture;
	        _texture.addChangeListener(_textureChangeListener);
			_textureChanged = true;
		}
	}
	/**
	 * @return the _warp
	 */
	public CWarp getWarp() {
		return _warp;
	}
	/**
	 * @param warp the _warp to set
	 */
	public void setWarp(CWarp warp) {
		if (_warp != warp) {
			if (_warp != null) _warp.removeChangeListener(_warpChangeListener);
			_warp = warp;
	        _warp.addChangeListener(_warpChangeListener);
			_warpChanged = true;
		}
	}
	/**
	 * @return the _font
	 */
	public Font getFont() {
		return _font;
	}
	/**
	 * @param font the _font to set
	 */
	public void setFont(Font font) {
		if (!_font.equals(font)) {
			_font = font;
			_wordArtChanged = true;
		}
	}
	/**
	 * @return the _border
	 */
	public CBorder getBorder() {
		return _border;
	}
	/**
	 * @param border the _border to set
	 */
	public void setBorder(CBorder border) {
		if (_border != border) {
			if (_border != null) _border.removeChangeListener(_borderChangeListener);
			_border = border;
	        _border.addChangeListener(_borderChangeListener);
			_borderChanged = true;
		}
	}
	/**
	 * @return the _backgroundColor
	 */
	public Color getBackgroundColor() {
		return _backgroundColor;
	}
	/**
	 * @param backgroundColor the _backgroundColor to set
	 */
	public void setBackgroundColor(Color backgroundColor) {
		// The background colour is not part of any change flag, because it is applied on g at each
		// draw rather than baked into the cached image.
		_backgroundColor = backgroundColor;
	}
	/**
	 * @return the _dimension
	 */
	public Dimension getDimension() {
		return _dimension;
	}
	/**
	 * @param dimension the _dimension to set
	 */
	public void setDimension(Dimension dimension) {
		if (!_dimension.equals(dimension)) {
			_dimension = dimension;
			_wordArtChanged = true;
		}
	}
	/**
	 * @return the _stretch
	 */
	public boolean isStretch() {
		return _stretch;
	}
	/**
	 * @param stretch the _stretch to set
	 */
	public void setStretch(boolean stretch) {
		if (_stretch != stretch) {
			_stretch = stretch;
			_wordArtChanged = true;
		}
	}
	/**
	 * @return the _autoSizeFont
	 */
	public boolean isAutoSizeFont() {
		return _autoSizeFont;
	}
	/**
	 * @param autoSizeFont the _autoSizeFont to set
	 */
	public void setAutoSizeFont(boolean autoSizeFont) {
		if (_autoSizeFont != autoSizeFont) {
			_autoSizeFont = autoSizeFont;
			_wordArtChanged = true;
		}
	}
	/**
	 * @return the _totalSize
	 */
	public Dimension getTotalSize() {
		return _totalSize;
	}
	/**
	 * @param totalSize the _totalSize to set
	 */
	public void setTotalSize(Dimension totalSize) {
		// Changing the total size marks the whole word art dirty, so the next draw rebuilds the
		// image and its stretch at the new size.
		if (!_totalSize.equals(totalSize)){
			_wordArtChanged = true;
			_totalSize = totalSize;
		}
	}
	
    /* ---------------------------------------------------------------------
     * 
     *          MÉTHODES
     * 
     ---------------------------------------------------------------------- */
	@Deprecated 
	public void draw(Graphics g, int x, int y, int width, int height) {
		draw(g, x, y, _totalSize.width, _totalSize.height, false);
	}
	
	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, _totalSize.width, _totalSize.height, false);
	}

	/**
	 * Dessine le WordArt
	 * @param g Contexte graphique
	 * @param x Point de dessin (voir aussi le centrage)
	 * @param y Point de dessin (voir aussi le centrage)
	 * @param width Largeur du rectangle dans lequel le CWordArt doit être dessiné
	 * @param height Hauteur du rectangle dans lequel le CWordArt doit être dessiné
	 * @param antialiasing Spécifie s'il faut utiliser ou non l'antialiasing
	 */
	@Deprecated 
	public void draw(Graphics g, int x, int y, int width, int height, boolean antialiasing) {
		// Fast path: reuse the cached _image only when nothing has been flagged as changed since
		// it was built. It draws at 0,0 on g and disposes g, so x, y and centring are ignored and
		// the caller's Graphics is no longer usable afterwards.
		if (_image != null && !_wordArtChanged && !_borderChanged && !_textureChanged && !_warpChanged && !_shadowChanged) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setBackground(getBackgroundColor());
			g2d.clearRect(0, 0, width, height);
			g2d.drawImage(_image, 0, 0, null);
			g2d.dispose();
			return;
		}
		
    	// Centres _dimension inside the width x height area. For example, a 400-wide area with a
    	// 200-wide dimension gives xDraw = x + 100. This is negative when the dimension is larger
    	// than the area.
    	int xDraw = x + (width - _dimension.width) / 2;
    	int yDraw = y + (height - _dimension.height) / 2;
    	
		_image = CPicture.resizeAndClearImage(_image, width, height);
    	Graphics2D copyGraphics = _image.createGraphics();
    	Graphics2D g2d = (Graphics2D) g;
    	g2d.setBackground(getBackgroundColor());
    	g2d.clearRect(0, 0, width, height);
    	
    	if (antialiasing) {
	    	copyGraphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    	    		RenderingHints.VALUE_ANTIALIAS_ON);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
    	    		RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_DITHERING,
    	    		RenderingHints.VALUE_DITHER_ENABLE);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_NORMALIZE);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
    	} else {
	    	copyGraphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    	    		RenderingHints.VALUE_ANTIALIAS_OFF);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
    	    		RenderingHints.VALUE_COLOR_RENDER_SPEED);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_DITHERING,
    	    		RenderingHints.VALUE_DITHER_DISABLE);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_SPEED);
    	    copyGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    	}
    	prepare(g);
    	
    	if (_wordArtChanged) {
	    	// The outline is moved so that, with its border, it starts at 0,0 and lands whole
	    	// inside the image, descenders included. An empty text has no outline.
	    	Shape outline = new GeneralPath();
	    	if (getText().length() > 0)
	    		outline = new TextLayout(getText(), getFont(), copyGraphics.getFontRenderContext()).getOutline(null);
	    	Rectangle bounds = _border.getStroke().createStrokedShape(outline).getBounds();
	    	_contours = AffineTransform.getTranslateInstance(-bounds.x, -bounds.y).createTransformedShape(outline);
    	}
    	
    	// When _texture is null, the previous _texturePaint is reused, and it may still be null on
    	// first draw.
    	if (_texture != null)
    		_texturePaint = _texture.getPaint();
    	copyGraphics.setPaint(_texturePaint);
    	copyGraphics.fill(_contours);
    	
    	if (_border.isVisible()) {
    		copyGraphics.setStroke(_border.getStroke());
    		copyGraphics.setColor(_border.getColor());
    		copyGraphics.draw(_contours);
    	}
    	
    	// Si l'étirement est actif et qu'une variable a changé
    	if (_stretch && (_wordArtChanged || _borderChanged || _textureChanged)) {
	    	_stretchedImage = CPicture.resizeAndClearImage(_stretchedImage, _totalSize.width, _totalSize.height);
	    	Graphics2D graphics = (Graphics2D) _stretchedImage.getGraphics();
	    	// The source rectangle is the outline with its border, wherever it starts.
	    	Rectangle bounds = _border.getStroke().createStrokedShape(_contours).getBounds();
	    	graphics.drawImage(_image, 0, 0, _dimension.width, _dimension.height, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, null);
	    	graphics.dispose();
	    	Graphics2D graphicsTemp = (Graphics2D) _image.getGraphics();
	    	// This clears to fully transparent rather than the background colour, so the stretched
	    	// copy is not composited over the old unstretched pixels.
	    	graphicsTemp.setBackground(new Color(0, 0, 0, 0));
	    	graphicsTemp.clearRect(0, 0, _image.getWidth(), _image.getHeight());
	    	graphicsTemp.drawImage(_stretchedImage, 0, 0, null);
	    	graphicsTemp.dispose();
    	}
    	
        if (_image != null) {
	        if (getWarp() != null && getWarp().isActive()) 
	        {
	        	int warpXOffset = 0;
	        	int warpYOffset = 0;
	        	
	        	// The warp image is only rebuilt when an input changed. On other paths the offsets
	        	// stay 0 and the previously computed _warpImage is drawn without its warp offset.
	        	if (_wordArtChanged || _borderChanged || _textureChanged || _warpChanged) {
		        	if (_stretch)
		        		getWarp().setImage(_stretchedImage);
		        	else
		        		getWarp().setImage(_image);
		        	_warpImage = getWarp().getWarpImage(_totalSize.width, _totalSize.height);
		        	warpXOffset = -getWarp().getXOffset();
		        	warpYOffset = -getWarp().getYOffset();
	        	}

	        	// Zone source réduite lorsque le point de dessin est négatif
	    		int widthDraw = _dimension.width + xDraw;
	    		int heightDraw = _dimension.height + yDraw;
	    		if (xDraw < 0)
	    			widthDraw = _dimension.width + xDraw * 2;
	    		if (yDraw < 0)
	    			heightDraw = _dimension.height + yDraw * 2;
	    		
		        // Drawn at its own size: the destination is as large as the source zone.
		        if (getShadow() != null && getShadow().isVisible()) {
			        getShadow().setImage(_warpImage);
			        getShadow().draw(g, xDraw + warpXOffset, yDraw + warpYOffset, widthDraw, heightDraw, 0, 0, widthDraw, heightDraw);
		        } else {
		        	g.drawImage(_warpImage, xDraw + warpXOffset, yDraw + warpYOffset, xDraw + warpXOffset + widthDraw, yDraw + warpYOffset + heightDraw, 0, 0, widthDraw, heightDraw, null);
		        }
	        } else {
		        if (getShadow() != null && getShadow().isVisible()) {
			        // _image is the same buffer redrawn, so the shadow is handed null first to see
			        // a new image and rebuild.
			        getShadow().setImage(null);
			        getShadow().setImage(_image);
			        getShadow().draw(g, xDraw, yDraw);
	        	} else{
	        		g.drawImage(_image, xDraw, yDraw, null);
		        }
	        }
        }
        copyGraphics.dispose();
	}
	
	/**
	 * Dessine le WordArt - voir surcharge {@link #draw(Graphics, int, int, int, int, boolean)} pour plus de détails
	 * @param g Contexte graphique
	 * @param x Point de dessin
	 * @param y Point de dessin
	 * @param antialiasing
	 */
	public void draw(Graphics g, int x, int y, boolean antialiasing) {
		draw(g, x, y, _totalSize.width, _totalSize.height, antialiasing);
	}
	
	public void prepare(Graphics g) {
		// Shrinking is skipped unless the text or layout changed and autosizing is on. When it
		// runs, the font is reset to size 256 and any size the caller gave is lost.
		if (!_wordArtChanged || !_autoSizeFont)
			return;
	   	Graphics2D g2d = (Graphics2D) g;
		_font = new Font(_font.getFontName(), _font.getStyle(), 256);
    	g2d.setFont(_font);
    	Rectangle2D bounds = getBounds(g);
    	
    	// Steps down one point at a time until the text bounds fit _dimension. For example, a
    	// 256pt font that fits only at 40pt takes 216 TextLayout measurements. The size > 0 guard
    	// stops the loop at 0 when the text can never fit.
    	while ((bounds.getWidth() > _dimension.getWidth() || 
       		   bounds.getHeight() > _dimension.getHeight()) && 
       		   _font.getSize() > 0) {
    		_font = new Font(_font.getFontName(), _font.getStyle(), _font.getSize() - 1);
        	g2d.setFont(_font);
        	bounds = getBounds(g);
    	}

	}
	
	public Rectangle2D getBounds(Graphics g) {
    	Graphics2D g2d = (Graphics2D) g;
    	// Setting the stroke here changes the caller's Graphics state as a side effect. The
    	// returned bounds come only from the text layout and do not include the stroke width.
    	g2d.setStroke(_border.getStroke());
    	// An empty text has an empty size.
    	if (_text.length() == 0)
    		return new Rectangle2D.Double();
    	TextLayout layout = new TextLayout(_text, _font, g2d.getFontRenderContext());
    	// The rectangle is rebased at 0,0 and keeps only the width and height. The layout's own
    	// origin offset is dropped on purpose so callers can use it as a plain size.
    	return new Rectangle2D.Double(0.0, 0.0, layout.getBounds().getWidth(), layout.getBounds().getHeight());
	}
    
    /* ---------------------------------------------------------------------
     * 
     *          W O R D   A R T    :    X M L   S U P P O R T 
     * 
     ---------------------------------------------------------------------- */
	public void XMLload(File file) throws IOException, JDOMException {
		Element root = XMLWriter.openDocument(file);

		if (!XML_DKSWORDART_PROPERTY.equals(root.getName()))
			throw new JDOMException("L'élément root du fichier est invalide.");

		XMLload(root);
	}
	
	/**
	 * Sub-objects load in place; a part this word art lacks is skipped. Text and font are required.
	 * A missing background, dimension or total size falls back to the defaults, while a missing
	 * stretch or autosize flag means false, which differs from the constructor defaults of true.
	 */
	public void XMLload(Element root) throws IOException, JDOMException {
		/* Border */
		_border.XMLload(root.getChild(XML_BORDER_PROPERTY));
		/* Texture */
		if (_texture != null)
			_texture.XMLload(root.getChild(XML_TEXTURE_PROPERTY));
		/* Shadow */
		if (_shadow != null)
			_shadow.XMLload(root.getChild(XML_SHADOW_PROPERTY));
		/* Warp */
		if (_warp != null)
			_warp.XMLload(root.getChild(XML_WARP_PROPERTY));
		/* Text */
		_text = root.getAttributeValue(XML_TEXT_PROPERTY);
		if (_text == null)
			throw new JDOMException("Le fichier est invalide : le texte n'a pas été trouvé");
		/* Font */
		_font = XMLWriter.getFontElement(XML_FONT_PROPERTY, root);
		if (_font == null)
			throw new JDOMException("Le fichier est invalide : la police de texte n'a pas été trouvée.");
		/* Background Color */
		Element element = root.getChild(XML_BACKGROUND_COLOR_PROPERTY);
		if (element == null)
			_backgroundColor = DEFAULT_BACKGROUND_COLOR;
		else
			_backgroundColor = XMLWriter.getColorElement(XML_BACKGROUND_COLOR_PROPERTY, root);
		/* Dimension */
		element = root.getChild(XML_DIMENSION_PROPERTY);
		if (element == null)
			_dimension = DEFAULT_DIMENSION;
		else
			_dimension = XMLWriter.getDimensionElement(XML_DIMENSION_PROPERTY, root);
		/* Propriétés étirables */
		element = root.getChild(XML_TOTALSIZE_PROPERTY);
		if (element == null)
			_totalSize = DEFAULT_TOTALSIZE;
		else
			_totalSize = XMLWriter.getDimensionElement(XML_TOTALSIZE_PROPERTY, root);
		Attribute attribute = root.getAttribute(XML_STRETCH_PROPERTY);
		if (attribute == null)
			_stretch = false;
		else
			_stretch = Boolean.parseBoolean(attribute.getValue());
		attribute = root.getAttribute(XML_AUTOSIZEFONT_PROPERTY);
		if (attribute == null)
			_autoSizeFont = false;
		else
			_autoSizeFont = Boolean.parseBoolean(attribute.getValue());
	}
	
	public void XMLsave(File file) throws IOException {
		Element root = new Element(XML_DKSWORDART_PROPERTY);

		XMLsave(root);
		
		XMLWriter.saveDocument(file, root);
    }

	/**
	 * Writes every property so that XMLload reads it back. Element order does not matter to the
	 * loader because it looks children up by name.
	 */
	public void XMLsave(Element root) {
		/* Border */
		Element border = new Element(XML_BORDER_PROPERTY);
		_border.XMLsave(border);
		root.addContent(border);

		/* Shadow */
		if (_shadow != null) {
			Element shadow = new Element(XML_SHADOW_PROPERTY);
			_shadow.XMLsave(shadow);
			root.addContent(shadow);
		}
		
		/* Texture */
		if (_texture != null) {
			Element texture = new Element(XML_TEXTURE_PROPERTY);
			_texture.XMLsave(texture);
			root.addContent(texture);
		}

		/* Warp */
		if (_warp != null) {
			Element warp = new Element(XML_WARP_PROPERTY);
			_warp.XMLsave(warp);
			root.addContent(warp);
		}
		
		/* Font */
		root.addContent(XMLWriter.createFontElement(XML_FONT_PROPERTY, _font));
		/* Background Color */
		root.addContent(XMLWriter.createColorElement(XML_BACKGROUND_COLOR_PROPERTY, _backgroundColor));
		/* Dimension */
		root.addContent(XMLWriter.createDimensionElement(XML_DIMENSION_PROPERTY, _dimension));
		/* Propriétés étirables */
		root.addContent(XMLWriter.createDimensionElement(XML_TOTALSIZE_PROPERTY, _totalSize));
		/* Text */
		root.setAttribute(XML_TEXT_PROPERTY, _text);
		/* Stretch */
		root.setAttribute(XML_STRETCH_PROPERTY, Boolean.valueOf(_stretch).toString());
		/* AutoSize */
		root.setAttribute(XML_AUTOSIZEFONT_PROPERTY, Boolean.valueOf(_autoSizeFont).toString());
    }
    
    /* ---------------------------------------------------------------------
     * 
     *          C L A S S E S   I N T E R N E S
     * 
     ---------------------------------------------------------------------- */
	/**
	* Classe permettant de lier l'état 'changed' de cette classe au changement d'état de la classe 'Border'
	*/
	protected class BorderChange implements ChangeListener {
	    /**
	     * Only raises the flag. The draw method decides what to rebuild, and the flag is the only
	     * link between sub-object edits and the cache.
	     */
	    public void stateChanged(ChangeEvent event) {
	
	    	_borderChanged = true;
	    }
	}

	/**
	* Classe permettant de lier l'état 'changed' de cette classe au changement d'état de la classe 'Texture'
	*/
	protected class TextureChange implements ChangeListener {
	    public void stateChanged(ChangeEvent event) {
	
	    	_textureChanged = true;
	    }
	}
	
	/**
	* Classe permettant de lier l'état 'changed' de cette classe au changement d'état de la classe 'Warp'
	*/
	protected class WarpChange implements ChangeListener {
	    public void stateChanged(ChangeEvent event) {
	
	    	_warpChanged = true;
	    }
	}
	
	/**
	* Classe permettant de lier l'état 'changed' de cette classe au changement d'état de la classe 'Shadow'
	*/
	protected class ShadowChange implements ChangeListener {
	    public void stateChanged(ChangeEvent event) {
	
	    	_shadowChanged = true;
	    }
	}

	/* ---------------------------------------------------------------------
     * 
     *          O V E R R I D E
     * 
     ---------------------------------------------------------------------- */
	@Override
	public int hashCode() {
		// Covers the same fields as equals. Transient caches and flags are excluded, so two word
		// arts that render identically are equal whatever their cache state.
		final int prime = 31;
		int result = 1;
		result = prime * result + (_autoSizeFont ? 1231 : 1237);
		result = prime * result + ((_backgroundColor == null) ? 0 : _backgroundColor.hashCode());
		result = prime * result + ((_border == null) ? 0 : _border.hashCode());
		result = prime * result + ((_dimension == null) ? 0 : _dimension.hashCode());
		result = prime * result + ((_font == null) ? 0 : _font.hashCode());
		result = prime * result + ((_shadow == null) ? 0 : _shadow.hashCode());
		result = prime * result + (_stretch ? 1231 : 1237);
		result = prime * result + ((_text == null) ? 0 : _text.hashCode());
		result = prime * result + ((_texture == null) ? 0 : _texture.hashCode());
		result = prime * result + ((_totalSize == null) ? 0 : _totalSize.hashCode());
		result = prime * result + ((_warp == null) ? 0 : _warp.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CWordArt other = (CWordArt) obj;
		if (_autoSizeFont != other._autoSizeFont) return false;
		if (_backgroundColor == null) {
			if (other._backgroundColor != null) return false;
		} else if (!_backgroundColor.equals(other._backgroundColor)) return false;
		if (_border == null) {
			if (other._border != null) return false;
		} else if (!_border.equals(other._border)) return false;
		if (_dimension == null) {
			if (other._dimension != null) return false;
		} else if (!_dimension.equals(other._dimension)) return false;
		if (_font == null) {
			if (other._font != null) return false;
		} else if (!_font.equals(other._font)) return false;
		if (_shadow == null) {
			if (other._shadow != null) return false;
		} else if (!_shadow.equals(other._shadow)) return false;
		if (_stretch != other._stretch) return false;
		if (_text == null) {
			if (other._text != null) return false;
		} else if (!_text.equals(other._text)) return false;
		if (_texture == null) {
			if (other._texture != null) return false;
		} else if (!_texture.equals(other._texture)) return false;
		if (_totalSize == null) {
			if (other._totalSize != null) return false;
		} else if (!_totalSize.equals(other._totalSize)) return false;
		if (_warp == null) {
			if (other._warp != null) return false;
		} else if (!_warp.equals(other._warp)) return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "dks.src.wordArt.CWordArt[text=" + _text + ",font=" + _font 
				+ ",backgroundColor=" + _backgroundColor + ",dimension=" + _dimension
				+ ",totalSize=" + _totalSize + ",stretch=" + _stretch + ",autoSizeFont="
				+ _autoSizeFont + ",border=" + _border + ",shadow=" + _shadow
				+ ",texture=" + _texture + ",warp=" + _warp +"]";
	}

	/**
	* Appelé lors de la désérialisation de la classe
	*/
	protected Object readResolve() throws ObjectStreamException {
	
		_borderChangeListener = new BorderChange();
		if (_border != null)
			_border.addChangeListener(_borderChangeListener);
		_textureChangeListener = new TextureChange();
		if (_texture != null)
			_texture.addChangeListener(_textureChangeListener);
		_warpChangeListener = new WarpChange();
		if (_warp != null)
			_warp.addChangeListener(_warpChangeListener);
		_shadowChangeListener = new ShadowChange();
		if (_shadow != null)
			_shadow.addChangeListener(_shadowChangeListener);

		_borderChanged = true;
		_textureChanged = true;
		_warpChanged = true;
		_shadowChanged = true;
		_wordArtChanged = true;
		return this;
	}
}
