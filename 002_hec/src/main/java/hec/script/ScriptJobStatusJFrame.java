/*
 * Lists a scheduler's jobs in a read-only table and lets the user pause, resume or delete the
 * selected one. Each button passes a number to doAction, which acts on the job named in the
 * selected row's first column and then calls fillForm to rebuild the table from the scheduler. The
 * scheduler comes from setRMIScheduler or, when networked, is fetched from the client app's server
 * during a fill.
 */
package hec.script;

import hec.client.ClientApp;
import hec.csinterface.RMIScheduler;
import hec.model.JobTask;
import hec.model.SchedulableJob;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the jobs of a scheduler (the app server's RMIScheduler) with their status,
 * and pauses, resumes or deletes the selected one.
 */
public class ScriptJobStatusJFrame extends JFrame {
    /**
     * The column order must match the row array built in fillForm; doAction reads the job name
     * from column 0.
     */
    private static final String[] COLUMNS = {"Job", "Start", "Interval", "Status", "Last Run", "Paused"};
    private RMIScheduler _scheduler;
    private boolean _networked = true;
    /**
     * No cell is editable, so the table only shows what the scheduler reports.
     */
    private DefaultTableModel _model = new DefaultTableModel(COLUMNS, 0) {
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    private JTable _table = new JTable(_model);

    public ScriptJobStatusJFrame() {
        super("Scheduled Script Jobs");
        getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The numbers are action codes for doAction: 0 refresh, 1 pause, 2 resume, 3 delete, 4
        // close.
        addButton(buttons, "Refresh", 0);
        addButton(buttons, "Pause", 1);
        addButton(buttons, "Resume", 2);
        addButton(buttons, "Delete", 3);
        addButton(buttons, "Close", 4);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(700, 300);
        // Hiding rather than disposing lets the same frame be shown and refilled again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    private void addButton(JPanel panel, String label, final int action) {
        JButton b = new JButton(label);
        b.addActionListener(e -> doAction(action));
        panel.add(b);
    }

    public void setRMIScheduler(RMIScheduler scheduler) {
        _scheduler = scheduler;
    }

    public void setNetworked(boolean networked) {
        _networked = networked;
    }

    /** reads the scheduler's jobs into the table */
    public void fillForm() {
        // Clearing first means a missing scheduler or a remote failure leaves an empty table
        // rather than stale rows.
        _model.setRowCount(0);
        // After a successful lookup the field is set and later fills reuse it. A failed lookup is
        // only printed and is tried again on the next fill.
        if (_scheduler == null && _networked && ClientApp.app() != null) {
            try {
                _scheduler = ClientApp.app().getAppServer().getScheduler();
            } catch (Exception e) {
                System.out.println("ScriptJobStatusJFrame: can't get the scheduler " + e);
            }
        }
        if (_scheduler == null) {
            return;
        }
        try {
            Vector tasks = _scheduler.jobsStatus();
            for (int i = 0; i < tasks.size(); i++) {
                JobTask task = (JobTask) tasks.elementAt(i);
                SchedulableJob job = task.getJob();
                // A task with no job shows an empty start and "once", and a job that doesn't recur
                // also shows "once".
                _model.addRow(new Object[] {task.getName(), job == null ? "" : job.getStartDateString(),
                    job == null || !job.isRecurring() ? "once" : job.getIntervalString(), task.getStatus(),
                    task.getLastRunString(), task.isPaused() ? "yes" : ""});
            }
        } catch (RemoteException e) {
            JOptionPane.showMessageDialog(this, "Can't read the scheduled jobs:\n" + e.getMessage());
        }
    }

    private void doAction(int action) {
        if (action == 4) {
            setVisible(false);
            return;
        }
        int row = _table.getSelectedRow();
        // Refresh, no selected row or no scheduler skip straight to refilling the table.
        if (action != 0 && row >= 0 && _scheduler != null) {
            String name = (String) _model.getValueAt(row, 0);
            try {
                if (action == 3) {
                    _scheduler.deleteJob(name);
                } else {
                    // Pause (1) passes true and resume (2) passes false.
                    _scheduler.setJobPaused(name, action == 1);
                }
            } catch (RemoteException e) {
                JOptionPane.showMessageDialog(this, "Can't change job " + name + ":\n" + e.getMessage());
            }
        }
        // Runs after every action except close, so the table shows the result of the change.
        fillForm();
    }
}
