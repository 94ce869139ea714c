/*
 * Main window of the HEC-DSS MapVue client. The constructor hides the alert and tool panels,
 * builds the modes, sets the icon and the title, and resets the workspace view. A data
 * visualization mode is always added first. A configuration mode follows unless the system
 * property "no.watershedconfig.module" is set. selectMode shows the icon toolbar for every mode
 * except the last when there is more than one. The New and Open actions refresh the title and
 * workspace only when the app call reports success.
 */
package hec.dssmapgui.client;

import hec.client.AboutDialog;
import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.HecClientFrame;
import hec.watershed.client.DssMapVueConfigMode;

import java.awt.Button;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Properties;

import rma.swing.RmaImage;
import rma.util.RMAIO;

public class HecDssMapVueFrame extends HecClientFrame
implements ActionListener, ItemListener
{
	String _versionNumber = "";
	String _versionDate = "";

	/**
	 * Construct the frame
	 */
	public HecDssMapVueFrame()
	{
		setAlertPanel(false);
		setToolPanel(false);
		// Modes are built here so that later title and workspace setup runs with the mode list
		// already in place.
		createModes();
		Image image = RmaImage.loadURLImage(this, "Images/HecDssMapVue.png");

		// loadURLImage can return null, and then the frame keeps its default icon.
		if(image != null)
		{
			setIconImage(image);
		}

		this.setAppTitle("HEC-DSS MapVue");
		updateTitle();
        resetWorkspace();
		setTimeZoneMenuVisible(true);
	}

	// the following strive for a more strongly typed accessors
	public static void setHecDssMapVueFrame(HecDssMapVueFrame frame)
	{
		ClientApp.setClientFrame(frame);
	}

	public void setHecDssMapVueApp(HecDssMapVue app)
	{
		super.setApp(app);
	}

	/**
	 * Set the title of the window.
	 */
	public void updateTitle()
	{
		String caption = "HEC-DSS MapVue";

		// Workspace() is null until a workspace exists, so the title is then just the application
		// name; otherwise it reads "HEC-DSS MapVue - " followed by the workspace title name.
		if(HecDssMapVue.Workspace() != null)
		{
			caption += " - " + HecDssMapVue.Workspace().getTitleName();
		}

		setTitle(caption);
	}

	/**
	 * ActionListener implementation.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		Object object = event.getSource();

		if(object instanceof Button)
		{
			Button button = (Button)object;
		}
		else if(object instanceof MenuItem)
		{
			MenuItem item = (MenuItem)object;
		}
	}

	/**
	 * Save all managers of the current workspace.
	 */
	void menuSaveAll_Action(ActionEvent event)
	{
		HecDssMapVue.app();
        HecDssMapVue.Workspace().saveAllManagers();
	}

	void createModes()
	{
		ClientMode mode = new DmgDataVisMode(this);
		addMode(mode);
		// Any value for this property, even an empty one, skips the config mode, and selectMode is
		// then not called here.
		if(System.getProperty("no.watershedconfig.module")  == null)
		{
			mode = new DssMapVueConfigMode(this);
			addMode(mode);
			// Index 1 is the config mode just added, so it starts selected; being the last mode,
			// selectMode turns the icon toolbar off.
			selectMode(1);
		}
	}

	@Override
	public void selectMode(int idx)
	{
		super.selectMode(idx);
		// For example, with two modes, index 0 gets the icon toolbar and index 1 does not; with
		// only one mode the toolbar is always on.
		int numModes = this.getNumberOfModes();
		if(numModes == 1)
		{
			setIconToolBar(true);
			return;
		}
        if(idx <  numModes -1)
        {
			setIconToolBar(true);
		}
		else
		{
			setIconToolBar(false);
		}
	}

	protected void menuItemNew_Action(ActionEvent event)
	{
		// When newWorkspace returns false, the title and workspace view stay as they were.
		if( !ClientApp.app().newWorkspace())
		{
			return;
		}
		updateTitle();
        resetWorkspace();
	}

    protected void menuItemOpen_Action(ActionEvent event)
	{
    	if(!ClientApp.app().openWorkspace())
        {
            return;
        }
    	updateTitle();
		resetWorkspace();
	}

    protected void menuItemSave_Action(ActionEvent event)
	{
		ClientApp.app().saveWorkspace();
		updateTitle();
	}

	/**
	 * These values are only shown by helpAbout when no app version properties are found; until
	 * this is called they are empty strings.
	 */
	public void setVersion(String versionNumber, String versionDate)
	{
		_versionNumber = versionNumber;
		_versionDate = versionDate;
	}

	@Override
	public void helpAbout()
	{
		RMAIO.getVersionStamp();

		helpAbout("HEC-DSS MapVue");
	}

	@Override
	public void helpAbout(String title)
	{
		String          message   = null;
		Properties      props     = RMAIO.getAppVersionProperties(this.getClass());
		String[]        vStamp    = RMAIO.getVersionStamp();


		// Without version properties, the About text uses the setVersion values and adds build
		// lines only when both stamp entries are non-null.
		if(props == null)
		{
			message = title +
			          "\n" + "Version " + _versionNumber + ", " + _versionDate;
			if((vStamp[0] != null) && (vStamp[1] != null))
			{
				message += "\n" + "Build: " + vStamp[0] + "\n" + "Build Date: " + vStamp[1];
			}
		}
		else
		{
			message = title +
				          "\n" + "Version " + props.getProperty("shortVersion", "") + ", " + props.getProperty("versionDate", "");
			message += "\n" + "Revision: " + props.getProperty("fullVersion", "");

			if(vStamp[0] != null)
			{
				// A missing isCwmsVersion key counts as "true", so the stamp is labelled "CWMS
				// Build" unless the property holds some other value.
				boolean isCwmsVersion = "true".equalsIgnoreCase(props.getProperty("isCwmsVersion", "true"));
				if(isCwmsVersion)
				{
					message += "\n"+ "CWMS Build: " + vStamp[0];
				}
				else
				{
					message += "\n"+ "Build: " + vStamp[0];
				}
			}
		}

		// The contact block below is appended in both branches.
		message += " \n \n";
		message += "\n" + "<br><br>For more information contact:" +
		           "\n" + "<br><FONT SIZE=4>Sample Modeling Group</FONT>" +
                   "\n" + "Research Division" +
		           "\n" + "Example Agency" +
		           "\n" + "100 Main Street" +
		           "\n" + "Springfield, ST 00000";
		AboutDialog aboutDialog = new AboutDialog( this, true, title, message,
		                                           "www.modeling.example",
		                                           getHelpAboutImageFilename());
		aboutDialog.setLocationRelativeTo(this);
		aboutDialog.setVisible(true);

	}

	@Override
	public void resetWorkspace()
	{
		super.resetWorkspace();
	}
}
