package dks.src.textureEditor;

import com.l2fprod.common.propertysheet.PropertySheetPanel;

import dks.src.gradientEditor.JdksGradientEditor;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import typecontrol.controls.JdksColorChooser;
import typecontrol.controls.JdksFileChooser;

/**
 * Panneau permettant d'éditer un calque d'une texture.
 */
public class PanLayer extends JTabbedPane {

  private static final long serialVersionUID = -5911624694002163122L;

  /**
   * Titre de l'onglet couleur.
   */
  protected static final String TAB_COLOR_TITLE = "Couleur";

  /**
   * Titre de l'onglet dégradé.
   */
  protected static final String TAB_GRADIENT_TITLE = "Dégradé";

  /**
   * Titre de l'onglet image.
   */
  protected static final String TAB_IMAGE_TITLE = "Image";

  /**
   * Suffixe du nom du panel de couleur.
   */
  public static final String TAB_COLOR_NAME = "colColor";

  /**
   * Libellé du panel de couleur.
   */
  protected static final String TAB_COLOR_CAPTION = "Couleur : ";

  /**
   * Libellé explicatif du panel de couleur.
   */
  protected static final String TAB_COLOR_INFO = "Veuillez sélectionner la "
      + "couleur de la texture.";
  
  /**
   * Suffixe du nom du panel de l'image.
   */
  public static final String TAB_IMAGE_NAME = "filImage";

  /**
   * Libellé du panel de l'image.
   */
  protected static final String TAB_IMAGE_CAPTION = "Image : ";

  /**
   * Libellé explicatif du panel de l'image.
   */
  protected static final String TAB_IMAGE_INFO = "Veuillez sélectionner l'image "
      + "de la texture.";

  /**
   * Suffixe du nom du panel de dégradé.
   */
  public static final String DKS_GRADIENT_NAME = "dksGradient";
  
  /**
   * Index de l'onglet couleur.
   */
  public static final int TAB_COLOR_INDEX = 0;

  /**
   * Index de l'onglet dégradé.
   */
  public static final int TAB_GRADIENT_INDEX = 1;

  /**
   * Index de l'onglet image.
   */
  public static final int TAB_IMAGE_INDEX = 2;

  /**
   * Suffixe du nom du tableau.
   */
  public static final String TABLE_NAME = "tabGradient";

  /**
   * Sélecteur de couleur.
   */
  protected JdksColorChooser _colColor;

  /**
   * Sélecteur du fichier image.
   */
  protected JdksFileChooser _filImage;

  /**
   * Éditeur de dégradé.
   */
  protected JdksGradientEditor _dksGradient;

  /**
   * Prefixe du nom du tableau et des champs de l'onglet.
   */
  protected String _name;

  /**
   * Onglet texture.
   */
  protected transient PropertySheetPanel _tabTexture;

  /**
   * Liste des écouteurs à prévenir si une propriété change.
   */
  protected transient List<ChangeListener> _changeListeners = 
      new LinkedList<ChangeListener>();

  /**
   * Liste des écouteurs, mise de côté pendant l'écriture du panneau.
   */
  protected transient List<ChangeListener> _writtenChangeListeners;

  /**
   * Ecouteur qui va recevoir les mises à jour.
   */
  protected transient Change _changeListener;

  /**
   * Constructeur par défaut.
   */
  protected PanLayer() {
  }

  /**
   * Constructeur.
   * @param name préfixe du nom des composants du panneau.
   */
  public PanLayer(String name) {
    // The protected no-argument constructor builds no tabs and no relay listener; only this
    // constructor leaves the panel usable.
    this();
    _name = name;
    // The relay must exist before init(), because the lazy getters called from init() attach it to
    // each child control.
    _changeListener = new Change();
    // The internal relay goes through super because this class overrides addChangeListener to fill
    // its own list instead.
    super.addChangeListener(_changeListener);
    init();
  }

  /**
   * Crée les onglets du panneau.
   */
  protected final void init() {
    // Tabs are added in the order colour, gradient, image so that their positions match
    // TAB_COLOR_INDEX, TAB_GRADIENT_INDEX and TAB_IMAGE_INDEX.
    JPanel panColor = new JPanel();
    panColor.setLayout(new GridBagLayout());
    panColor.add(getColColor());
    addTab(TAB_COLOR_TITLE, panColor);

    addTab(TAB_GRADIENT_TITLE, getDksGradient());

    JPanel panImage = new JPanel();
    panImage.setLayout(new GridBagLayout());
    panImage.add(getFilImage());
    addTab(TAB_IMAGE_TITLE, panImage);

  }

  /**
   * Accesseur du dégradé.
   * @return Retourne l'éditeur de dégradé.
   */
  public JdksGradientEditor getDksGradient() {
    // Each child control is created once and named by prefixing _name, for example a prefix
    // "layer1" gives "layer1dksGradient".
    if (_dksGradient == null) {
      _dksGradient = new JdksGradientEditor();
      _dksGradient.setName(_name + DKS_GRADIENT_NAME);
      _dksGradient.addChangeListener(_changeListener);
    }
    return _dksGradient;
  }

  /**
   * Enregistre le changeListener.
   * @param changeListener changeListener
   */
  public void addChangeListener(ChangeListener changeListener) {
    // The list does not exist yet while JTabbedPane's constructor installs the look and feel,
    // nor after deserialization until readResolve: a listener that arrives then, such as the
    // look and feel's, which repaints the tab headers, goes to the tabbed pane itself.
    if (_changeListeners != null)
      _changeListeners.add(changeListener);
    else
      super.addChangeListener(changeListener);
  }

  /**
   * Supprime le changeListener.
   * @param changeListener changeListener
   */
  public void removeChangeListener(ChangeListener changeListener) {
    // Like addChangeListener: without the list, the listener is the tabbed pane's.
    if (_changeListeners != null)
      _changeListeners.remove(changeListener);
    else
      super.removeChangeListener(changeListener);
  }

  /**
   * Le look and feel installe et retire ses écouteurs sur le panneau à onglets lui-même, qui est
   * la source qu'ils attendent, et non dans la liste des écouteurs du panneau.
   */
  public void updateUI() {
    List<ChangeListener> changeListeners = _changeListeners;
    _changeListeners = null;
    super.updateUI();
    _changeListeners = changeListeners;
  }

  /**
   * Lors de la manipulation d'un des composants, l'évènement est transmis
   * aux écouteurs enregistrés.
   */
  protected class Change implements ChangeListener {

    /**
     * Transmet l'évènement aux écouteurs enregistrés.
     * @param e évènement.
     */
    public void stateChanged(ChangeEvent e) {
      // Tab switches and child-control edits reach every registered listener through this one
      // relay, in registration order.
      for (ChangeListener change : _changeListeners) 
        change.stateChanged(e);
    }
  }

  /**
   * Accesseur de l'image.
   * @return image
   */
  public JdksFileChooser getFilImage() {
    if (_filImage == null) {
      _filImage = new JdksFileChooser(TAB_IMAGE_CAPTION, TAB_IMAGE_INFO);
      _filImage.setPreferredSize(new Dimension(250, 20));
      _filImage.setName(_name + TAB_IMAGE_NAME);
      _filImage.addChangeListener(_changeListener);
    }
    return _filImage;
  }

  /**
   * Accesseur de la couleur.
   * @return couleur
   */
  public JdksColorChooser getColColor() {
    if (_colColor == null) {
      _colColor = new JdksColorChooser(TAB_COLOR_CAPTION, TAB_COLOR_INFO);
      _colColor.setPreferredSize(new Dimension(250, 20));
      _colColor.setName(_name + TAB_COLOR_NAME);
      _colColor.addChangeListener(_changeListener);
    }
    return _colColor;
  }

  /**
   * Accesseur du tableau qui affiche les propriétés.
   * @return tableau des propriétés
   */
  public PropertySheetPanel getTabTexture() {
    // The property table is created lazily and is not placed in any tab by init().
    if (_tabTexture == null) {
      _tabTexture = new PropertySheetPanel();
      _tabTexture.setName(_name + TABLE_NAME);
    }
    return _tabTexture;
  }

  /**
   * Cette méthode est appelé quand on a besoin de la chaîne du document.
   * @see java.lang.Object#toString()
   * @return Retourne une chaîne de caractères qui représente le document.
   */
  public String toString() {
    return "dks.src.textureEditor.PanLayer[" + 
           "name=" + _name + 
           ",color=" + _colColor + 
           ",image=" + _filImage + 
           ",gradient=" + _dksGradient + "]";
  }

  /**
   * Pendant son écriture, le panneau retire puis réinstalle son look and feel : comme dans
   * updateUI, ses écouteurs restent au panneau à onglets.
   * @return le panneau lui-même
   * @exception ObjectStreamException jamais
   */
  protected Object writeReplace() throws ObjectStreamException {
    _writtenChangeListeners = _changeListeners;
    _changeListeners = null;
    return this;
  }

  /**
   * Écrit le panneau, le look and feel réinstallé, et lui rend sa liste d'écouteurs.
   * @param out flux d'écriture
   * @exception IOException si l'écriture pose un problème.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    _changeListeners = _writtenChangeListeners;
    out.defaultWriteObject();
  }

  /**
   * Initialisation par défaut de l'éditeur.
   * @return object par défaut.
   * @exception ObjectStreamException si la lecture de l'objet pose un problème.
   */
  protected Object readResolve() throws ObjectStreamException {
    // The listener list and the relay are transient, so both are rebuilt, and the new relay is
    // attached to the tabbed pane and to each child control, as in the constructor.
    _changeListeners = new LinkedList<ChangeListener>();
    _changeListener = new Change();
    super.addChangeListener(_changeListener);
    _colColor.addChangeListener(_changeListener);
    _filImage.addChangeListener(_changeListener);
    _dksGradient.addChangeListener(_changeListener);
    return this;
  }
}
