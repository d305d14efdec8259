/*
 * Builds the editor frame: the Editor in the centre, a scrolling column of tile buttons on the
 * right and a row of buttons along the bottom, where only Save and Load get listeners. Save writes
 * the editor's current level to a file picked in a chooser. Load reads a file into a fresh Level
 * and only then swaps it into the editor. Both show any exception in an error dialog, and
 * afterwards keyboard focus returns to the editor.
 */
package evtalix.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import evtalix.game.Level;

/**
 * EditorWindow is the main window of the level editor.
 */
public class EditorWindow extends JFrame implements ActionListener {
	private final JFileChooser fc = new JFileChooser();
	private final Editor editor;
	protected final JButton splitButton;
	protected final JButton playButton;
	protected final JButton stopButton;
	protected final JButton saveButton;
	protected final JButton loadButton;
 	
	public EditorWindow() {
		super("Evtalix Level Editor");
        try {
			// Points the chooser at the levels resource directory. If the resource is missing,
			// getResource returns null and the exception is swallowed, so the chooser keeps its
			// default directory.
			File resourceRoot = new File(EditorWindow.class.getResource("/levels/").getPath());
			fc.setCurrentDirectory(resourceRoot);
        } catch (Exception e) {}
		setResizable(true);
		
		editor = new Editor(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(editor, "Center");

		// Add the tile buttons
		JPanel tiles = new JPanel();
		tiles.setBackground(Color.WHITE);
		tiles.setLayout(new BoxLayout(tiles, BoxLayout.PAGE_AXIS));
		tiles.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 5));
		// Buttons are made for tile ids 0 to 10 and 17 to 23; ids 11 to 16 get none.
		for (int i = 0; i <= 10; i++) {
			tiles.add(new TileButton(i, editor));
		}
		for (int i = 17; i <= 23; i++) {
			tiles.add(new TileButton(i, editor));
		}
		// The vertical bar always shows and horizontal scrolling is disabled, so the column keeps
		// a fixed width beside the editor.
		JScrollPane scrollPane = new JScrollPane(tiles, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		scrollPane.setBackground(Color.WHITE);
		scrollPane.getVerticalScrollBar().setUnitIncrement(8);
		getContentPane().add(scrollPane, "East");

		// Add the buttons
		JPanel buttons = new JPanel();
		buttons.setBackground(Color.WHITE);
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		splitButton = new JButton("Toggle display");
		splitButton.setEnabled(false);
		buttons.add(splitButton);
		// The glue pushes Play/Stop toward the middle and Save/Load to the right edge.
		buttons.add(Box.createHorizontalGlue());
		playButton = new JButton("Play/Pause");
		playButton.setEnabled(false);
		buttons.add(playButton);
		buttons.add(Box.createRigidArea(new Dimension(5, 0)));
		stopButton = new JButton("Stop");
		stopButton.setEnabled(false);
		buttons.add(stopButton);
		buttons.add(Box.createHorizontalGlue());
		saveButton = new JButton("Save");
		saveButton.addActionListener(this);
		buttons.add(saveButton);
		buttons.add(Box.createRigidArea(new Dimension(5, 0)));
		loadButton = new JButton("Load");
		loadButton.addActionListener(this);
		buttons.add(loadButton);
		getContentPane().add(buttons, "South");
	}
	
	/**
	 * pack sizes the frame from its children's preferred sizes, including the editor's 750 by 480.
	 */
	public static EditorWindow create() {
		EditorWindow w = new EditorWindow();
		w.pack();
		w.setVisible(true);
		return w;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == saveButton) {
			save();
		} else if (source == loadButton) {
			open();
		}	
		// Hands the keyboard back to the editor once the dialog has closed.
		editor.requestFocusInWindow();
	}
	
	/**
	 * Exceptions from the dialog or the write are shown in a message.
	 */
	public void save() {
		try {
			saveLocal();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "The level could not be saved:\n" + e, "Save", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Cancelling the dialog writes nothing. try-with-resources closes and flushes the writer even
	 * if level.save throws, and the exception then reaches save's dialog.
	 */
	public void saveLocal() throws Exception {
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
				editor.level.save(writer);
			}
		}
	}
 	
	public void open() {
		try {
			openLocal();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "The level could not be loaded:\n" + e, "Load", JOptionPane.ERROR_MESSAGE);
		}
	 } 	
 	
	/**
	 * Cancelling the dialog leaves the current level in place.
	 */
	public void openLocal() throws Exception {
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
				// Loads into a new Level, so a file that fails to load leaves the editor's level as
				// it was.
				Level level = new Level(editor.keyboard);
				level.load(reader);
				editor.level = level;
			}
		}
	}
}
