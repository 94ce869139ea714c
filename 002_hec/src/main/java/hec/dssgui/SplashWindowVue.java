package hec.dssgui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * The start-up window: the program's image (or its name when the image can't be found) shown
 * in the middle of the screen for a while, or until clicked.
 */
public class SplashWindowVue extends JWindow
{
	/**
	 * @param programName shown when there is no image
	 * @param owner owning frame, or null
	 * @param millis how long the window stays
	 * @param imageName the image, found next to the class given (this class when null) or from the class path root
	 */
	public SplashWindowVue(String programName, Frame owner, int millis, String imageName,
		Class resourceClass, int width, int height)
	{
		super(owner);
		if (GraphicsEnvironment.isHeadless())
			return;
		Class finder = resourceClass == null ? SplashWindowVue.class : resourceClass;
		URL url = finder.getResource(imageName);
		if (url == null)
			url = finder.getResource("/" + imageName);
		JLabel label = url != null ? new JLabel(new ImageIcon(url))
			: new JLabel(programName, SwingConstants.CENTER);
		if (url == null) {
			label.setFont(label.getFont().deriveFont(28f));
			label.setOpaque(true);
			label.setBackground(Color.WHITE);
		}
		label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		getContentPane().add(label, BorderLayout.CENTER);
		setSize(width, height);
		setLocationRelativeTo(null);
		label.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent e) {
				dispose();
			}
		});
		Timer timer = new Timer(millis, e -> dispose());
		timer.setRepeats(false);
		timer.start();
		setVisible(true);
	}
}
