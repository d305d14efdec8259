/*
 * Lists the levels named in levels/index.txt and connects the selection to the data panel and the
 * select screen. Each selection change pushes the chosen LevelData into the panel. The play
 * button's action, a double-click, or SelectScreen's calls to selectNext and play each start a
 * level through SelectScreen.startLevel. Row indices in the JList match indices in the levels
 * list.
 */
package evtalix;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LevelList extends JList implements MouseListener, ActionListener, ListSelectionListener
{

	private final SelectScreen selectScreen;
	private final LevelDataPanel dataPanel;
	/**
	 * LevelData entries in index-file order, matching the row order given to setListData.
	 */
	private ArrayList levels;

	public LevelList(SelectScreen selectScreen, LevelDataPanel dataPanel)
	{
		levels = new ArrayList();

		this.selectScreen = selectScreen;
		this.dataPanel = dataPanel;

		// Reading ends at end of file or at the first blank line. An IOException is printed, and
		// any levels read before it are kept.
		try (BufferedReader in = Resources.readFile("levels/index.txt")) {
			String line = in.readLine();
			while (line != null)
			{
				line = line.trim();
				// Stop at an empty or blank line
				if (line.equals("")) break;
				levels.add(new LevelData(line));
				line = in.readLine();
			}
		} catch (IOException e) {
			System.err.println(e);
		}

		setListData(levels.toArray());

		setOpaque(false);
		setBorder(new EmptyBorder(1, 1, 1, 1));

		addMouseListener(this);
		addListSelectionListener(this);
		// The index must yield at least one level, because selecting row 0 and looking up the
		// selected entry assume the list is not empty.
		setSelectedIndex(0);
		dataPanel.setData(getLevelData());

		setCellRenderer(new LevelListRenderer(this.selectScreen));

		// Ensure only one selected item
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Remove the down and up arrow keys from the focus traversal keys.
		Set forwardKeys = getFocusTraversalKeys(
			KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		// Copies are needed because the sets from getFocusTraversalKeys cannot be modified.
		// Removing the arrow keys leaves them free for moving the selection.
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
			newForwardKeys);
		Set backwardKeys = getFocusTraversalKeys(
			KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
			newBackwardKeys);
	}

	public Component createScrollPane()
	{
		JScrollPane scroll = new JScrollPane(this,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setOpaque(false);
		// A fully transparent viewport background, together with the non-opaque list and scroll
		// pane, lets the screen background show behind the rows.
		scroll.getViewport().setBackground(new Color(1f, 1f, 1f, 0f));
		scroll.setBorder(new EmptyBorder(1, 1, 1, 1));
		return scroll;
	}

	public void selectNext()
	{
		// On the last row JList ignores the out-of-range index, so the selection stays and a
		// following play() starts that same level again.
		setSelectedIndex(getSelectedIndex() + 1);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Keeps the panel in step with the selection; repaint redraws the rows whose selected
		// styling changed.
		dataPanel.setData(getLevelData());
		repaint();
	}

	public LevelData getLevelData()
	{
		return getLevelData(getSelectedIndex());
	}

	public LevelData getLevelData(int index)
	{
		// An index outside the list, such as -1 when nothing is selected, makes ArrayList.get
		// throw IndexOutOfBoundsException.
		return (LevelData)levels.get(index);
	}

	public void play()
	{
		play(getSelectedIndex());
	}

	public void play(int index)
	{
		selectScreen.startLevel(getLevelData(index));
	}

	/**
	 * SelectScreen registers the list on its play button, so pressing the button plays the
	 * selected row.
	 */
	public void actionPerformed(ActionEvent e)
	{
		play();
	}

	public void mouseClicked(MouseEvent e)
	{
		// locationToIndex returns the nearest row, so a double-click below the last row plays the
		// last level.
		if (e.getClickCount() == 2)
			play(locationToIndex(e.getPoint()));
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

}
