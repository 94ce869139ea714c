/*
 * Routes progress reports for a remote job to a progress display, and notifies registered
 * observers when the job finishes. The constructor picks the display: a dialog when there is a
 * parent frame, otherwise a file-based display. It then styles the display from the client's
 * properties. One of the setup methods (openWorkspace, setConversion or setCompute) hands the work
 * to the display before makeCall starts it. Remote callbacks are then forwarded to the same
 * display, and runComplete closes the display and notifies the observers.
 */
package hec.client;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiProgress;
import hec.io.Identifier;
import hec.lang.HtmlAttributes;
import hec.properties.HECProperties;
import hec.server.RemoteWrapper;

import java.awt.Frame;
import java.util.Vector;

public class RmiProgressImpl extends hec.server.PortableRmiObject implements RmiProgress {
    protected Frame _parent = null;
    protected RMIProgressDisplay _pd = null;
    /**
     * Raw Vector of RunObserver instances; duplicates are kept, so an observer added twice is
     * notified twice.
     */
    protected Vector _ro = new Vector();

    public RmiProgressImpl(Frame parent) throws java.rmi.RemoteException {
        super();
        _parent = parent;
        createProgressDisplay();

        // The display already exists at this point, so when there are no properties it keeps its
        // own default colors.
        HECProperties prop = ClientApp.app().getProperties();
        if (prop == null) {
            return;
        }
        // get colors
        _pd.setBackground(prop.getProp("client.html.background", "gray"));
        _pd.setWarningColor(prop.getProp("client.compute.warningColor", "yellow"));
        _pd.setErrorColor(prop.getProp("client.compute.errorColor", "red"));
        _pd.setTextColor(prop.getProp("client.compute.textColor", "black"));
    }

    /**
     * The choice depends only on whether a parent Frame was supplied: non-null gives a dialog,
     * null gives an RMIProgressFile.
     */
    private void createProgressDisplay() {
        if (_parent != null) {
            _pd = createProgressDialog();
        } else {
            _pd = createProgressFile();
        }
    }

    protected RMIProgressDisplay createProgressFile() {
        return new RMIProgressFile();
    }

    protected RMIProgressDisplay createProgressDialog() {
        return new RMIProgressDialog(_parent, false) {

            public void setVisible(boolean b) {
                super.setVisible(b);
                // Clears the outer _pd only when a hide request still leaves isVisible() true.
                if (!b && isVisible()) {
                    RmiProgressImpl.this._pd = null;
                }
            }

        };
    }

    /**
     * Wraps the arguments in an RmiCall bound to this object, so the call reports back through
     * these callbacks; the dialog's button stays hidden for this kind of run.
     */
    public void openWorkspace(Identifier id, String chosenBindingSite, boolean local, RmiApp server, RemoteWrapper wrapper) {
        RmiCall call = new RmiCall(this);
        call.setOpenWorkspace(id, chosenBindingSite, local, server, wrapper);
        _pd.setRmiCall(call);
        if (_pd instanceof RMIProgressDialog) {
            ((RMIProgressDialog) _pd).buttonIsVisible(false);
        }
    }

    /**
     * A file-based display only receives the runnable; the title and the button label apply only
     * to a dialog.
     */
    public void setConversion(Runnable run) {
        _pd.setRmiCall(run);
        if (_pd instanceof RMIProgressDialog) {
            ((RMIProgressDialog) _pd).buttonIsVisible(true);
            ((RMIProgressDialog) _pd).setTitle("Conversion");
            ((RMIProgressDialog) _pd).setButton2Label("Save Conversion Messages");
        }
    }

    public void setCompute(Runnable run) {
        _pd.setRmiCall(run);
        if (_pd instanceof RMIProgressDialog) {
            ((RMIProgressDialog) _pd).buttonIsVisible(true);
            ((RMIProgressDialog) _pd).setTitle("Compute");
        }
    }

    public void setCompute(Runnable run, String title) {
        _pd.setRmiCall(run);
        if (_pd instanceof RMIProgressDialog) {
            ((RMIProgressDialog) _pd).buttonIsVisible(true);
            ((RMIProgressDialog) _pd).setTitle(title);
        }
    }

    /**
     * Returns null when the display is file-based, so callers must check before using dialog-only
     * features.
     */
    public hec.client.RMIProgressDialog getDialog() {
        if (_pd instanceof RMIProgressDialog) {
            return (RMIProgressDialog) _pd;
        }
        return null;
    }

    public hec.client.RMIProgressDisplay getDisplay() {
        return _pd;
    }

    public void makeCall() {
        makeCall(false);
    }

    public void makeCall(boolean waitForComplete) {
        // waitForComplete is not consulted, so both overloads start the run the same way.
        _pd.startRun(true);
    }

//---- RMI Methods ----//
    public void setProgress(int progress) throws java.rmi.RemoteException {
        // Each remote callback from here on forwards its argument unchanged to the display
        // currently held in _pd.
        _pd.setProgress(progress);
    }

    public void printMessage(String message) throws java.rmi.RemoteException {
        _pd.printMessage(message);
    }

    public void printLogMessage(String message) throws java.rmi.RemoteException {
        _pd.printLogMessage(message);
    }

    public void setProgressFactor(int factor) throws java.rmi.RemoteException {
        _pd.setProgressFactor(factor);
    }

    public void setNumberTasks(int numberTasks) throws java.rmi.RemoteException {
        _pd.setNumberTasks(numberTasks);
    }

    public void setTaskNumber(int taskNumber) throws java.rmi.RemoteException {
        _pd.setTaskNumber(taskNumber);
    }

    public void printStatus(String status) throws java.rmi.RemoteException {
        _pd.printStatus(status);
    }

    public void printErrorMessage(String message) throws java.rmi.RemoteException {
        _pd.printErrorMessage(message);
    }

    public void printWarningMessage(String message) throws java.rmi.RemoteException {
        _pd.printWarningMessage(message);
    }

    /**
     * Appends rather than replaces, so earlier observers stay registered.
     */
    public void setRunObserver(RunObserver ro) {
        addRunObserver(ro);
    }

    public void addRunObserver(RunObserver ro) {
        if (ro == null) {
            return;
        }
        // Null observers are ignored above, so the notification loop never meets a null entry.
        _ro.add(ro);
    }

    public void removeRunObserver(RunObserver ro) {
        if (ro == null) {
            return;
        }
        // Vector.remove drops only the first matching entry, so an observer added twice stays
        // registered once.
        _ro.remove(ro);
    }

    public void runComplete(Object result) throws java.rmi.RemoteException {
        // The display is told the work is complete before any observer sees the result.
        _pd.workComplete();

        // notify any observers of results;
        for (int i = _ro.size() - 1; i >= 0; --i) {
            ((RunObserver) _ro.get(i)).runComplete(result);
        }
    }

    @Override
    public void setLineAttributes(HtmlAttributes htmlAttributes) throws java.rmi.RemoteException {
        _pd.setLineAttributes(htmlAttributes);
    }

    @Override
    public void printTableRow(boolean isHeader, String tableRow) throws java.rmi.RemoteException {
        _pd.printTableRow(isHeader, tableRow);
    }

    @Override
    public void printSeparator() throws java.rmi.RemoteException {
        _pd.printSeparator();
    }

    @Override
    public void setComputeCanceledCallback(hec.csinterface.RMIComputeCanceledCallback computeCanceledCallback) {
        _pd.setComputeCanceledCallback(computeCanceledCallback);
    }

    @Override
    public void setCanceledComputeFinished(boolean status) {
        _pd.setCanceledComputeFinished(status);
    }
}
