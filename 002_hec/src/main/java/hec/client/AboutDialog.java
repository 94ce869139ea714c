package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaImage;
import rma.swing.RmaJDialog;

/**
 * The Help/About box: an image, the program's name, version and contact text, and a web
 * address.
 */
public class AboutDialog extends RmaJDialog
{
	/**
	 * @param message lines separated by "\n"; a line may hold HTML
	 * @param url     shown under the message, null for none
	 * @param image   path of the image shown on the left, null for none
	 */
	public AboutDialog(Frame parent, boolean modal, String title, String message, String url, String image)
	{
		super(parent, "About " + title, modal);
		StringBuilder html = new StringBuilder("<html>");
		for(String line : message.split("\n"))
		{
			html.append(line).append("<br>");
		}
		if(url != null)
		{
			html.append("<br>").append(url);
		}
		JLabel text = new JLabel(html.append("</html>").toString());
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		ImageIcon icon = image == null ? null : RmaImage.getImageIcon(image);
		if(icon != null)
		{
			getContentPane().add(new JLabel(icon), BorderLayout.WEST);
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}
}
