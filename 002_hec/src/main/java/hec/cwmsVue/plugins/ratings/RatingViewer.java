/*
 * Adds a "Lookup Ratings" button to a ListSelection toolbar. The first click finds the ratings
 * directory, logging in to the server if needed, builds a RatingPanel from the server's file
 * listing and keeps it. Later clicks only show the kept panel's frame again.
 */
package hec.cwmsVue.plugins.ratings;

import hec.appInterface.FileOpener;
import hec.csinterface.RmiFileManager;
import hec.dssgui.ListSelection;
import hec.login.ServerSuiteUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

import rma.swing.FlatPanelButton;
import rma.swing.RmaImage;

public class RatingViewer {
	
	private RatingPanel _ratingPanel;
	
	/**
	 * args[0] must be the ListSelection whose toolbar receives the button.
	 */
	public static void main(Object[] args) {
		final ListSelection listSelection = (ListSelection) args[0];
		
		final RatingViewer rv = new RatingViewer();
		FlatPanelButton _ratingTool = new FlatPanelButton();


		_ratingTool.setMargin(new Insets(0, 0, 0, 0));
		_ratingTool.setToolTipText("Lookup Ratings");
		_ratingTool.setBounds(93, 2, 7, 7);
		_ratingTool.setIcon(RmaImage
				.getImageIcon("Images/hec/cwmsVue/plugins/ratings/Rating.gif"));

		_ratingTool.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				// The panel is cached only after a successful build, so a failed attempt is tried
				// again on the next click.
				if (rv.getRatingPanel() != null) {
					rv.getRatingPanel().getParentFrame().setVisible(true);
					return;
				}
				
				RmiFileManager fm = ServerSuiteUtil.getFileManager();
				
				
				if (fm == null) {
					ServerSuiteUtil.login("CWMS_Vue", null);
					fm = ServerSuiteUtil.getFileManager();
				}
				
				try {
					
					// A local system property takes precedence. Without it, the directory comes
					// from the server, and with no file manager even after login the click does
					// nothing.
					String dir = System.getProperty("cwms.ratings.dir");
					if (dir == null) {
						if (fm == null)
							return;
						dir = fm.getServerProperty("cwms.ratings.dir");
					}
			
				
					FileOpener fp = ServerSuiteUtil.getRemoteFileOpener();
					
			
					RatingPanel rp;
					rp = new RatingPanel(fp, dir);
					RatingPanel.initAndShowGUI(rp);
					rv.setRatingPanel(rp);
				} catch (RatingsException ex) {
					// Messages such as "Rating Files Not Found" appear in a dialog centered on the
					// selection window.
					JOptionPane.showMessageDialog(listSelection,  ex.getMessage(), "Could not launch ratings lookup",
							JOptionPane.ERROR_MESSAGE);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		listSelection.addToolBarButton(_ratingTool);
		
	}
	
	protected void setRatingPanel(RatingPanel rp) {
		_ratingPanel = rp;
	}
	
	protected RatingPanel getRatingPanel() {
		return _ratingPanel;
	}


}
