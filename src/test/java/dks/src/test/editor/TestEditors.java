/*
 * Checks that values set on the border and texture property sheets go straight into their model
 * objects. property finds a sheet entry by name, each test sets values through it and reads the
 * model back, and the border test also records what a sheet listener sees.
 */
package dks.src.test.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import dks.src.borderEditor.CBorder;
import dks.src.borderEditor.JdksBorderEditorPane;
import dks.src.test.CTestImages;
import dks.src.textureEditor.CLayer;
import dks.src.textureEditor.CTexture;
import dks.src.textureEditor.JdksTextureEditorPane;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Les éditeurs sur feuille de propriétés : une valeur posée sur la feuille change le modèle.
 */
public class TestEditors {

	/**
	 * JUnit gives each test a fresh temporary folder and deletes it afterwards, so the written PNG
	 * does not outlive the test.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	static Property property(PropertySheetPanel sheet, String name) {
		for (Property property : sheet.getProperties())
			if (property.getName().equals(name))
				return property;
		// An unknown name fails the test with that name as the message instead of returning null.
		throw new AssertionError(name);
	}

	@Test
	public void borderEditsReachTheBorderThenTheListeners() {
		final CBorder border = new CBorder(Color.BLACK, 2);
		JdksBorderEditorPane pane = new JdksBorderEditorPane(border);
		final List<String> heard = new ArrayList<String>();
		pane.addPropertySheetChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Each record pairs the changed property's name with the border's width, red
				// component and visibility, read inside the listener, so the strings show whether
				// the border had already changed.
				heard.add(((Property) evt.getSource()).getName() + "=" + border.getWidth() + "," + border.getColor().getRed() + "," + border.isVisible());
			}
		});

		property(pane, JdksBorderEditorPane.PROPERTY_WIDTH_NAME).setValue(7);
		property(pane, JdksBorderEditorPane.PROPERTY_COLOR_NAME).setValue(Color.RED);
		property(pane, JdksBorderEditorPane.PROPERTY_VISIBLE_NAME).setValue(false);

		// Black has red 0, so the width event reads 7,0,true. By the color event red is 255, and
		// visibility turns false only at the last event. Sets are compared, so event order is not
		// checked.
		assertEquals(7, border.getWidth());
		assertEquals(Color.RED, border.getColor());
		assertFalse(border.isVisible());
		// l'écouteur entend chaque modification, et toujours le bord déjà modifié
		assertEquals(new HashSet<String>(Arrays.asList(JdksBorderEditorPane.PROPERTY_WIDTH_NAME + "=7,0,true",
				JdksBorderEditorPane.PROPERTY_COLOR_NAME + "=7,255,true", JdksBorderEditorPane.PROPERTY_VISIBLE_NAME + "=7,255,false")),
				new HashSet<String>(heard));
	}

	@Test
	public void textureEditsChangeTheTexture() throws Exception {
		CTexture texture = new CTexture(new CLayer(Color.BLUE), new CLayer(Color.RED), 40, 20, null, null);
		JdksTextureEditorPane pane = new JdksTextureEditorPane(texture);
		File png = _folder.newFile("image.png");
		ImageIO.write(CTestImages.filled(4, 4, Color.GREEN), "png", png);

		property(pane, JdksTextureEditorPane.PROPERTY_WIDTH).setValue(60);
		property(pane, JdksTextureEditorPane.PROPERTY_HEIGHT).setValue(30);
		property(pane, JdksTextureEditorPane.PROPERTY_TEXTURE).setValue(png);
		property(pane, JdksTextureEditorPane.PROPERTY_MASK).setValue(png);
		assertEquals(60, texture.getWidth());
		assertEquals(30, texture.getHeight());
		assertNotNull(texture.getTexture());
		assertNotNull(texture.getMask());
		assertEquals(png.getPath(), texture.getTextureFileName());
		assertEquals(png.getPath(), texture.getMaskFileName());

		// effacer le fichier retire l'image et son nom
		property(pane, JdksTextureEditorPane.PROPERTY_TEXTURE).setValue(null);
		// A path to a file that does not exist clears the mask in the same way that null clears
		// the texture.
		property(pane, JdksTextureEditorPane.PROPERTY_MASK).setValue(new File(_folder.getRoot(), "absent.png"));
		assertNull(texture.getTexture());
		assertNull(texture.getMask());
		assertNull(texture.getTextureFileName());
		assertNull(texture.getMaskFileName());

		// reloadModel refills the sheet from the texture passed to setTextureEditor, so the width
		// and height entries then read 11 and 12.
		pane.setTextureEditor(new CTexture(new CLayer(Color.BLUE), new CLayer(Color.RED), 11, 12, null, null));
		pane.reloadModel();
		assertEquals(11, property(pane, JdksTextureEditorPane.PROPERTY_WIDTH).getValue());
		assertEquals(12, property(pane, JdksTextureEditorPane.PROPERTY_HEIGHT).getValue());
	}
}
