package dks.src.warpEditor;

import dks.src.utils.XML.XMLWritable;
import dks.src.utils.exception.NotEnoughElementException;
import dks.src.utils.listener.CChangeListenerDelegate;
import dks.src.utils.listener.Changeable;
import dks.src.utils.pictures.CPicture;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.WarpGrid;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Grid of displacement points used to deform an image through the JAI "warp" operation.
 * 
 * @uml.dependency   supplierType="dks.src.warpEditor.CPoint"
 * @uml.dependency   supplierType="dks.src.utils.XML.XMLWritable"
 * @uml.dependency   supplierType="java.awt.image.renderable.ParameterBlock"
 */
public class CWarp implements XMLWritable, Serializable, Changeable
{
	private static final long			serialVersionUID				= -916309488496901005L;

	protected int						_lineNumber;
	protected int						_colNumber;
	protected boolean					_active							= true;

	/**
	 * Indexed as _points.get(row).get(column); every row must hold exactly _colNumber points.
	 */
	protected ArrayList<CPoints>		_points							= new ArrayList<CPoints>();
	protected transient BufferedImage	_image;
	protected transient BufferedImage	_tempImage;
	protected transient BufferedImage	_destinationImage;
	protected transient boolean			_changed;
	protected transient Change			_changeListener					= new Change();
	protected transient CChangeListenerDelegate _changeListenerDelegate		= new CChangeListenerDelegate();
	protected transient int				_xOffset						= 0;
	protected transient int				_yOffset						= 0;

	protected static final String		XML_POINTS_PROPERTY				= "points";
	protected static final String		XML_LINE_NUMBER_PROPERTY		= "lineNumber";
	protected static final String		XML_COLUMN_NUMBER_PROPERTY		= "columnNumber";
	protected static final String		XML_ACTIVE_PROPERTY				= "active";

	public CWarp()
	{
		super();

		// Starts with a 2x2 grid, the smallest mesh the remove methods allow.
		init();
	}

	protected void init()
	{
		// Columns are added first while _points is empty, so only _colNumber grows; the rows
		// created next are sized from it.
		addVerticalLine();
		addVerticalLine();

		addHorizontalLine();
		addHorizontalLine();
	}

	/**
	 * Retourne le nombre de colonnes du mesh
	 * 
	 * @return
	 */
	public int getColNumber()
	{
		return _colNumber;
	}

	/**
	 * Retourne le nombre de ligne du mesh
	 * 
	 * @return
	 */
	public int getLineNumber()
	{
		return _lineNumber;
	}

	/**
	 * Ajoute une ligne verticale de points
	 */
	public void addVerticalLine()
	{
		// Appends one point to the end of every existing row, keeping all rows the same length.
		_colNumber++;

		for (final CPoints pointRow:_points)
			pointRow.add(new CPoint());
	}

	/**
	 * Supprime une ligne verticale de points
	 * 
	 * @throws NotEnoughElementException
	 */
	public void removeVerticalLine() throws NotEnoughElementException
	{
		// At least two columns are required because the step computation divides by
		// _colNumber - 1.
		if (_colNumber <= 2)
			throw new NotEnoughElementException();

		_colNumber--;

		for (final CPoints pointRow:_points)
			pointRow.remove(pointRow.size() - 1);
	}

	/**
	 * Ajoute une ligne horizontale de points
	 */
	public void addHorizontalLine()
	{
		// The new row registers the shared Change listener so edits to its points mark the warp as
		// changed.
		_lineNumber++;

		final CPoints newPoints = new CPoints(_colNumber);
		newPoints.addListener(_changeListener);
		_points.add(newPoints);
	}

	/**
	 * supprime une ligne horizontale de point
	 * 
	 * @throws NotEnoughElementException
	 */
	public void removeHorizontalLine() throws NotEnoughElementException
	{
		// Two lines minimum, since the vertical step divides by _lineNumber - 1.
		if (_lineNumber <= 2)
			throw new NotEnoughElementException();

		_lineNumber--;
		_points.remove(_points.size() - 1);
	}

	/**
	 * Retourne l'état de la liaison avec l'impact visuel
	 * 
	 * @return
	 */
	public boolean isActive()
	{
		return _active;
	}

	/**
	 * permet de lier ou de délier l'impact visuel
	 * 
	 * @param active
	 */
	public void setActive(final boolean active)
	{
		if (_active != active)
		{
			_active = active;
			// Only marks the cache dirty; it does not notify external change listeners.
			_changed = true;
		}
	}

	/**
	 * Dessine le warp sur la zone
	 * 
	 * @param g
	 *            Le contexte graphique où dessiner
	 * @param x
	 *            la coordonnée x du coin où dessiner
	 * @param y
	 *            la coordonnée y du coin où dessiner
	 * @param width
	 *            la largeur pour le redimensionnement
	 * @param height
	 *            la hauteur pour le redimensionnement
	 */
	public void draw(final Graphics g, final int x, final int y, final int width, final int height)
	{
		g.drawImage(getWarpImage(width, height), x, y, null);
	}

	/**
	 * retourne l'image construite selon les déformations du warp
	 * 
	 * @param destinationWidth
	 * @param destinationHeight
	 * @return
	 */
	public BufferedImage getWarpImage(final int destinationWidth, final int destinationHeight)
	{
		// The result is cached; it is rebuilt only after a point, the image or the active flag
		// changed. _changed is never reset here, so once set every later call recomputes.
		if (_changed)
		{
			// construction du tableau de positions
			final float[] positions = new float[2 * _lineNumber * _colNumber];

			// Example: width 300 with 4 columns gives a step of 100, placing columns at 0, 100,
			// 200, 300.
			final double horizontalStep = destinationWidth / (_colNumber - 1.0);
			final double verticalStep = destinationHeight / (_lineNumber - 1.0);

			int minX = 0;
			int minY = 0;

			int maxX = 0;
			int maxY = 0;

			// calcul du déplacement des points
			for (int i = 0; i < _colNumber; i++)
			{
				final int drawX = (int) (horizontalStep * i);

				for (int j = 0; j < _lineNumber; j++)
				{
					final int drawY = (int) (verticalStep * j);

					final int index = (j * _colNumber + i) * 2;

					// Positions are source coordinates sampled for each destination node, so the
					// displacement is subtracted.
					positions[index + 1] = drawY - getPoint(i, j).getTransformationY();
					positions[index] = drawX - getPoint(i, j).getTransformationX();

					// Extremes start at 0, so the enlarged image never shrinks below the original
					// size.
					minX = getMinValue(minX, getPoint(i, j).getTransformationX());
					maxX = getMaxValue(maxX, getPoint(i, j).getTransformationX());

					minY = getMinValue(minY, getPoint(i, j).getTransformationY());
					maxY = getMaxValue(maxY, getPoint(i, j).getTransformationY());
				}
			}

			// transposition de l'image d'origine dans un cadre plus grand pour
			// éviter les problèmes au niveau des bords
			final int imageWidth = getImageSize(minX, maxX, _image.getWidth());
			final int imageHeight = getImageSize(minY, maxY, _image.getHeight());

			_tempImage = CPicture.resizeAndClearImage(_tempImage, imageWidth, imageHeight);

			final Graphics2D graphic = (Graphics2D) _tempImage.getGraphics();

			// Centres the original in the enlarged canvas; callers read these offsets to map
			// points back. Example: 100 wide with max 20 and min -10 gives 130, offset 15.
			_xOffset = (imageWidth - _image.getWidth()) / 2;
			_yOffset = (imageHeight - _image.getHeight()) / 2;

			graphic.drawImage(_image, _xOffset, _yOffset, null);
			graphic.dispose();

			// construction du warp
			final WarpGrid warp = new WarpGrid(0, (int) horizontalStep, _colNumber - 1, 0, (int) verticalStep, _lineNumber - 1, positions);

			// application du warp
			final ParameterBlock pb = new ParameterBlock();
			pb.addSource(_tempImage);
			pb.add(warp);
			pb.add(new InterpolationNearest());

			final RenderedOp dest = JAI.create("warp", pb);

			_destinationImage = dest.getAsBufferedImage();
		}

		return _destinationImage;
	}

	/**
	 * Obtenir un point pour travailler dessus
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public CPoint getPoint(final int x, final int y)
	{
		// Out-of-range indices return null instead of throwing; callers must handle null.
		if ((x < 0) || (x >= _colNumber) || (y < 0) || (y >= _lineNumber))
			return null;

		return _points.get(y).get(x);
	}

	/**
	 * retourne l'image de base
	 * 
	 * @return
	 */
	public BufferedImage getImage()
	{
		return _image;
	}

	/**
	 * Défini l'image de base
	 * 
	 * @param image
	 */
	public void setImage(final BufferedImage image)
	{
		if (_image != image)
		{
			_image = image;
			_changed = true;
			_changeListenerDelegate.notifyChanged();
		}
	}

	/**
	 * Retourne le décalage en x induit par l'agrandissement de l'image de la classe
	 * 
	 * @return
	 */
	public int getXOffset()
	{
		return _xOffset;
	}

	/**
	 * Retourne le décalage induit par l'agrandissement de l'image de la classe
	 * 
	 * @return
	 */
	public int getYOffset()
	{
		return _yOffset;
	}

	@Override
	public void XMLload(final Element root) throws JDOMException
	{
		// lecture des propriétés des colonnes et lignes
		final Attribute attribute = root.getAttribute(XML_ACTIVE_PROPERTY);
		// A missing active attribute defaults to true for files written without it.
		if (attribute != null)
		{
			_active = Boolean.parseBoolean(attribute.getValue());
		}
		else
		{
			_active = true;
		}

		final String lineNumberParse = root.getAttributeValue(XML_LINE_NUMBER_PROPERTY);
		if (lineNumberParse == null)
			throw new JDOMException("Le fichier xml est invalide : le nombre de ligne du warp n'a pas été trouvée");
		final int lineNumber = Integer.parseInt(lineNumberParse);

		final String colNumberParse = root.getAttributeValue(XML_COLUMN_NUMBER_PROPERTY);
		if (colNumberParse == null)
			throw new JDOMException("Le fichier xml est invalide : le nombre de colonne du warp n'a pas été trouvée");
		final int colNumber = Integer.parseInt(colNumberParse);

		// Rebuilds the grid from zero with columns first so each new row gets the full column
		// count.
		_points.clear();
		_lineNumber = 0;
		_colNumber = 0;

		for (int i = 0; i < colNumber; i++)
			addVerticalLine();

		for (int i = 0; i < lineNumber; i++)
			addHorizontalLine();

		// lecture des mesh
		int i = 0;
		// Each "points" child is applied to rows in order; more children than lineNumber throws
		// IndexOutOfBoundsException, fewer leave trailing rows at zero.
		for (final Object elt:root.getChildren(XML_POINTS_PROPERTY))
		{
			final Element elementPoints = (Element) elt;

			_points.get(i).XMLload(elementPoints);
			i++;
		}
	}

	@Override
	public void XMLsave(final Element root)
	{
		// sauvegarde des propriétés des colonnes et lignes
		root.setAttribute(XML_ACTIVE_PROPERTY, Boolean.valueOf(_active).toString());
		root.setAttribute(XML_LINE_NUMBER_PROPERTY, Integer.valueOf(_lineNumber).toString());
		root.setAttribute(XML_COLUMN_NUMBER_PROPERTY, Integer.valueOf(_colNumber).toString());

		// sauvegarde des mesh
		for (final CPoints pointRow:_points)
		{
			final Element elementPoints = new Element(XML_POINTS_PROPERTY);
			root.addContent(elementPoints);

			pointRow.XMLsave(elementPoints);
		}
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

	protected int getMinValue(final int min, final int value)
	{
		if (min <= value)
			return min;

		return value;
	}

	protected int getMaxValue(final int max, final int value)
	{
		if (max >= value)
			return max;

		return value;
	}

	/**
	 * Grows the size by positive max and negative min displacements. Example: size 100, min -5,
	 * max 10 gives 115.
	 */
	protected int getImageSize(final int min, final int max, final int imgSize)
	{
		int imageSize = imgSize;
		if (max > 0)
			imageSize += max;

		if (min < 0)
			imageSize -= min;

		return imageSize;
	}

	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// Hash and equality use only the active flag and the grid dimensions, not point values.
		result = PRIME * result + (_active ? 1231 : 1237);
		result = PRIME * result + _colNumber;
		result = PRIME * result + _lineNumber;
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
			return false;
		if (!(obj instanceof CWarp))
			return false;
		final CWarp other = (CWarp) obj;
		if (_active != other._active)
			return false;
		if (_colNumber != other._colNumber)
			return false;
		if (_lineNumber != other._lineNumber)
			return false;
		return true;
	}

	@Override
	public String toString()
	{		
		String result = "dks.src.warpEditor.CWarp[";
		
		int compteur = 0;
		
		for (final CPoints pointRow:_points)
		{
			if (compteur > 0)
				result += ",";
			
			result += "point"+compteur+"=" + pointRow;
			compteur++;
		}
		
		result += "]";
		
		return result;
	}

	/**
	 * Shared listener attached to every row; it sets the dirty flag and notifies the warp's
	 * listeners.
	 */
	protected class Change implements ChangeListener
	{
		@Override
		public void stateChanged(final ChangeEvent e)
		{
			_changed = true;
			_changeListenerDelegate.notifyChanged();
		}
	}
	
	/**
	 * Rebuilds transient state after deserialization; the grid and its displacements are kept, and
	 * every row is linked again to the new listener.
	 */
	protected Object readResolve() throws ObjectStreamException
	{
		// on recharge les classes liées aux écouteurs
		_changeListener = new Change();
		_changeListenerDelegate = new CChangeListenerDelegate();
		for (final CPoints pointRow:_points)
			pointRow.addListener(_changeListener);
		_changed = true;
		_xOffset = 0;
		_yOffset = 0;

		return this;
	}
}
