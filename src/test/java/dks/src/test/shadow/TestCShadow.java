/*
 * Checks, with JUnit 3, that each CShadow constructor stores the arguments it is given, that each
 * setter's value comes back from its getter, and that XMLsave followed by XMLload on another
 * instance copies the saved properties across. Every test builds its own CShadow from the shared
 * constants, so no test depends on another's state. The ORIG_ and TEST_ constants hold different
 * values for each property, so a check fails when a setter or a load leaves the old value in
 * place.
 */
package dks.src.test.shadow;

import dks.src.shadowEditor.CShadow;

import java.awt.Color;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Extending TestCase makes JUnit 3 run every public method whose name starts with test, each on a
 * new instance of this class.
 */
public class TestCShadow extends TestCase {

	/**
	 * BufferedImage keeps Object's equals, so image checks pass only when the getter returns this
	 * exact instance; being static, the two images are shared by all tests, which only compare
	 * references.
	 */
	private static final BufferedImage ORIG_IMAGE=new BufferedImage(300,400,BufferedImage.TYPE_4BYTE_ABGR);
	private static final BufferedImage TEST_IMAGE=new BufferedImage(500,600,BufferedImage.TYPE_4BYTE_ABGR);
	/**
	 * Color(r,g,b,a) with alpha 4 and 8; Color.equals compares the packed ARGB value, so any Color
	 * with the same four components counts as equal.
	 */
	private static final Color ORIG_COLOR=new Color(1,2,3,4);
	private static final Color TEST_COLOR=new Color(5,6,7,8);
	/**
	 * Opacity is compared as Float objects with no tolerance, so the getter must return exactly
	 * the same float bits as 0.3f.
	 */
	private static final float ORIG_OPACITY=(float) 0.3;
	private static final float TEST_OPACITY=(float) 0.4;
	/**
	 * Each TEST_ value differs from its ORIG_ counterpart, e.g. angle 1 against 2, so an assertion
	 * after a setter or a load fails if the old value remains.
	 */
	private static final int ORIG_ANGLE=1;
	private static final int TEST_ANGLE=2;
	private static final int ORIG_SIZE=3;
	private static final int TEST_SIZE=4;
	private static final int ORIG_DISTANCE=5;
	private static final int TEST_DISTANCE=6;
	/**
	 * There is no ORIG_ visibility; the tests set false explicitly and compare against it.
	 */
	private static final boolean TEST_VISIBLE=false;
	
	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#CShadow(java.awt.image.BufferedImage, java.awt.Color, float, int, int, int)}.
	 */
	public void testCShadowBufferedImageColorFloatIntIntInt() {
		// The six-argument constructor takes every property; each shorter constructor below is
		// checked only for the arguments it takes, and the values it gives the omitted properties
		// are not asserted.
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR, ORIG_OPACITY, ORIG_ANGLE, ORIG_SIZE, ORIG_DISTANCE);
		assertNotNull("Le constructeur n'a pas cr\u00e9e l'objet",shadow);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'image",shadow.getImage(),ORIG_IMAGE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la couleur",shadow.getColor(),ORIG_COLOR);
		// getOpacity's float is boxed with Float.valueOf and ORIG_OPACITY is autoboxed, so the
		// Object overload of assertEquals is chosen and compares with Float.equals.
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'opacit\u00e9",Float.valueOf(shadow.getOpacity()),ORIG_OPACITY);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'angle",shadow.getAngle(),ORIG_ANGLE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la taille",shadow.getSize(),ORIG_SIZE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la distance",shadow.getDistance(),ORIG_DISTANCE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#CShadow(java.awt.image.BufferedImage, java.awt.Color, float, int, int)}.
	 */
	public void testCShadowBufferedImageColorFloatIntInt() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR, ORIG_OPACITY, ORIG_ANGLE, ORIG_SIZE);
		assertNotNull("Le constructeur n'a pas cr\u00e9e l'objet",shadow);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'image",shadow.getImage(),ORIG_IMAGE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la couleur",shadow.getColor(),ORIG_COLOR);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'opacit\u00e9",Float.valueOf(shadow.getOpacity()),ORIG_OPACITY);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'angle",shadow.getAngle(),ORIG_ANGLE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la taille",shadow.getSize(),ORIG_SIZE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#CShadow(java.awt.image.BufferedImage, java.awt.Color, float, int)}.
	 */
	public void testCShadowBufferedImageColorFloatInt() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR, ORIG_OPACITY, ORIG_ANGLE);
		assertNotNull("Le constructeur n'a pas cr\u00e9e l'objet",shadow);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'image",shadow.getImage(),ORIG_IMAGE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la couleur",shadow.getColor(),ORIG_COLOR);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'opacit\u00e9",Float.valueOf(shadow.getOpacity()),ORIG_OPACITY);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'angle",shadow.getAngle(),ORIG_ANGLE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#CShadow(java.awt.image.BufferedImage, java.awt.Color, float)}.
	 */
	public void testCShadowBufferedImageColorFloat() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR, ORIG_OPACITY);
		assertNotNull("Le constructeur n'a pas cr\u00e9e l'objet",shadow);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'image",shadow.getImage(),ORIG_IMAGE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la couleur",shadow.getColor(),ORIG_COLOR);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'opacit\u00e9",Float.valueOf(shadow.getOpacity()),ORIG_OPACITY);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#CShadow(java.awt.image.BufferedImage, java.awt.Color)}.
	 */
	public void testCShadowBufferedImageColor() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR);
		assertNotNull("Le constructeur n'a pas cr\u00e9e l'objet",shadow);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'image",shadow.getImage(),ORIG_IMAGE);
		assertEquals("Le constructeur n'a pas initialis\u00e9 la couleur",shadow.getColor(),ORIG_COLOR);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#CShadow(java.awt.image.BufferedImage)}.
	 */
	public void testCShadowBufferedImage() {
		CShadow shadow=new CShadow(ORIG_IMAGE);
		assertNotNull("Le constructeur n'a pas cr\u00e9e l'objet",shadow);
		assertEquals("Le constructeur n'a pas initialis\u00e9 l'image",shadow.getImage(),ORIG_IMAGE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#CShadow()}.
	 */
	public void testCShadow() {
		// Only that an object is returned is checked; none of the defaults of the no-argument
		// constructor is asserted.
		CShadow shadow=new CShadow();
		assertNotNull("Le constructeur n'a pas cr\u00e9e l'objet",shadow);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#setAngle(int)}.
	 */
	public void testSetAngle() {
		// Each setter test starts from a fully specified shadow with the ORIG_ values, then sets
		// one TEST_ value and reads it back.
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR,ORIG_OPACITY,ORIG_ANGLE,ORIG_SIZE,ORIG_DISTANCE);
		shadow.setAngle(TEST_ANGLE);
		assertEquals("La modification de l'angle n'est pas effective",shadow.getAngle(),TEST_ANGLE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#setColor(java.awt.Color)}.
	 */
	public void testSetColor() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR,ORIG_OPACITY,ORIG_ANGLE,ORIG_SIZE,ORIG_DISTANCE);
		shadow.setColor(TEST_COLOR);
		assertEquals("La modification de la couleur n'est pas effective",shadow.getColor(),TEST_COLOR);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#setDistance(int)}.
	 */
	public void testSetDistance() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR,ORIG_OPACITY,ORIG_ANGLE,ORIG_SIZE,ORIG_DISTANCE);
		shadow.setDistance(TEST_DISTANCE);
		assertEquals("La modification de la distance n'est pas effective",shadow.getDistance(),TEST_DISTANCE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#setImage(java.awt.image.BufferedImage)}.
	 */
	public void testSetImage() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR,ORIG_OPACITY,ORIG_ANGLE,ORIG_SIZE,ORIG_DISTANCE);
		// Image comparison is by reference, so setImage must keep the given instance for this to
		// pass.
		shadow.setImage(TEST_IMAGE);
		assertEquals("La modification de l'image n'est pas effective",shadow.getImage(),TEST_IMAGE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#setOpacity(float)}.
	 */
	public void testSetOpacity() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR,ORIG_OPACITY,ORIG_ANGLE,ORIG_SIZE,ORIG_DISTANCE);
		shadow.setOpacity(TEST_OPACITY);
		assertEquals("La modification de l'opacit\u00e9 n'est pas effective",Float.valueOf(shadow.getOpacity()),TEST_OPACITY);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#setSize(int)}.
	 */
	public void testSetSize() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR,ORIG_OPACITY,ORIG_ANGLE,ORIG_SIZE,ORIG_DISTANCE);
		shadow.setSize(TEST_SIZE);
		assertEquals("La modification de la taille n'est pas effective",shadow.getSize(),TEST_SIZE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#setVisible(boolean)}.
	 */
	public void testSetVisible() {
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR,ORIG_OPACITY,ORIG_ANGLE,ORIG_SIZE,ORIG_DISTANCE);
		shadow.setVisible(TEST_VISIBLE);
		assertEquals("La modification de la visibilit\u00e9 n'est pas effective",shadow.isVisible(),TEST_VISIBLE);
	}

	/**
	 * Test method for {@link dks.src.shadowEditor.CShadow#XMLload(org.jdom.Element)}.
	 */
	public void testXMLload() {
		// Source shadow holding the ORIG_ values that XMLsave writes under the root element.
		CShadow shadow=new CShadow(ORIG_IMAGE,ORIG_COLOR, ORIG_OPACITY, ORIG_ANGLE, ORIG_SIZE, ORIG_DISTANCE);
		// Visibility is set explicitly so the saved value is known to be false, the value asserted
		// after loading.
		shadow.setVisible(false);
		// The element named parent is only a container; XMLload is given the same element that
		// XMLsave wrote into.
		Element root=new Element("parent");
		shadow.XMLsave(root);
		// Target built with every TEST_ value, so each assertion below can only pass if XMLload
		// replaced that property.
		CShadow test = new CShadow(TEST_IMAGE, TEST_COLOR, TEST_OPACITY, TEST_ANGLE, TEST_SIZE, TEST_DISTANCE);
		try {
			// A JDOMException is printed and swallowed, so the test still reaches the assertions,
			// which then fail on whatever a partial load left unchanged.
			test.XMLload(root);
		} catch (JDOMException e) {
			e.printStackTrace();
		}
		// The image is not compared after loading; only color, opacity, angle, size, distance and
		// visibility are.
		assertEquals("Le chargement par XML n'a pas initialis\u00e9 la couleur",test.getColor(),ORIG_COLOR);
		assertEquals("Le chargement par XML n'a pas initialis\u00e9 l'opacit\u00e9",Float.valueOf(test.getOpacity()),ORIG_OPACITY);
		assertEquals("Le chargement par XML n'a pas initialis\u00e9 l'angle",test.getAngle(),ORIG_ANGLE);
		assertEquals("Le chargement par XML n'a pas initialis\u00e9 la taille",test.getSize(),ORIG_SIZE);
		assertEquals("Le chargement par XML n'a pas initialis\u00e9 la distance",test.getDistance(),ORIG_DISTANCE);
		assertEquals("Le chargement par XML n'a pas initialis\u00e9 la visibilit\u00e9",test.isVisible(),false);
	}

}
