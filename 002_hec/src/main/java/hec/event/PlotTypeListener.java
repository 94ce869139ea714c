package hec.event;

/**
 * PlotTypeListener.
 */
public interface PlotTypeListener extends java.util.EventListener{
}
