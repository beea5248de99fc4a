package typecontrol.controls;

import dks.src.utils.listener.CChangeListenerDelegate;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Sélecteur de fichier : un libellé, le chemin choisi et un bouton qui ouvre la boîte de choix
 * de fichier.
 */
public class JdksFileChooser extends JPanel {

  private static final long serialVersionUID = -4969384283733137920L;

  /**
   * Titre de la boîte de choix.
   */
  protected String _info;

  /**
   * Fichier choisi.
   */
  protected File _file;

  /**
   * Chemin affiché.
   */
  protected JLabel _lblPath;

  /**
   * Écouteurs prévenus du choix d'un fichier.
   */
  protected transient CChangeListenerDelegate _changeListeners =
      new CChangeListenerDelegate(this);

  /**
   * Constructeur.
   * @param caption libellé
   * @param info titre de la boîte de choix
   */
  public JdksFileChooser(String caption, String info) {
    super(new BorderLayout());
    _info = info;
    _lblPath = new JLabel();
    JButton btnFile = new JButton("...");
    btnFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog opens at the current file. With no file yet, JFileChooser opens the user's
        // default directory.
        JFileChooser chooser = new JFileChooser(_file);
        chooser.setDialogTitle(_info);
        // Only an approved choice changes the file. Cancel or close leaves it as it was.
        if (chooser.showOpenDialog(JdksFileChooser.this) == JFileChooser.APPROVE_OPTION)
          setFile(chooser.getSelectedFile());
      }
    });
    add(new JLabel(caption), BorderLayout.WEST);
    add(_lblPath, BorderLayout.CENTER);
    add(btnFile, BorderLayout.EAST);
  }

  /**
   * Accesseur du fichier.
   * @return fichier choisi
   */
  public File getFile() {
    return _file;
  }

  /**
   * Choisit le fichier, affiche son chemin et prévient les écouteurs.
   * @param file fichier
   */
  public void setFile(File file) {
    // This setter always notifies, even for the same file or for null. Null shows an empty path.
    _file = file;
    _lblPath.setText(file == null ? "" : file.getPath());
    _changeListeners.notifyChanged();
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
    // chooser as source. Earlier listeners are lost.
    _changeListeners = new CChangeListenerDelegate(this);
    return this;
  }
}
