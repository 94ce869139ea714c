/*
 * Collects a script, a job name, a start time and a repeat interval, then submits them as a
 * ScriptJob to the scheduler of the client app's app server. fillForm loads the frame's scripts
 * for its scriptable name and presets the start, so it should run before the dialog is shown.
 * setSelectedScript can then pick an entry by script id. Choosing a script copies its name into
 * the job name field. The Schedule button closes the dialog only when schedule() reports that the
 * job was accepted. Any input, parse or server failure shows a message and leaves the dialog open.
 */
package hec.script;

import hec.client.ClientApp;
import hec.csinterface.RMIScheduler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Schedules one of a script frame's scripts as a ScriptJob on the app server's scheduler:
 * job name, start ("ddMMMyyyy,HHmm", local time) and repeat interval in minutes (0 = once).
 */
public class ScriptSchedulerJDialog extends JDialog {
    private final AbstractScriptButtonFrame _frame;
    private final JComboBox _scripts = new JComboBox();
    private final JTextField _name = new JTextField(20);
    private final JTextField _start = new JTextField(14);
    private final JTextField _interval = new JTextField("0", 6);
    /**
     * fillForm writes the default start with this format and schedule parses it back, so the
     * preset text always parses. Month names and the time zone come from the default locale.
     */
    private final SimpleDateFormat _format = new SimpleDateFormat("ddMMMyyyy,HHmm");

    public ScriptSchedulerJDialog(AbstractScriptButtonFrame frame, boolean modal) {
        super(frame, "Schedule Script", modal);
        _frame = frame;
        JPanel form = new JPanel(new GridLayout(4, 2, 5, 5));
        form.add(new JLabel("Script:"));
        form.add(_scripts);
        form.add(new JLabel("Job Name:"));
        form.add(_name);
        form.add(new JLabel("Start (ddMMMyyyy,HHmm):"));
        form.add(_start);
        form.add(new JLabel("Repeat Every (minutes, 0 = once):"));
        form.add(_interval);
        getContentPane().add(form, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("Schedule");
        // The dialog stays open on failure so the user can correct the input, because schedule()
        // has already shown the reason.
        ok.addActionListener(e -> {
            if (schedule()) {
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // A selection replaces whatever is in the job name field, so a typed name is lost when the
        // script changes.
        _scripts.addActionListener(e -> {
            Object sid = _scripts.getSelectedItem();
            if (sid instanceof ScriptIdentifier) {
                _name.setText(((ScriptIdentifier) sid).getName());
            }
        });
        pack();
        setLocationRelativeTo(frame);
    }

    /** fills the script list with the frame's scripts and the start with the next minute */
    public void fillForm() {
        // The list is cleared first so that repeated calls don't pile up duplicates. A null list
        // and null ids are skipped.
        _scripts.removeAllItems();
        Vector ids = _frame.getScriptManager().getScriptIdsForMode(_frame.getScriptableName());
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (ids.elementAt(i) != null) {
                _scripts.addItem(ids.elementAt(i));
            }
        }
        // The default start is one minute from now with the seconds dropped by the pattern. For
        // example, a call at 14:05:30 gives 14:06.
        _start.setText(_format.format(new Date(System.currentTimeMillis() + 60000L)));
        _interval.setText("0");
    }

    /**
     * Entries are matched by equal script id, not by identity, so an identifier taken from another
     * list still selects its entry. With no match the selection stays as it was.
     */
    public void setSelectedScript(ScriptIdentifier sid) {
        for (int i = 0; i < _scripts.getItemCount(); i++) {
            Object o = _scripts.getItemAt(i);
            if (o instanceof ScriptIdentifier && ((ScriptIdentifier) o).getScriptId() != null
                && ((ScriptIdentifier) o).getScriptId().equals(sid.getScriptId())) {
                _scripts.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Returns true only when the scheduler accepted the job.
     */
    private boolean schedule() {
        ScriptIdentifier sid = (ScriptIdentifier) _scripts.getSelectedItem();
        String name = _name.getText().trim();
        if (sid == null || name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Select a script and give the job a name.");
            return false;
        }
        Date start;
        int minutes;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range day or hour fields roll over
            // instead of failing.
            start = _format.parse(_start.getText().trim());
            minutes = Integer.parseInt(_interval.getText().trim());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Bad start or interval: " + e.getMessage());
            return false;
        }
        try {
            RMIScheduler scheduler = ClientApp.app().getAppServer().getScheduler();
            // A null scheduler and a false from scheduleJob both end in the same "did not take"
            // message. Exceptions are reported separately.
            if (scheduler != null
                && scheduler.scheduleJob(new ScriptJob(name, sid.getFileName(), ClientApp.app().getUser(), start, minutes))) {
                return true;
            }
            JOptionPane.showMessageDialog(this, "The scheduler did not take job " + name);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Can't schedule " + name + ":\n" + e);
        }
        return false;
    }
}
