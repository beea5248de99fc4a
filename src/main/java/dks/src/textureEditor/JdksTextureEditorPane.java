package dks.src.textureEditor;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;

import dks.src.utils.editor.CAbstractEditor;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamException;

import javax.imageio.ImageIO;

/**
 * Cet éditeur permet de modifier une texture.
 */
public class JdksTextureEditorPane extends CAbstractEditor {

  private static final long serialVersionUID = -128409817438958530L;

  /**
   * Propriété de la largeur.
   */
  public static final String PROPERTY_WIDTH = "propertyWidth";

  /**
   * Propriété de la hauteur.
   */
  public static final String PROPERTY_HEIGHT = "propertyHeight";

  /**
   * Propriété de l'image de texture.
   */
  public static final String PROPERTY_TEXTURE = "propertyTexture";
  
  /**
   * Propriété de l'image du masque.
   */
  public static final String PROPERTY_MASK = "propertyMask";

  /**
   * L'objet texture que l'éditeur contrôle.
   */
  protected CTexture _textureEditor;

  /**
   * Mécanisme permettant de savoir quand une propriété change pour appliquer
   * cette information à la texture.
   */
  protected transient PropertyChange _propertyChangeListener;

  /**
   * Fichier de l'image de texture.
   */
  protected transient File _texture;

  /**
   * Fichier de l'image du masque.
   */
  protected transient File _mask;

  /**
   * Constructeur.
   * @param texture texture que l'éditeur contrôle.
   */
  public JdksTextureEditorPane(CTexture texture) {
    super();
    _textureEditor = texture;
    // The listener must exist before init() registers it; registering a null here would leave
    // edits unapplied.
    _propertyChangeListener = new PropertyChange();
    init();
  }

  /**
   * Initialisation de l'éditeur.
   */
  protected final void init() {
    addPropertySheetChangeListener(_propertyChangeListener);
    reloadModel();
  }

  /**
   * Accesseur de la texture.
   * @return texture en cours d'édition.
   */
  public CTexture getTextureEditor() {
    return _textureEditor;
  }

  /**
   * Accesseur de la texture.
   * @param texture texture
   */
  public void setTextureFile(File texture) {
    _texture = texture;
  }
  
  /**
   * Accesseur du mask.
   * @param mask mask
   */
  public void setMaskFile(File mask) {
    _mask = mask;
  }


  /**
   * Accesseur de la texture.
   * @param textureEditor texture en cours d'édition.
   */
  public void setTextureEditor(CTexture textureEditor) {
    // Only the reference changes; call reloadModel() so the width and height rows show the new
    // texture.
    _textureEditor = textureEditor;
  }

  /**
   * Recharge les propriétés de l'éditeur à partir de la texture.
   */
  public void reloadModel() {
    // The sheet is emptied first so that repeated reloads do not stack duplicate rows.
    setProperties(new DefaultProperty[0]);

    Property widthProperty = createProperty(
        "Largeur", "Largeur de la texture", Integer.class,
        _textureEditor.getWidth(), PROPERTY_WIDTH);
    addProperty(widthProperty);

    Property heightProperty = createProperty(
        "Hauteur", "Hauteur de la texture", Integer.class,
        _textureEditor.getHeight(), PROPERTY_HEIGHT);
    addProperty(heightProperty);

    // The file rows show the last files chosen in this editor, not the file names stored in the
    // texture.
    Property textureProperty = createProperty(
        "Image de texture", "Image de la texture", File.class, _texture,
        PROPERTY_TEXTURE);
    addProperty(textureProperty);

    Property maskProperty = createProperty(
        "Image du masque", "Image du masque de la texture", File.class, _mask,
        PROPERTY_MASK);
    addProperty(maskProperty);

  }

  /**
   * Appelé quand une propriété change.
   * @param property propriété modifiée
   */
  protected void change(Property property) {
    String name = property.getName();
    if (PROPERTY_WIDTH.equals(name)) {
      // The cast assumes the width row was created with Integer.class, as reloadModel() does.
      _textureEditor.setWidth(((Integer) property.getValue()).intValue());
    } else if (PROPERTY_HEIGHT.equals(name)) {
      _textureEditor.setHeight(((Integer) property.getValue()).intValue());
    } else if (PROPERTY_TEXTURE.equals(name)) {
      _texture = (File) property.getValue();
      // A null or missing file clears the texture image and its stored file name.
      if (_texture != null && _texture.exists()) {
        try {
          BufferedImage image = ImageIO.read(_texture);
          _textureEditor.setTexture(image);
          _textureEditor.setTextureFileName(_texture.getPath());
        } catch (IOException e) {
          // A read failure keeps the previous image and file name; only the stack trace is
          // printed.
          e.printStackTrace();
        }
      } else {
         _textureEditor.setTexture(null);
         _textureEditor.setTextureFileName(null);
      }
    } else if (PROPERTY_MASK.equals(name)) {
      _mask = (File) property.getValue();
      if (_mask != null && _mask.exists()) {
        // As in the texture branch, a read failure keeps the previous mask and file name; the
        // stack trace is printed.
        try {
          BufferedImage image = ImageIO.read(_mask);
          _textureEditor.setMask(image);
          _textureEditor.setMaskFileName(_mask.getPath());
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
         _textureEditor.setMask(null);
         _textureEditor.setMaskFileName(null);
      }
    }

    // The editor's own PropertyChange listener is skipped so that forwarding the event cannot call
    // change() again and loop; the event carries the same value as old and new.
    for (PropertyChangeListener listener:_listeners) 
      if (!(listener instanceof PropertyChange))
          listener.propertyChange(new PropertyChangeEvent(property, property.getName(), 
        property.getValue(), property.getValue()));
  }

  /**
   * Mécanisme conçu pour récupérer la propriété modifiée de l'éditeur.
   */
  protected class PropertyChange implements PropertyChangeListener {

    /**
     * Cette méthode est appelé quand une propriété change.
     * @param evt evenements
     */
    public void propertyChange(PropertyChangeEvent evt) {
      // Events whose source is not a sheet Property are ignored.
      if (evt.getSource() instanceof Property) {
        change((Property) evt.getSource());
      } 
    }

  }

  /**
   * Cette méthode est appelé quand on a besoin de la chaîne du document.
   * @see java.lang.Object#toString()
   * @return Retourne une chaîne de caractères qui représente le document.
   */
  public String toString() {
    return "dks.src.textureEditor.JdksTextureEditorPane[" + "texture="
        + _texture + "]";
  }

  /**
   * Initialisation par défaut de l'éditeur.
   * @return object par défaut.
   * @exception ObjectStreamException si la lecture de l'objet pose un problème.
   */
  @Override
  protected Object readResolve() throws ObjectStreamException {
    // The listener is transient, so after deserialization it is rebuilt here; it is not registered
    // again on the property sheet.
    _propertyChangeListener = new PropertyChange();
    return this;
  }

}
