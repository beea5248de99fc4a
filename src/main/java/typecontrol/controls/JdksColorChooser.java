package typecontrol.controls;

import dks.src.utils.listener.CChangeListenerDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Sélecteur de couleur : un libellé et un bouton qui montre la couleur courante et ouvre la
 * boîte de choix de couleur.
 */
public class JdksColorChooser extends JPanel {

  private static final long serialVersionUID = 3390718223905125486L;

  /**
   * Titre de la boîte de choix.
   */
  protected String _info;

  /**
   * Couleur choisie.
   */
  protected Color _color = Color.BLACK;

  /**
   * Bouton qui affiche la couleur.
   */
  protected JButton _btnColor;

  /**
   * Écouteurs prévenus du choix d'une couleur.
   */
  protected transient CChangeListenerDelegate _changeListeners =
      new CChangeListenerDelegate(this);

  /**
   * Constructeur.
   * @param caption libellé
   * @param info titre de la boîte de choix
   */
  public JdksColorChooser(String caption, String info) {
    super(new BorderLayout());
    _info = info;
    _btnColor = new JButton();
    // The button is the only display of the color, so it must follow every change.
    _btnColor.setBackground(_color);
    _btnColor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog opens on the current color.
        Color color = JColorChooser.showDialog(JdksColorChooser.this, _info, _color);
        // null : la boîte a été annulée
        if (color != null)
          setColor(color);
      }
    });
    add(new JLabel(caption), BorderLayout.WEST);
    add(_btnColor, BorderLayout.CENTER);
  }

  /**
   * Accesseur de la couleur.
   * @return couleur choisie
   */
  public Color getColor() {
    return _color;
  }

  /**
   * Choisit la couleur, l'affiche et prévient les écouteurs.
   * @param color couleur
   */
  public void setColor(Color color) {
    // An equal color does nothing: no repaint and no event. Listeners hear only real changes.
    if (!_color.equals(color)) {
      _color = color;
      _btnColor.setBackground(color);
      _btnColor.repaint();
      _changeListeners.notifyChanged();
    }
  }

  /**
   * Enregistre le changeListener.
   * @param changeListener changeListener
   */
  public void addChangeListener(ChangeListener changeListener) {
    _changeListeners.addListener(changeListener);
  }

  /**
   * Recrée la liste des écouteurs après la désérialisation.
   * @return l'objet désérialisé
   */
  protected Object readResolve() {
    // The delegate is transient and so is missing after deserialization. It is rebuilt with this
    // chooser as source. Listeners registered before serialization are lost.
    _changeListeners = new CChangeListenerDelegate(this);
    return this;
  }
}
