package dks.src.gradientEditor;

import dks.src.utils.listener.CChangeListenerDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor of a gradient: a preview strip where a click adds a color, an angle and a radial flag.
 */
public class JdksGradientEditor extends JPanel {

    private static final long serialVersionUID = -2210623306618549418L;

    protected static final String COLOR_DIALOG_TITLE = "Couleur du dégradé";
    protected static final String RADIAL_CAPTION = "Radial";

    /**
     * The edited gradient.
     */
    protected CGradient _gradient;

    protected JPanel _panPreview;
    protected JSpinner _spiAngle;
    protected JCheckBox _chkRadial;

    /**
     * Listeners told of every edit.
     */
    protected transient CChangeListenerDelegate _changeListeners = new CChangeListenerDelegate(this);

    /**
     * Constructor: a linear gradient at angle 0, from black at 0 to white at 100.
     */
    public JdksGradientEditor() {
	super(new BorderLayout());
	_gradient = new CGradient(0, false);
	_gradient.add(new CGradientColor(Color.BLACK, 0));
	_gradient.add(new CGradientColor(Color.WHITE, 100));

	JPanel panOptions = new JPanel();
	panOptions.add(getSpiAngle());
	panOptions.add(getChkRadial());
	add(getPanPreview(), BorderLayout.CENTER);
	add(panOptions, BorderLayout.SOUTH);
    }

    /**
     * Access to the gradient.
     * 
     * @return the edited gradient.
     */
    public CGradient getGradient() {
	return _gradient;
    }

    /**
     * Adds a color to the gradient.
     * 
     * @param position
     *            the position of the color, from 0 to 100
     * @param color
     *            the color
     */
    public void addGradientColor(final int position, final Color color) {
	_gradient.add(new CGradientColor(color, position));
	// CGradient.add notifies nobody.
	changed();
    }

    /**
     * The preview strip, painted with the gradient; a click adds a color at that position.
     * 
     * @return the preview.
     */
    public JPanel getPanPreview() {
	// Built once, on first use. The constructor already calls this getter, so every later call
	// returns the same panel.
	if (_panPreview == null) {
	    _panPreview = new JPanel() {
		private static final long serialVersionUID = 5385010520467891237L;

		@Override
		protected void paintComponent(final Graphics g) {
		    ((Graphics2D) g).setPaint(_gradient.getPaint(new Rectangle(0, 0, getWidth(), getHeight())));
		    g.fillRect(0, 0, getWidth(), getHeight());
		}
	    };
	    _panPreview.setPreferredSize(new Dimension(200, 30));
	    _panPreview.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(final MouseEvent e) {
		    // The dialog comes first. On cancel it returns null and nothing is added or notified.
		    Color color = chooseColor();
		    if (color != null) {
			// The position is where the click falls along the preview's own paint.
			MultipleGradientPaint paint = _gradient.getPaint(new Rectangle(0, 0, _panPreview.getWidth(), _panPreview.getHeight()));
			double position;
			// For a radial paint the position is the distance from the centre over the radius. For
			// example, with radius 100 a click 50 pixels from the centre gives 0.5, so a stop at
			// 50.
			if (paint instanceof RadialGradientPaint) {
			    RadialGradientPaint radial = (RadialGradientPaint) paint;
			    position = e.getPoint().distance(radial.getCenterPoint()) / radial.getRadius();
			} else {
			    // Any paint that is not radial is cast as linear. getPaint is assumed to return
			    // only these two kinds.
			    Point2D start = ((LinearGradientPaint) paint).getStartPoint();
			    Point2D end = ((LinearGradientPaint) paint).getEndPoint();
			    double dx = end.getX() - start.getX();
			    double dy = end.getY() - start.getY();
			    // The click is projected onto the start-to-end vector and divided by its squared
			    // length. For example, start (200,50), end (0,50), click x 150: (-50 × -200) /
			    // 40000 = 0.25, so 25.
			    position = ((e.getX() - start.getX()) * dx + (e.getY() - start.getY()) * dy) / (dx * dx + dy * dy);
			}
			// Clicks before the start, past the end or outside the radius are clamped to 0..1,
			// then scaled to a stop position from 0 to 100.
			addGradientColor((int) Math.round(Math.max(0, Math.min(1, position)) * 100), color);
		    }
		}
	    });
	}
	return _panPreview;
    }

    /**
     * Asks the user for the color to add.
     * 
     * @return the chosen color, or null if the dialog was cancelled.
     */
    protected Color chooseColor() {
	return JColorChooser.showDialog(this, COLOR_DIALOG_TITLE, Color.WHITE);
    }

    /**
     * The spinner of the angle, in degrees.
     * 
     * @return the spinner.
     */
    public JSpinner getSpiAngle() {
	if (_spiAngle == null) {
	    // Angles run from 0 to 360 in steps of 1, starting from the gradient's angle. The model is
	    // built from ints, so the cast to Integer below holds.
	    _spiAngle = new JSpinner(new SpinnerNumberModel(_gradient.getAngle(), 0, 360, 1));
	    _spiAngle.addChangeListener(new ChangeListener() {
		public void stateChanged(final ChangeEvent e) {
		    _gradient.setAngle((Integer) _spiAngle.getValue());
		    changed();
		}
	    });
	}
	return _spiAngle;
    }

    /**
     * The check box of the radial flag.
     * 
     * @return the check box.
     */
    public JCheckBox getChkRadial() {
	if (_chkRadial == null) {
	    _chkRadial = new JCheckBox(RADIAL_CAPTION, _gradient.isRadial());
	    _chkRadial.addActionListener(new ActionListener() {
		public void actionPerformed(final ActionEvent e) {
		    _gradient.setRadial(_chkRadial.isSelected());
		    changed();
		}
	    });
	}
	return _chkRadial;
    }

    /**
     * To register a listener told of every edit.
     * 
     * @param listener
     *            the listener
     */
    public void addChangeListener(final ChangeListener listener) {
	_changeListeners.addListener(listener);
    }

    /**
     * Repaints the preview and notifies the listeners.
     */
    protected void changed() {
	// The preview is repainted before the listeners are told, so a listener that reads the preview
	// sees the new state.
	getPanPreview().repaint();
	_changeListeners.notifyChanged();
    }

    /**
     * Rebuilds the listener list after deserialization.
     * 
     * @return the deserialized object.
     */
    protected Object readResolve() {
	// The delegate is transient and so is missing after deserialization. It is rebuilt with this
	// editor as source. Listeners registered before serialization are not restored.
	_changeListeners = new CChangeListenerDelegate(this);
	return this;
    }
}
