/*
 * A plain JButton that only passes its label text on.
 */
package framework.gui;

import javax.swing.JButton;

public class CustomButton extends JButton
{

	public CustomButton(String text)
	{
		super(text);
	}

}
