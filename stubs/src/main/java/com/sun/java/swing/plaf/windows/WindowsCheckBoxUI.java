// Stand-in for com.sun.java.swing.plaf.windows (only in Windows JDKs), which can't be had here: the Windows check box look, as this JDK's Metal one.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalCheckBoxUI;

/** The check box UI of the Windows look; here the JDK's Metal check box UI. */
public class WindowsCheckBoxUI extends MetalCheckBoxUI
{
}
