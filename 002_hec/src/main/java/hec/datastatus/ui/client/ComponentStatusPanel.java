/*
 * One row of the status display, laid out left to right: a bordered name label, a last-heartbeat
 * label, an alarm-count button and Details and Log buttons. The panel and its three buttons start
 * disabled. setComponentName enables the panel; the public final buttons are left for other code
 * to enable and connect.
 */
package hec.datastatus.ui.client;

import hec.message.MessageConst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

/** This class represents a status panel for a single component */
public class ComponentStatusPanel extends JPanel implements MessageConst {
    
    private JLabel componentName = new JLabel();
    private JLabel lastHeartBeat = new JLabel();
    public final JButton alarmCount = new JButton();
    public final JButton logButton = new JButton("Log");
    public final JButton detailsButton = new JButton("Details");
    /**
     * Copied once when this class loads. If StatusClientVisualAttributes.backgroundColor is still
     * null then, this stays null.
     */
    public static final Color backgroundColor = StatusClientVisualAttributes.backgroundColor;
    public static final Color labelColor = StatusClientVisualAttributes.labelColor;
    public static final Color textColor = StatusClientVisualAttributes.readoutColor;
    public static final Font textFont = StatusClientVisualAttributes.labelFont;
    public static final EtchedBorder etchedBorder = StatusClientVisualAttributes.etchedBorder;
    public static final CompoundBorder bevelBorderLowered = StatusClientVisualAttributes.bevelBorderLowered;
	private static final Dimension prefComponentNameSize = new Dimension(410,30);
    
    /**
     * labelText is not used; the name label stays empty until setComponentName is called.
     */
    public ComponentStatusPanel(String labelText){
        componentName.setBorder(bevelBorderLowered);
        componentName.setForeground(textColor);
		componentName.setBackground(backgroundColor);
		componentName.setFont(textFont);
        componentName.setHorizontalAlignment(JLabel.CENTER);
        componentName.setPreferredSize(prefComponentNameSize);
     	lastHeartBeat.setForeground(textColor);
		lastHeartBeat.setBackground(backgroundColor);
		lastHeartBeat.setFont(textFont);
        lastHeartBeat.setHorizontalAlignment(JLabel.CENTER);
		lastHeartBeat.setPreferredSize(new Dimension(165,30));
		lastHeartBeat.setBorder(bevelBorderLowered);
		alarmCount.setBackground(backgroundColor);
		alarmCount.setPreferredSize(new Dimension(50,30));
        alarmCount.setEnabled(false);
        alarmCount.setToolTipText("View alarms for this component");
        logButton.setBackground(backgroundColor);
        logButton.setEnabled(false);
        logButton.setToolTipText("View the current log file");
		detailsButton.setBackground(backgroundColor);
        detailsButton.setToolTipText("Display recent detailed status information");
        detailsButton.setEnabled(false);
        setBackground(backgroundColor);
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        add(componentName);
        add(lastHeartBeat);
        add(alarmCount);
		add(detailsButton);
        add(logButton);
		// The panel starts disabled, and only setComponentName enables it. JPanel.setEnabled does
		// not pass down to child components, so the buttons keep their own disabled state.
		setEnabled(false);
        setVisible(true);        
    }

    public void setComponentName(String name){componentName.setText(name); setEnabled(true);}
    
    /**
     * Makes the label opaque first, because a JLabel paints its background only when opaque. The
     * parameter hides the static backgroundColor.
     */
    public void setComponentBackgroundColor(Color backgroundColor){
        componentName.setOpaque(true);
        componentName.setBackground(backgroundColor);
    }
    
    /**
     * Writes the count as decimal text, so 3 shows as "3". The button stays disabled unless other
     * code enables it.
     */
    public void setAlarmCount(int alarms){alarmCount.setText(Integer.toString(alarms));}
    
    public void setLastHeartbeatTime(String hbTime){lastHeartBeat.setText(hbTime);}
}
