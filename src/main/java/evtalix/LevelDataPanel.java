/*
 * Side panel that shows the statistics of the LevelData last passed to setData, stacking name,
 * difficulty, attempts, win count and best time vertically with fixed gaps. It reads the LevelData
 * fields directly, so refresh must run again after those fields change; SelectScreen does this
 * when a game ends.
 */
package evtalix;

import framework.gui.TextLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LevelDataPanel extends JPanel
{

	LevelData data;

	JLabel name;
	JLabel difficulty;
	JLabel attempts;
	JLabel completed;
	JLabel bestTime;

	LevelDataPanel()
	{
		name = new TextLabel(20f);
		difficulty = new TextLabel(14f);
		attempts = new TextLabel(16f);
		completed = new TextLabel(16f);
		bestTime = new TextLabel(16f);

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder(new EmptyBorder(5, 10, 10, 10));

		// TextLabel centres itself by default; these overrides left-align every row in the box
		// layout.
		name.setAlignmentX(LEFT_ALIGNMENT);
		difficulty.setAlignmentX(LEFT_ALIGNMENT);
		attempts.setAlignmentX(LEFT_ALIGNMENT);
		completed.setAlignmentX(LEFT_ALIGNMENT);
		bestTime.setAlignmentX(LEFT_ALIGNMENT);

		setOpaque(false);

		add(name);
		add(Box.createRigidArea(new Dimension(0, 10)));
		add(difficulty);
		add(Box.createRigidArea(new Dimension(0, 20)));
		add(attempts);
		add(Box.createRigidArea(new Dimension(0, 10)));
		add(completed);
		add(Box.createRigidArea(new Dimension(0, 20)));
		add(bestTime);
	}

	public void paintComponent(Graphics g)
	{
		// The panel is not opaque, so Swing does not clear it. This translucent white fill lets
		// the background behind show through before the labels paint on top.
		g.setColor(new Color(1f, 1f, 1f, 0.6f));
		g.fillRect(0, 0, getWidth(), getHeight());

		super.paintComponent(g);
	}

	/**
	 * Needs data to be set first; setData is the usual entry point.
	 */
	public void refresh()
	{
		name.setText(data.getName());

		attempts.setText("Attempts: " + data.attempts);
		completed.setText("Completed: " + data.winCount);

		// A best time of 0 or less means none was recorded, so the line is blanked rather than
		// showing -1.0s.
		if (data.bestTime > 0f)
			bestTime.setText("Best time: " + data.bestTime + "s");
		else
			bestTime.setText("");

		// A difficulty of 0 comes from a missing or unreadable field in the index line.
		if (data.difficulty > 0)
			difficulty.setText("Difficulty: " + data.difficulty + "/5");
		else
			difficulty.setText("Difficulty: Unknown");
	}

	public void setData(LevelData data)
	{
		this.data = data;
		refresh();
	}

}
