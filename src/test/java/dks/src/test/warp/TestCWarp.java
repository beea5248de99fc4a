/*
 * Tests for CWarp covering node moves on the warped image, adding and removing grid lines, XML
 * round trips and copies. Each test builds its own warp with grid3x3, so no state is shared
 * between tests. The pattern image stores each pixel's coordinates in its colour, so any pixel of
 * a warped result shows which source pixel it came from. Warped pixels are compared with source
 * pixels shifted by getXOffset and getYOffset, because the warped image is positioned by those
 * offsets.
 */
package dks.src.test.warp;

import static dks.src.test.CTestImages.copy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import dks.src.utils.exception.NotEnoughElementException;
import dks.src.warpEditor.CWarp;

import java.awt.image.BufferedImage;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.junit.Test;

/**
 * Le mesh de déformation : image déformée, lignes, XML et sérialisation.
 */
public class TestCWarp {

	/**
	 * Chaque pixel porte ses coordonnées dans sa couleur, pour savoir d'où il vient.
	 */
	private static BufferedImage pattern() {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				image.setRGB(x, y, 0xFF000000 | (x << 8) | y);
		return image;
	}

	/**
	 * A new CWarp has two columns and two lines, as linesAreAddedAndRemovedDownToTwo shows. One
	 * more line each way gives a 3x3 grid whose node (1,1) is the centre.
	 */
	private static CWarp grid3x3() {
		CWarp warp = new CWarp();
		warp.addVerticalLine();
		warp.addHorizontalLine();
		return warp;
	}

	@Test
	public void movingANodeShiftsThePixelsAroundIt() {
		BufferedImage image = pattern();
		CWarp warp = grid3x3();
		// A one-element array lets the anonymous listener increment a counter held in a final
		// local.
		final int[] changes = { 0 };
		warp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changes[0]++;
			}
		});
		warp.setImage(image);
		warp.getPoint(1, 1).setTransformationX(10);
		warp.getPoint(1, 1).setTransformationY(6);
		// l'image et chaque déplacement sont notifiés
		assertEquals(3, changes[0]);

		BufferedImage result = warp.getWarpImage(100, 100);
		// The offsets convert between result and source coordinates in the assertions that follow.
		int dx = warp.getXOffset();
		int dy = warp.getYOffset();

		// le noeud central (50,50) montre le pixel qui était 10 à gauche et 6 plus haut
		assertEquals(image.getRGB(50 - 10 - dx, 50 - 6 - dy), result.getRGB(50, 50));
		// les coins fixes restent en place
		assertEquals(image.getRGB(0, 0), result.getRGB(dx, dy));
		// With both corners fixed, result pixel (99,99) must hold source pixel (99-dx, 99-dy).
		assertEquals(image.getRGB(99 - dx, 99 - dy), result.getRGB(99, 99));
	}

	@Test
	public void linesAreAddedAndRemovedDownToTwo() throws NotEnoughElementException {
		CWarp warp = grid3x3();
		assertEquals(3, warp.getColNumber());
		assertEquals(3, warp.getLineNumber());
		assertNotNull(warp.getPoint(2, 2));

		// Removing one line each way brings the grid back to 2x2, so any index of 2 now yields
		// null.
		warp.removeVerticalLine();
		warp.removeHorizontalLine();
		assertEquals(2, warp.getColNumber());
		assertEquals(2, warp.getLineNumber());
		assertNull(warp.getPoint(2, 0));
		assertNull(warp.getPoint(0, 2));

		// Two lines is the lower limit. Removing one more must throw NotEnoughElementException, so
		// fail is reached only if nothing is thrown.
		try {
			warp.removeVerticalLine();
			fail("moins de deux colonnes");
		} catch (NotEnoughElementException e) {
		}
		try {
			warp.removeHorizontalLine();
			fail("moins de deux lignes");
		} catch (NotEnoughElementException e) {
		}
	}

	@Test
	public void xmlKeepsTheGridAndItsDisplacements() throws JDOMException {
		CWarp warp = grid3x3();
		// A fourth column makes the saved grid 4x3, unlike a default or 3x3 warp, so the reload
		// has to restore the counts from the XML.
		warp.addVerticalLine();
		warp.getPoint(3, 2).setTransformationX(-4);
		warp.getPoint(1, 0).setTransformationY(7);
		Element root = new Element("warp");
		warp.XMLsave(root);

		CWarp loaded = new CWarp();
		loaded.XMLload(root);
		assertEquals(4, loaded.getColNumber());
		assertEquals(3, loaded.getLineNumber());
		assertEquals(-4, loaded.getPoint(3, 2).getTransformationX());
		assertEquals(7, loaded.getPoint(1, 0).getTransformationY());
		// A node that was never moved must reload with a displacement of 0.
		assertEquals(0, loaded.getPoint(2, 1).getTransformationX());

		for (String count : new String[] { "lineNumber", "columnNumber" }) {
			// Each pass works on a clone, so root keeps both counts for the next pass.
			Element incomplete = (Element) root.clone();
			incomplete.removeAttribute(count);
			try {
				new CWarp().XMLload(incomplete);
				fail("sans " + count);
			} catch (JDOMException e) {
			}
		}
	}

	@Test
	public void aDeserializedWarpDrawsTheSameImage() throws Exception {
		CWarp warp = grid3x3();
		warp.getPoint(1, 1).setTransformationY(12);
		warp.setImage(pattern());
		BufferedImage expected = warp.getWarpImage(100, 100);

		CWarp copy = copy(warp);
		// The image is set again on the copy, so both warps render from identical sources.
		copy.setImage(pattern());
		BufferedImage result = copy.getWarpImage(100, 100);

		assertEquals(12, copy.getPoint(1, 1).getTransformationY());
		assertEquals(expected.getWidth(), result.getWidth());
		assertEquals(expected.getHeight(), result.getHeight());
		for (int x = 0; x < expected.getWidth(); x++)
			for (int y = 0; y < expected.getHeight(); y++)
				assertEquals(expected.getRGB(x, y), result.getRGB(x, y));
	}
}
