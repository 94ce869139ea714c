package hec.client;

import hec.dssgui.SplashWindowVue;

import java.awt.Frame;

/**
 * The start-up window of a client program: SplashWindowVue under the client's name for it.
 */
public class SplashWindow extends SplashWindowVue
{
	public SplashWindow(String programName, Frame owner, int millis, String imageName, Class resourceClass,
		int width, int height)
	{
		super(programName, owner, millis, imageName, resourceClass, width, height);
	}
}
