/*
 * Drives a PanLayer and a JdksGradientEditor without dialogs. It checks that each control's change
 * reaches the panel's listeners once and in order, also on a serialized copy. It also checks that
 * a tab switch repaints the tab header, and that a stop added by a call or by a click shows in the
 * painted preview.
 */
package dks.src.test.layer;

import static dks.src.test.CTestImages.assertColor;
import static dks.src.test.CTestImages.copy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dks.src.gradientEditor.JdksGradientEditor;
import dks.src.textureEditor.PanLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

/**
 * Le panneau de calque et ses contrôles, sans boîte de dialogue.
 */
public class TestPanLayer {

	@Test
	public void everyControlChangeReachesThePanelListenersOnce() {
		assertEveryChangeHeardOnce(new PanLayer("layer"));
	}

	@Test
	public void aSavedPanelAndItsCopyRelayEveryChange() throws Exception {
		PanLayer panel = new PanLayer("layer");
		// The copy is taken before any listener is added, and the original is checked before the
		// copy.
		final PanLayer copy = copy(panel);
		assertEveryChangeHeardOnce(panel);

		// la copie relaie l'onglet et chaque contrôle
		final List<Object> heard = new ArrayList<Object>();
		copy.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				heard.add(e.getSource());
			}
		});
		copy.setSelectedIndex(PanLayer.TAB_IMAGE_INDEX);
		copy.getColColor().setColor(Color.ORANGE);
		copy.getFilImage().setFile(new File("fond.png"));
		copy.getDksGradient().addGradientColor(30, Color.RED);
		// The expected sources are the copy for the tab switch and each control for its own
		// change.
		assertEquals(Arrays.asList(copy, copy.getColColor(), copy.getFilImage(), copy.getDksGradient()), heard);
	}

	static void assertEveryChangeHeardOnce(final PanLayer panel) {
		final List<Object> heard = new ArrayList<Object>();
		panel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The recorded value depends on the event's source; any other source, such as the
				// panel's own tab switch, records the selected index.
				if (e.getSource() == panel.getColColor())
					heard.add(panel.getColColor().getColor());
				else if (e.getSource() == panel.getFilImage())
					heard.add(panel.getFilImage().getFile());
				else if (e.getSource() == panel.getDksGradient())
					heard.add(panel.getDksGradient().getGradient().size() + "/" + panel.getDksGradient().getGradient().getAngle());
				else
					heard.add(panel.getSelectedIndex());
			}
		});

		panel.getColColor().setColor(Color.ORANGE);
		panel.getFilImage().setFile(new File("fond.png"));
		panel.getDksGradient().addGradientColor(30, Color.RED);
		panel.getDksGradient().getSpiAngle().setValue(45);
		panel.setSelectedIndex(PanLayer.TAB_IMAGE_INDEX);

		// Five actions must give exactly five events, so a lost or doubled event fails here. The
		// editor starts with two stops, so one more gives "3/0", and then the spinner makes it
		// "3/45".
		assertEquals(5, heard.size());
		assertEquals(Color.ORANGE, heard.get(0));
		assertEquals(new File("fond.png"), heard.get(1));
		assertEquals("3/0", heard.get(2));
		assertEquals("3/45", heard.get(3));
		assertEquals(PanLayer.TAB_IMAGE_INDEX, heard.get(4));
	}

	@Test
	public void anAddedStopShowsOnThePreview() {
		JdksGradientEditor editor = new JdksGradientEditor();
		editor.addGradientColor(50, Color.RED);
		// At 101 pixels wide, x 50 is the middle column, where a stop at 50 is expected.
		BufferedImage image = new BufferedImage(101, 10, BufferedImage.TYPE_INT_ARGB);
		editor.getPanPreview().setSize(101, 10);
		Graphics2D g = image.createGraphics();
		editor.getPanPreview().paint(g);
		g.dispose();
		assertColor(Color.RED, image.getRGB(50, 5));
	}

	@Test
	public void aTabSwitchRepaintsTheTabHeaders() {
		final PanLayer panel = new PanLayer("layer");
		panel.setSize(400, 200);
		panel.doLayout();
		final List<Rectangle> dirty = new ArrayList<Rectangle>();
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (c == panel)
					dirty.add(new Rectangle(x, y, w, h));
			}
		});
		try {
			panel.setSelectedIndex(PanLayer.TAB_IMAGE_INDEX);
		} finally {
			RepaintManager.setCurrentManager(null);
		}
		Rectangle header = panel.getBoundsAt(PanLayer.TAB_IMAGE_INDEX);
		boolean repainted = false;
		for (Rectangle region : dirty)
			repainted |= region.contains(header);
		assertTrue("en-tête non redessiné : " + dirty, repainted);
	}

	@Test
	public void aClickOnThePreviewAddsTheColourWhereItFalls() {
		// linéaire à 0° (de droite à gauche), linéaire à 90° (de bas en haut), radial
		int[][] cases = { { 0, 0, 20, 50 }, { 90, 0, 100, 10 }, { 0, 1, 110, 50 } };
		for (int[] c : cases) {
			JdksGradientEditor editor = new JdksGradientEditor() {
				// Returning red directly lets the click add a stop without opening a dialog.
				protected Color chooseColor() {
					return Color.RED;
				}
			};
			editor.getGradient().setAngle(c[0]);
			editor.getGradient().setRadial(c[1] == 1);
			editor.getPanPreview().setSize(200, 100);
			editor.getPanPreview().dispatchEvent(new MouseEvent(editor.getPanPreview(), MouseEvent.MOUSE_CLICKED, 0, 0, c[2], c[3], 1, false));
			BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			editor.getPanPreview().paint(g);
			g.dispose();
			// The pixel under the click must be red, so the stop position computed from the click
			// matches where the preview paints it.
			assertColor(Color.RED, image.getRGB(c[2], c[3]));
		}
	}
}
