// Stand-in for com.sun.java.swing.plaf.windows (only in Windows JDKs), which can't be had here: the Windows look and feel, as this JDK's Metal look.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/** The look and feel the programs ask for under its Windows name; here the JDK's Metal look. */
public class WindowsLookAndFeel extends MetalLookAndFeel
{
}
