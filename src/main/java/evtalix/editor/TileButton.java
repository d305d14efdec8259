package evtalix.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import evtalix.Resources;

/**
 * A button that selects the tile placed by the editor.
 */
class TileButton extends JButton implements ActionListener {
    private final int id;
    private final Editor editor;

    public TileButton(int id, Editor editor) {
        this.id = id;
        this.editor = editor;
        setIcon(new ImageIcon(Resources.getTileImage(id)));
        addActionListener(this);
        // The editor keeps the keyboard focus, so Shift and the play keys still reach it.
        setFocusable(false);
    }

    public void actionPerformed(ActionEvent e) {
        // The editor reads this id for the next placement and for the hover preview.
        editor.id = id;
    }
}
