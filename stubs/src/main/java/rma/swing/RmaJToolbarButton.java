// Stand-in for the rma.swing library, which can't be had: a toolbar button.
package rma.swing;

/** A flat button for toolbars. */
public class RmaJToolbarButton extends FlatPanelButton
{
}
