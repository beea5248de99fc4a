package dks.src.shadowEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.XML.XMLWriter;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;
import dks.src.utils.pictures.CPicture;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.swing.event.ChangeListener;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Cette classe contient les informations necessaires pour dessiner une ombre portée sur des images
 */
public class CShadow implements XMLWritable, Serializable, Changeable {

	/**
	 * <i>serialVersionUID</i>
	 */
	private static final long serialVersionUID = 225696894867631404L;

	/**
	 * Valeur du message d'erreur pour un fichier xml invalide
	 */
	protected static final String ERROR_SHADOW_OPACITY_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : l'opacité de l'ombre n'a pas été trouvée";

	/**
	 * Valeur du message d'erreur pour un fichier xml invalide
	 */
	protected static final String ERROR_SHADOW_ANGLE_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : l'angle de l'ombre n'a pas été trouvée";

	/**
	 * Valeur du message d'erreur pour un fichier xml invalide
	 */
	protected static final String ERROR_SHADOW_DISTANCE_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : la distance de l'ombre n'a pas été trouvée";

	/**
	 * Valeur du message d'erreur pour un fichier xml invalide
	 */
	protected static final String ERROR_SHADOW_SIZE_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : la taille de l'ombre n'a pas été trouvée";

	/**
	 * Valeur du message d'erreur pour un fichier xml invalide
	 */
	protected static final String ERROR_SHADOW_COLOR_NOT_FOUND_DESCRIPTION = "Le fichier xml est invalide : la couleur de l'ombre n'a pas été trouvée";

	/**
	 * Valeur du nom du champ contenant la couleur utilisé lors de l'enregistrement du fichier xml
	 */
	protected static final String XML_COLOR_PROPERTY = "color";

	/**
	 * Valeur du nom du champ contenant la taille utilisé lors de l'enregistrement du fichier xml
	 */
	protected static final String XML_SIZE_PROPERTY = "size";

	/**
	 * Valeur du nom du champ contenant la distance utilisé lors de l'enregistrement du fichier xml
	 */
	protected static final String XML_DISTANCE_PROPERTY = "distance";

	/**
	 * Valeur du nom du champ contenant l'angle utilisé lors de l'enregistrement du fichier xml
	 */
	protected static final String XML_ANGLE_PROPERTY = "angle";

	/**
	 * Valeur du nom du champ contenant l'opacité utilisé lors de l'enregistrement du fichier xml
	 */
	protected static final String XML_OPACITY_PROPERTY = "opacity";

	/**
	 * Valeur du nom du champ contenant la visibilité utilisé lors de l'enregistrement du fichier xml
	 */
	protected static final String XML_VISIBLE_PROPERTY = "visible";

	/**
	 * Opacité de l'ombre projeté
	 */
	protected final static float OPACITY = 0.5f;

	/**
	 * Angle de l'ombre projeté
	 */
	protected final static int ANGLE = 315;

	/**
	 * Taile de l'ombre projeté
	 */
	protected final static int SIZE = 10;

	/**
	 * Distance de l'ombre projeté
	 */
	protected final static int DISTANCE = 10;

	/**
	 * Couleur de l'ombre projeté
	 */
	protected final static Color COLOR = new Color(128, 128, 128);

	/**
	 * Couleur de l'ombre
	 */
	protected Color _color;

	/**
	 * Taile de l'ombre projeté
	 */
	protected int _size;

	/**
	 * Distance du sujet à son ombre
	 */
	protected int _distance;

	/**
	 * Angle relatif à l'horizontale de l'ombre projeté par le sujet
	 */
	protected int _angle;

	/**
	 * Opacité de l'ombre de 0 à 1.0<br/>
	 * 0 Transparent à 1.0 Opaque
	 */
	protected float _opacity;

	/**
	 * Ombre visible ?
	 */
	protected boolean _visible;

	/**
	 * Distance en X entre le sujet et son ombre
	 */
	protected transient Double _Xdistance = 0.0;

	/**
	 * Distance en Y entre le sujet et son ombre
	 */
	protected transient Double _Ydistance = 0.0;

	/**
	 * Image du sujet
	 */
	protected transient BufferedImage _image;

	/**
	 * Image de l'ombre
	 */
	protected transient BufferedImage _shadow = null;

	/**
	 * Buffer utilisé pour le calcul de l'image de l'ombre
	 */
	protected transient BufferedImage _subject;

	/**
	 * La position de l'ombre a été modifié
	 */
	protected transient boolean _positionChanged;

	/**
	 * L'ombre a été modifié
	 */
	protected transient boolean _shadowChanged;

	/**
	 * Liste des objets déediés à la notification de changement
	 */
	protected transient CChangeListenerDelegate _changeListeners;

	/**
	 * Constructeur
	 * 
	 * @param image
	 *            Image du sujet dont l'ombre sera extraite
	 * @param color
	 *            Couleur de l'ombre
	 * @param opacity
	 *            Opacité de l'ombre 0 (transparent) à 1.0 (opaque)
	 * @param angle
	 *            Angle à partir de l'horizontale dans le sens anti-horaire (i.e > 180° = en haut)
	 * @param size
	 *            Taille de l'ombre en pixel
	 * @param distance
	 *            Distance de la forme à son ombre en pixel
	 */
	public CShadow(BufferedImage image, Color color, float opacity, int angle, int size, int distance) {
		_color = color;
		_opacity = opacity;
		_angle = angle;
		_size = size;
		_distance = distance;

		_visible = true;

		// Both flags start true, so the first draw computes the offsets and builds the shadow.
		_positionChanged = true;
		_shadowChanged = true;

		// The listener delegate must exist before init(). setImage() calls notifyChanged()
		// whenever the image differs from the current null field.
		_changeListeners = new CChangeListenerDelegate();
		init(image);
	}

	/**
	 * Subclasses may override this, and it runs from the constructor before any subclass fields
	 * are initialised.
	 */
	protected void init(BufferedImage image) {
		setImage(image);
	}

	/**
	 * Constructeur
	 * 
	 * @param image
	 *            Image du sujet dont l'ombre sera extraite
	 * @param color
	 *            Couleur de l'ombre
	 * @param opacity
	 *            Opacité de l'ombre 0 (transparent) à 1.0 (opaque)
	 * @param angle
	 *            Angle à partir de l'horizontale dans le sens anti-horaire (i.e > 180° = en haut)
	 * @param size
	 *            Taille de l'ombre en pixel
	 */
	public CShadow(BufferedImage image, Color color, float opacity, int angle, int size) {
		this(image, color, opacity, angle, size, DISTANCE);
	}

	/**
	 * Constructeur
	 * 
	 * @param image
	 *            Image du sujet dont l'ombre sera extraite
	 * @param color
	 *            Couleur de l'ombre
	 * @param opacity
	 *            Opacité de l'ombre 0 (transparent) à 1.0 (opaque)
	 * @param angle
	 *            Angle à partir de l'horizontale dans le sens anti-horaire (i.e > 180° = en haut)
	 */
	public CShadow(BufferedImage image, Color color, float opacity, int angle) {
		this(image, color, opacity, angle, SIZE, DISTANCE);
	}

	/**
	 * Constructeur
	 * 
	 * @param image
	 *            Image du sujet dont l'ombre sera extraite
	 * @param color
	 *            Couleur de l'ombre
	 * @param opacity
	 *            Opacité de l'ombre 0 (transparent) à 1.0 (opaque)
	 */
	public CShadow(BufferedImage image, Color color, float opacity) {
		this(image, color, opacity, ANGLE, SIZE, DISTANCE);
	}

	/**
	 * Constructeur
	 * 
	 * @param image
	 *            Image du sujet dont l'ombre sera extraite
	 * @param color
	 *            Couleur de l'ombre
	 */
	public CShadow(BufferedImage image, Color color) {
		this(image, color, OPACITY, ANGLE, SIZE, DISTANCE);
	}

	/**
	 * Constructeur
	 * 
	 * @param image
	 *            Image du sujet dont l'ombre sera extraite
	 */
	public CShadow(BufferedImage image) {
		this(image, COLOR, OPACITY, ANGLE, SIZE, DISTANCE);
	}

	/**
	 * Constructeur
	 */
	public CShadow() {
		// With no image, nothing is drawn until setImage() supplies one, because refreshShadow()
		// skips a null image.
		this(null, COLOR, OPACITY, ANGLE, SIZE, DISTANCE);
	}

	// //////////////////////////////////////////////////////////////////
	// Accesseurs
	// //////////////////////////////////////////////////////////////////
	/**
	 * Retourne l'angle de l'ombre par rapport à l'horizontale
	 * 
	 * @return un angle en degrées
	 */
	public int getAngle() {
		return _angle;
	}

	/**
	 * Affecte à l'angle de l'ombre par rapport au sujet
	 * 
	 * @param angle
	 *            Angle en degrés par rapport à l'horizontale (XoX')
	 */
	public void setAngle(int angle) {
		// Every setter changes state and notifies listeners only when the value actually differs.
		// Repeating the same value is a no-op.
		if (_angle != angle) {
			_angle = angle;
			// Angle and distance only move the shadow, so only the position is marked for
			// recompute and the blurred image is reused.
			_positionChanged = true;
			_changeListeners.notifyChanged();
		}
	}

	/**
	 * Retourne la couleur de l'ombre
	 * 
	 * @return Color l'objet couleur de l'ombre
	 */
	public Color getColor() {
		return _color;
	}

	/**
	 * Affecte une nouvelle couleur à l'ombre
	 * 
	 * @param color
	 *            Une nouvelle couleur pour l'ombre
	 */
	public void setColor(Color color) {
		// The argument is compared with equals(). A null argument compares as different and is
		// stored.
		if (!_color.equals(color)) {
			_color = color;
			_shadowChanged = true;
			_changeListeners.notifyChanged();
		}
	}

	/**
	 * Retourne la distance en pixel d'écart entre le sujet et son ombre
	 * 
	 * @return Un entier représentant la distance
	 */
	public int getDistance() {
		return _distance;
	}

	/**
	 * Affecte une nouvelle distance en pixel d'écart entre le sujet et son ombre
	 * 
	 * @param distance
	 *            Une nouvelle valeur pour la distance
	 */
	public void setDistance(int distance) {
		if (_distance != distance) {
			_distance = distance;
			_positionChanged = true;
			_changeListeners.notifyChanged();
		}
	}

	/**
	 * Retourne l'image associée à l'ombre
	 * 
	 * @return BufferedImage
	 */
	public BufferedImage getImage() {
		return _image;
	}

	/**
	 * Affecte l'image dont l'ombre sera extraite
	 * 
	 * @param image
	 *            L'image dont l'ombre sera extraite
	 */
	public void setImage(BufferedImage image) {
		// The image is compared by reference. Passing the same object after changing its pixels
		// does not mark the shadow for rebuild.
		if (_image != image) {
			_image = image;
			_shadowChanged = true;
			_changeListeners.notifyChanged();
		}
	}

	/**
	 * Retourne l'opacité de l'ombre
	 * 
	 * @return 0.0 à 1.0 (transparent à opaque)
	 */
	public float getOpacity() {
		return _opacity;
	}

	/**
	 * Affecte l'opacité de l'ombre
	 * 
	 * @param opacity
	 *            Une valeur entre 0.0 à 1.0 (transparent à opaque)
	 */
	public void setOpacity(float opacity) {
		if (_opacity != opacity) {
			_opacity = opacity;
			_shadowChanged = true;
			_changeListeners.notifyChanged();
		}
	}

	/**
	 * Retourne la taille de l'ombre en pixel
	 * 
	 * @return Taille de l'ombre en pixel
	 */
	public int getSize() {
		return _size;
	}

	/**
	 * Affecte la taille de l'ombre en pixel Met à jour l'image de l'ombre si elle est modifiée
	 * 
	 * @param size
	 *            pixel taille de l'ombre
	 */
	public void setSize(int size) {
		if (_size != size) {
			_size = size;
			// Size changes the buffer dimensions and the blur kernel, so the shadow image must be
			// rebuilt.
			_shadowChanged = true;
			_changeListeners.notifyChanged();
		}
	}

	// //////////////////////////////////////////////////////////////////
	// Overriden
	// //////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// This uses the same fields as equals(): angle, color, distance, opacity, size and
		// visible. The image and cached buffers are excluded, so two shadows with different images
		// can be equal.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + _angle;
		result = PRIME * result + ((_color == null) ? 0 : _color.hashCode());
		result = PRIME * result + _distance;
		result = PRIME * result + Float.floatToIntBits(_opacity);
		result = PRIME * result + _size;
		// 1231 and 1237 are the values Boolean.hashCode() uses for true and false.
		result = PRIME * result + (_visible ? 1231 : 1237);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CShadow)) {
			return false;
		}
		final CShadow other = (CShadow) obj;
		if (_angle != other._angle) {
			return false;
		}
		if (_color == null) {
			if (other._color != null) {
				return false;
			}
		} else if (!_color.equals(other._color)) {
			return false;
		}
		if (_distance != other._distance) {
			return false;
		}
		// Opacity is compared by its bit pattern so the result agrees with hashCode(). NaN equals
		// NaN, and 0.0f differs from -0.0f.
		if (Float.floatToIntBits(_opacity) != Float.floatToIntBits(other._opacity)) {
			return false;
		}
		if (_size != other._size) {
			return false;
		}
		if (_visible != other._visible) {
			return false;
		}
		return true;
	}

	/**
	 * Retourne la visibilité de l'ombre
	 * 
	 * @return true Si l'ombre est visible
	 */
	public boolean isVisible() {
		return _visible;
	}

	/**
	 * Affecte la visibilité de l'ombre
	 * 
	 * @param visible
	 *            true si l'ombre est visible
	 */
	public void setVisible(boolean visible) {
		_visible = visible;
	}

	// //////////////////////////////////////////////////////////////////
	// Dessin
	// //////////////////////////////////////////////////////////////////
	/**
	 * Dessine l'ombre à la position (x,y) de la région
	 * 
	 * @param g
	 *            Graphic où dessine l'ombre
	 * @param x
	 *            Position en X
	 * @param y
	 *            Position en Y
	 */
	public void draw(Graphics g, int x, int y) {
		draw(g, x, y, -1, -1);
	}

	/**
	 * Dessine l'ombre à la position (x,y) de la région redimensionné selon (w,h)
	 * 
	 * @param g
	 *            Graphic où dessine l'ombre
	 * @param x
	 *            Position en X
	 * @param y
	 *            Position en Y
	 * @param w
	 *            Nouvelle taille en X
	 * @param h
	 *            Nouvelle taille en Y
	 */
	public void draw(Graphics g, int x, int y, int w, int h) {
		draw(g, x, y, w, h, -1, -1, -1, -1);
	}

	/**
	 * Dessine l'image à la position (x,y) de la région redimensionnée en (w,h) selon un rectangle (sourceX, sourceY,
	 * sourceW, sourceH)
	 * 
	 * @param g
	 *            Graphic où dessiner l'image
	 * @param x
	 *            Position en X
	 * @param y
	 *            Position en Y
	 * @param w
	 *            Nouvelle taille en X
	 * @param h
	 *            Nouvelle taille en Y
	 * @param sourceX
	 *            Source image X
	 * @param sourceY
	 *            Source image Y
	 * @param sourceW
	 *            Source image W
	 * @param sourceH
	 *            Source image H
	 */
	public void draw(Graphics g, int x, int y, int w, int h, int sourceX, int sourceY, int sourceW, int sourceH) {

		// Position and image are recomputed lazily, only on the first draw after a change. Each
		// flag is cleared after its own recompute, so repeated draws reuse _Xdistance, _Ydistance
		// and _shadow.
		if (_positionChanged == true) {
			computeShadowPosition();
			_positionChanged = false;
		}

		if (_shadowChanged == true) {
			refreshShadow();
			_shadowChanged = false;
		}

		// ombre, seulement si elle est visible
		if (_shadow != null && _visible) {
			// A value of -1 in all four source coordinates means no source rectangle. A value of
			// -1 in both w and h means the natural image size.
			if (sourceX == -1 && sourceY == -1 && sourceW == -1 && sourceH == -1) {
				if (w == -1 && h == -1) {
					g.drawImage(_shadow, (int) (x + _Xdistance), (int) (y + _Ydistance), null);
				} else {
					g.drawImage(_shadow, (int) (x + _Xdistance), (int) (y + _Ydistance), w, h, null);
				}
			} else {
				// The same w and h and the same source rectangle are applied to the shadow as to
				// the image, even though the shadow buffer is _size pixels larger on each axis;
				// w, h, sourceW and sourceH are sizes, so the offset moves the whole shadow.
				int shadowX = (int) (x + _Xdistance);
				int shadowY = (int) (y + _Ydistance);
				g.drawImage(_shadow, shadowX, shadowY, shadowX + w, shadowY + h, sourceX, sourceY, sourceX + sourceW, sourceY + sourceH, null);
			}
		}

		// image
		if (_image != null) {
			if (sourceX == -1 && sourceY == -1 && sourceW == -1 && sourceH == -1) {
				if (w == -1 && h == -1) {
					g.drawImage(_image, x, y, null);
				} else {
					g.drawImage(_image, x, y, w, h, null);
				}
			} else {
				g.drawImage(_image, x, y, x + w, y + h, sourceX, sourceY, sourceX + sourceW, sourceY + sourceH, null);
			}
		}

	}

	/**
	 * Charge la description Xml d'un objet CShadow
	 * 
	 * @param root
	 *            Element représentant le noeud dans le fichier XML où se trouve les données relatives à l'objet
	 *            CShadow
	 * @throws JDOMException
	 *             Remontée si le graphisme xml est invalide
	 */
	@Override
	public void XMLload(Element root) throws JDOMException {
		// Color, size, distance, angle and opacity are required, and a missing one raises
		// JDOMException. Fields read before the missing one have already been overwritten.
		_color = XMLWriter.getColorElement(XML_COLOR_PROPERTY, root);
		if (_color == null) {
			throw new JDOMException(ERROR_SHADOW_COLOR_NOT_FOUND_DESCRIPTION);
		}

		String size = root.getAttributeValue(XML_SIZE_PROPERTY);
		if (size == null) {
			throw new JDOMException(ERROR_SHADOW_SIZE_NOT_FOUND_DESCRIPTION);
		}
		// A present but non-numeric value raises NumberFormatException, not JDOMException.
		_size = Integer.parseInt(size);

		String distance = root.getAttributeValue(XML_DISTANCE_PROPERTY);
		if (distance == null) {
			throw new JDOMException(ERROR_SHADOW_DISTANCE_NOT_FOUND_DESCRIPTION);
		}
		_distance = Integer.parseInt(distance);

		String angle = root.getAttributeValue(XML_ANGLE_PROPERTY);
		if (angle == null) {
			throw new JDOMException(ERROR_SHADOW_ANGLE_NOT_FOUND_DESCRIPTION);
		}
		_angle = Integer.parseInt(angle);

		String opacity = root.getAttributeValue(XML_OPACITY_PROPERTY);
		if (opacity == null) {
			throw new JDOMException(ERROR_SHADOW_OPACITY_NOT_FOUND_DESCRIPTION);
		}
		_opacity = Float.parseFloat(opacity);

		// Visibility is optional. When the attribute is absent, the current value is kept.
		Attribute attribute = root.getAttribute(XML_VISIBLE_PROPERTY);
		if (attribute != null) {
			_visible = Boolean.parseBoolean(attribute.getValue());
		}

		// Les valeurs chargées refont la position et l'image de l'ombre au prochain dessin
		_positionChanged = true;
		_shadowChanged = true;
		_changeListeners.notifyChanged();
	}

	/**
	 * Sauvegarde une description XML d'un objet CShadow
	 * 
	 * @param root
	 *            Element représentant l'élement XML dans lequel les données de l'objet CShadow seront
	 *            écrites
	 */
	@Override
	public void XMLsave(Element root) {
		// The colour is written as a child element and every other property as an attribute,
		// matching what XMLload() reads.
		root.addContent(XMLWriter.createColorElement(XML_COLOR_PROPERTY, _color));
		root.setAttribute(XML_SIZE_PROPERTY, Integer.valueOf(_size).toString());
		root.setAttribute(XML_DISTANCE_PROPERTY, Integer.valueOf(_distance).toString());
		root.setAttribute(XML_ANGLE_PROPERTY, Integer.valueOf(_angle).toString());
		root.setAttribute(XML_OPACITY_PROPERTY, Float.valueOf(_opacity).toString());
		root.setAttribute(XML_VISIBLE_PROPERTY, Boolean.valueOf(_visible).toString());
	}

	// //////////////////////////////////////////////////////////////////
	// Calcul de l'ombre
	// //////////////////////////////////////////////////////////////////
	/**
	 * Applique l'angle, distance aux nouvelles coordonnées du sujet
	 */
	protected void computeShadowPosition() {

		// Angles are in degrees and run counter-clockwise from the horizontal. Since screen Y
		// grows downward, a negative sine moves the shadow up. For example, the default angle 315
		// with distance 10 gives cos ≈ 0.707 → X = +7.07 and sin ≈ -0.707 → Y = -7.07.
		double angleRadians = Math.toRadians(_angle);
		_Xdistance = Math.cos(angleRadians) * _distance;
		_Ydistance = Math.sin(angleRadians) * _distance;

		// Negative offsets are doubled and positive ones are not. With 315/10 the final offsets
		// are X = +7.07 and Y = -14.14. draw() truncates these to int when adding them to x and y.
		if (_Xdistance < 0) {
			_Xdistance = _Xdistance * 2;
		}

		if (_Ydistance < 0) {
			_Ydistance = _Ydistance * 2;
		}

	}

	/**
	 * Crée une ombre portée de l'image passée en paramètre
	 * 
	 * @param image
	 *            image de départ
	 */
	protected void createDropShadow(BufferedImage image) {

		int width = image.getWidth();
		int height = image.getHeight();

		// Cet image sera dessiné en dégradé pour former les contours de l'ombre
		_subject = CPicture.resizeAndClearImage(_subject, width + _size, height + _size);
		// The buffer is larger than the image by _size on each axis. This leaves room for the
		// blurred edge to spread past the subject's outline.
		int subjectWidth = width + _size;
		int subjectHeight = height + _size;

		// vide l'image contenant le sujet
		Graphics2D g2d = (Graphics2D) _subject.getGraphics();
		// The background is cleared to fully transparent. A reused buffer would otherwise keep the
		// previous subject, and SRC_IN would turn it into shadow too.
		g2d.setBackground(new Color(0, 0, 0, 0));
		g2d.clearRect(0, 0, subjectWidth, subjectHeight);
		// The subject is drawn offset by _size inside the buffer, so its shadow starts _size
		// pixels in from the buffer's top-left corner.
		g2d.drawImage(image, _size, _size, null);
		g2d.dispose();

		// Calcul de l'image de l'ombre
		_shadow = CPicture.resizeAndClearImage(_shadow, subjectWidth, subjectHeight);
		// On ajoute la couleur de l'ombre à l'image

		createShadowMask(_subject);
		// On applique un filtre linéaire aux contours de l'image
		getLinearBlurOp(_size).filter(_subject, _shadow);
	}

	/**
	 * Retourne le fitre qui applique un dégradé linéaire au contour de l'image en fonction de la taille de l'ombre
	 * 
	 * @param size
	 * @return ConvolveOP le dégradé linéaire des bords de l'image
	 */
	protected ConvolveOp getLinearBlurOp(int size) {
		// This is a size×size box blur where every weight is 1/(size²), so the weights sum to 1
		// and overall alpha is kept. For example, size 10 gives 100 entries of 0.01 each.
		float[] data = new float[size * size];
		float value = 1.0f / (size * size);
		for (int i = 0; i < data.length; i++) {
			data[i] = value;
		}
		// ConvolveOp is built without an edge hint, so it uses EDGE_ZERO_FILL. A border about
		// size/2 pixels wide in the destination is left transparent.
		return new ConvolveOp(new Kernel(size, size, data));
	}

	/**
	 * Masque l'image avec sa couleur et sa transparence pour donner l'ombre
	 * 
	 * @param image
	 *            Image du sujet
	 */
	protected void createShadowMask(BufferedImage image) {
		// This paints over the buffer in place. It must run after the subject is drawn into
		// _subject and before the blur, or the blur would spread the original colours.
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		// SRC_IN keeps only the subject's existing alpha, scaled by _opacity, and replaces every
		// colour with _color. Fully transparent pixels stay transparent, so the mask takes the
		// exact outline of the image.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, _opacity));
		g2d.setColor(_color);
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
		g2d.dispose();
	}

	/**
	 * Rafraichit l'ombre en fonction de la nouvelle image
	 */
	protected void refreshShadow() {
		if (_image != null) {
			createDropShadow(_image);
		}
	}

	// //////////////////////////////////////////////////////////////////
	// Changeable
	// //////////////////////////////////////////////////////////////////
	@Override
	public void addChangeListener(ChangeListener listener) {
		_changeListeners.addListener(listener);
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {
		_changeListeners.removeListener(listener);
	}

	// //////////////////////////////////////////////////////////////////
	// debug
	// //////////////////////////////////////////////////////////////////
	@Override
	public String toString() {
		// The prefix text is fixed and does not follow the real package name.
		return new StringBuilder("src.dks.shadowEditor.CShadow[").append("color=").append(_color).append(",size=").append(_size).append(",distance=").append(_distance).append(",angle=")
				.append(_angle).append(",opacity=").append(_opacity).append(",visible=").append(_visible).append("]").toString();
	}

	// /////////////////////////////////////////////////////////////////////////
	// Persistance
	protected Object readResolve() throws ObjectStreamException {
		// Transient fields come back as null or false after deserialization. The listener delegate
		// and the Double offsets would then cause a NullPointerException in setters and draw(), so
		// they are restored here and both recomputes are forced. The image is transient too, so it
		// must be set again before anything is drawn.
		_Xdistance = 0.0;
		_Ydistance = 0.0;
		_positionChanged = true;
		_shadowChanged = true;
		_changeListeners = new CChangeListenerDelegate();
		return this;
	}
}
