package framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * Measures named spans of time and records named values. While the window is shown, it lists the
 * latest of each twice a second.
 */
public class DebugWindow extends JFrame implements ActionListener
{

	private final Map starts = new HashMap();
	private final Map values = new TreeMap();
	private final JTextArea text = new JTextArea();
	private final Timer timer = new Timer(500, this);

	public DebugWindow()
	{
		super("Debug");
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text));
		setSize(300, 400);
	}

	public synchronized void startTiming(String name)
	{
		starts.put(name, Long.valueOf(System.nanoTime()));
	}

	/**
	 * Records the milliseconds since the matching startTiming; without one, nothing is recorded.
	 */
	public synchronized void stopTiming(String name)
	{
		Long start = (Long)starts.remove(name);
		if (start != null)
			values.put(name, (System.nanoTime() - start.longValue()) / 1000000f + " ms");
	}

	public synchronized void setVariable(String name, Object value)
	{
		values.put(name, value);
	}

	public synchronized void actionPerformed(ActionEvent e)
	{
		StringBuilder list = new StringBuilder();
		for (Iterator i = values.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			list.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
		}
		text.setText(list.toString());
	}

	public void addNotify()
	{
		super.addNotify();
		timer.start();
	}

	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

}
