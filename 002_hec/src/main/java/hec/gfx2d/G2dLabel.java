package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.gfx2d.text.TextSubstitutionManager;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import rma.swing.DefaultJPanel;
import rma.swing.RmaColor;
import rma.swing.RmaImage;
import rma.swing.RmaJMenuLabel;
import rma.util.FillPatternFactory;
import rma.util.RmaDrawConst;

/**
 * Panel label drawing one or more lines of text, optionally below an icon, with border, patterned
 * background, alignment and vertical rotation. All draw settings live in _drawProp.
 */
public class G2dLabel extends G2dComponent implements Observer {
    public static final int ALIGN_LEFT   = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT  = 2;

    public static final int ROTATE_0   = 0;
    public static final int ROTATE_90  = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    /**
     * Pixels between an icon and the text below it, before resolution scaling.
     */
    private static final int ICON_TEXT_SPACE = 2;

    /**
     * Set by the constructor through setText, so it is non-null afterwards; paint and size code
     * index it directly.
     */
    String _text[] = null;   //text array for multi-line text strings.
    protected G2dLabelDrawProp _drawProp = new G2dLabelDrawProp();   //label drawing properties.
    Icon _icon = null;   //icon to display with this label...

    /**
     * Constructor
     */
    public G2dLabel(G2dPanel p, int align) {
        super(p);
        _drawProp.align = align;
        setText("Label");
        // Calls the superclass directly because this class's setBackground stores into _drawProp
        // instead of the component once _drawProp exists.
        super.setBackground((Color)null);
    }

    /**
     * Constructor
     */
    public G2dLabel(G2dPanel p, int align, int rot) {
        this(p, align);
        _drawProp.rotation = rot;
    }

    private class PostbackListener extends AbstractAction
    {
        JTextField mTextField = null;
        String mOldText = "";

        public PostbackListener(JTextField jtf)
        {
            mTextField = jtf;
            mOldText = jtf.getText();
        }

        public void actionPerformed(ActionEvent e) { }

        protected void removeTextField()
        {
            // Removing the field and revalidating lets the label paint its own text again.
            G2dLabel.this.remove(mTextField);
            G2dLabel.this.revalidate();
            G2dLabel.this.repaint();
        }
    }

    private class SaveEventListener extends PostbackListener
    {
        public SaveEventListener(JTextField jtf)
        {
            super(jtf);
        }

        public void actionPerformed(ActionEvent e)
        {
            String text = mTextField.getText();
            G2dLabel.this.setText(text);

            removeTextField();
        }
    }

    private class CancelEventListener extends PostbackListener
    {
        public CancelEventListener(JTextField jtf)
        {
            super(jtf);
        }

        public void actionPerformed(ActionEvent e)
        {
            G2dLabel.this.setText(mOldText);

            removeTextField();
        }
    }

    private class ClickListener extends MouseAdapter
    {
        public ClickListener()
        {
        }

        public void mouseClicked(MouseEvent e)
        {
            // Only double-clicks open the inline editor.
            if (e.getClickCount() < 2)
                return;

            Rectangle labelBounds = G2dLabel.this.getBounds();
            // The field is a child of the label, so its bounds use the label's own coordinates;
            // only width and height come from getBounds.
            labelBounds.x = 1;
            labelBounds.y = 0;

            // paint stuff needed to setup blank background:
            Graphics g = G2dLabel.this.getGraphics();
            // Blanks the label area directly on screen with its background before the field is
            // added.
            g.setColor(G2dLabel.this.getBackground());
            g.fillRect(labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);

            String text = G2dLabel.this.getText();
            JTextField jtf = new JTextField(text);


            // Condition 0 is WHEN_FOCUSED, so the keys act only while the field has focus. Enter
            // commits through setText, Escape restores the original text, and both then remove the
            // field.
            InputMap im   = jtf.getInputMap( 0 );
            im.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "Save" );
            im.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "Cancel" );
            ActionMap am  = jtf.getActionMap( );
            am.put("Save", new SaveEventListener(jtf));
            am.put("Cancel", new CancelEventListener(jtf));

            jtf.setBounds(labelBounds);
            jtf.setFont(G2dLabel.this.getFont());

            // Cleared only after the actions were created, so CancelEventListener's mOldText
            // already holds the original text that Escape restores.
            G2dLabel.this.setText("");
            G2dLabel.this.repaint();

            G2dLabel.this.add(jtf);

            jtf.setEnabled(true);
            jtf.setEditable(true);
            jtf.requestFocus();

            jtf.validate();
            jtf.repaint();
        }
    }

    protected String getPopupMenuTitle() {
        return "G2d Label";
    }

    /**
     * Override G2dComponent's createPopupMenu();
     */
    public void createPopupMenu() {
        _popupMenu = new JPopupMenu("Label Properties");

        RmaJMenuLabel label = new RmaJMenuLabel(getPopupMenuTitle());
        Font f = label.getFont();
        f = new Font(f.getName(), Font.ITALIC, f.getSize());
        label.setFont(f);
        _popupMenu.add(label);
        _popupMenu.addSeparator();
        JMenuItem jm = new JMenuItem("Edit Properties");
        jm.setName("EDIT_PROPERTIES");
        jm.addActionListener(new EditPropertyListener());
        _popupMenu.add(jm);
        _popupMenu.add(jm);
    }

    /**
     * Called by observable when it updates.
     * Does nothing for this label.
    */
    public void update(Observable o, Object arg) {
    }

    /**
     * Set the complete set of label properties.
     *
     * @param prop G2dLabelDrawProp for this label.
     */
    public void setProperties(G2dLabelDrawProp prop) {
        if (prop == null)
            return;

        // The passed object is kept, not copied, so later changes to prop show up in this label.
        // Text is re-parsed only when non-empty; otherwise the previous lines stay in _text. The
        // icon is reloaded from iconPath each time.
        _drawProp = prop;
        if (prop.text != null && prop.text.length() > 0)
            setText(prop.text, "\n");

        _icon = RmaImage.getImageIcon(_drawProp.iconPath);
    }

    /**
     * Get the complete set of label properties.
     *
     * @return G2dLabelDrawProp of this label.
     */
    public G2dLabelDrawProp getProperties() {
        return _drawProp;
    }

    /**
     * Set this label's font scaling option.
     * If ture, makes label behave like all of the other labels.
     *
     * @param b boolean about whether this label will use font scaling.
     */
    public void setUseFontScaling(boolean b) {
        _drawProp.useFontScaling = b;
    }

    /**
     * Get this label's font scaling option.
     *
     * @return boolean about whether this label will use font scaling.
     */
    public boolean getUseFontScaling() {
        return _drawProp.useFontScaling();
    }

    /**
     * Get this label's font settings as a composit string.
     *
     * @return String with this label's font family, style, and size.
     */
    public String getFontString()
    {
        // Result is "family,STYLE,size", e.g. "Dialog,BOLDITALIC,12"; the component font name
        // stands in when no family is set.
        String fontString = getFontFamily();
        if (fontString == null || fontString.length() == 0)
            fontString = getFont().getName();

        fontString += "," + getFontStyleString() + "," + getFontSize();
        return fontString;
    }

    /**
     * Override the inherited setFont method.
     * first call super, then set font info of this label to match the
     * font we just set.
     *
     * @param f Font font of this label
     */
    public void setFont(Font f) {
        // Updates both the component font and the label draw settings. The String overload changes
        // only the draw settings, which are what getG2dFont paints with.
        super.setFont(f);
        setFontInfo(f);
    }

    /**
     * Set this label's font.
     * Use this method if all you want to do is set the font.
     *
     * @param fontString String describing the font which will be used
     *            to replace the font of this label.
     */
    public void setFont(String fontString) {
        setFontInfo(G2dMarkerProperties.string2font(fontString));
    }

    /**
     * Set this label's font settings from the parameter Font's data.
     * This will take a Font object and parse out the font information.
     * The settings used here are ONLY used for label drawing and do not
     * control how the font of this label is drawn (use setFont() for that).
     *
     * @param f Font used to parse font settings for this label.
     */
    public void setFontInfo(Font f) {
        // Each setter is guarded separately so a failure in one still applies the others; a null
        // font leaves all three unchanged.
        try {
            setFontFamily(f.getFamily());
        } catch (Exception e) { }

        try {
            setFontStyle(f.getStyle());
        } catch (Exception e) { }

        try {
            setFontSize(f.getSize());
        } catch (Exception e) { }
    }

    /**
     * Set this label's font size.
     *
     * @param sz int font size of this label.
     */
    public void setFontSize(int sz) {
        _drawProp.fontSize = sz;
    }

    /**
     * Get this label's font size
     *
     * @return font size
     */
    public int getFontSize() {
        return _drawProp.fontSize;
    }

    /**
     * Set this label's font size limits.
     *
     * @param sz int preferred font size.
     * @param tiny int font size below which no font shrinking may occur.
     * @param min int minimum font size.
     * @param max int maximum font size.
     */
    public void setFontSizes(int sz, int tiny, int min, int max) {
        _drawProp.fontSize = sz;
        _drawProp.tinyFontSize = tiny;
        _drawProp.minFontSize = min;
        _drawProp.maxFontSize = max;
        _drawProp.font = null;
    }

    /**
     * Get the array of font sizes for this label.
     *
     * @return int array of font sizes.
     *         This array contains in order
     *         fontSize, tinyFontSize, min/maxFontSize.
     */
    public int[] getFontSizes() {
        // The order is fixed as size, tiny, min, max, the same as the setFontSizes arguments.
        int sizes[] = new int[4];
        sizes[0] = _drawProp.fontSize;
        sizes[1] = _drawProp.tinyFontSize;
        sizes[2] = _drawProp.minFontSize;
        sizes[3] = _drawProp.maxFontSize;

        return sizes;
    }

    /**
     * Set the style (text string) of this label's font.
     *
     * @param style String ("BoldItalic") Text string which repre-
     *        sents the font style of this label.
     */
    public void setFontStyle(String style) {
        if (style == null || style.length() == 0)
            return;

        // Lower-casing first means "BOLDITALIC" from getFontStyleString reads back as bold italic.
        style = style.toLowerCase();

        int fontStyle = 0;

        // The combined forms are tested before "bold" and "italic" because "bold" is also a
        // substring of them. A string matching none of the four gives plain style (0).
        int index = style.indexOf("bold-italic");

        if (index != -1)
            fontStyle = Font.BOLD | Font.ITALIC;

        if (index == -1) {
	        index = style.indexOf("bolditalic");
	        if (index != -1)
	            fontStyle = Font.BOLD | Font.ITALIC;
        }

        if (index == -1) {
            index = style.indexOf("bold");
            if (index != -1)
                fontStyle = Font.BOLD;
        }

        if (index == -1) {
            index = style.indexOf("italic");
            if (index != -1)
                fontStyle = Font.ITALIC;
        }

        setFontStyle(fontStyle);
    }

    /**
     * Get this label's font style.
     *
     * @return int style of this label's font.
     */
    public int getFontStyle() {
        return _drawProp.fontStyle;
    }

    /**
     * Get a text string representing the style of this label.
     *
     * @return String style of this label.
     */
    public String getFontStyleString() {
        String style = "";
        // Style names are concatenated, so bold italic is "BOLDITALIC", which setFontStyle(String)
        // reads back.
        if ((_drawProp.fontStyle & Font.BOLD) != 0)
            style += "BOLD";
        if ((_drawProp.fontStyle & Font.ITALIC) != 0)
            style += "ITALIC";
        if (style.length() == 0)
            return "PLAIN";
        return style;
    }


    /**
     * Set this label's font style
     *
     * @param style int style of this label's font.
     */
    public void setFontStyle(int style) {
        _drawProp.fontStyle = style;
    }

    /**
     * Set this label's font family
     *
     * @param fam String family of this label's font.
     */
    public void setFontFamily(String fam) {
        _drawProp.fontFamily = fam;
    }

    /**
     * Get this label's font family.
     *
     * @return String family of this label's font.
     */
    public String getFontFamily() {
        return _drawProp.fontFamily;
    }

    /**
     * Set this label's icon using a path to an icon image file.
     *
     * @param iconPath String pathname to image file to be used as an
     *        icon with this label.
     */
    public void setIcon(String iconPath) {
        Icon icon;

        // A path that fails to load clears both the icon and the stored path, so getIconPath
        // returns "" rather than the bad path.
        icon = RmaImage.getImageIcon(iconPath);
        _icon = null;
        if (icon == null) {
            _drawProp.iconPath = "";
            return;
        }

        _drawProp.iconPath = iconPath;
        _icon = icon;
    }

    /**
     * Set this label's icon using an Icon object.
     *
     * @param icon Icon object to be used as an icon with this label.
     */
    public void setIcon(Icon icon) {
        // Only the icon changes. iconPath keeps its previous value, and setProperties would reload
        // from that path.
        _icon = icon;
    }

    /**
     * Get this label's icon.
     *
     * @return Icon this label's icon.
     */
    public Icon getIcon() {
        return _icon;
    }

    /**
     * Get this label's icon's path.
     *
     * @return String path to this label's icon
     */
    public String getIconPath() {
        return _drawProp.iconPath;
    }

    /**
     * Set the text of this label using a text string.
     * This label will use the "\n" as a delimeter for mulit-line
     * text strings.
     *
     * @param txt String text of this label.
     */
    public void setText(String txt) {
        setText(txt, "\n");
    }

    /**
     * Set the text of this label using a text string and delim string.
     * This label will use the delim string as a delimeter for
     * mulit-line text strings.
     * This method will parse the passed in text string and create a
     * string array of the new text of this label.
     *
     * @param txt String containing the new text string for this label.
     * @param delim String containing the delimeter to be used in s
     *        this parsing text for this label.
     */
    public void setText(String txt, String delim) {
        if (txt == null) {
            _text = new String[0];
            _drawProp.text = "";
            return;
        }

        // StringTokenizer drops empty tokens, so blank lines vanish: "a\n\nb" gives two lines, and
        // "" gives a zero-length array while _drawProp.text keeps "".
        StringTokenizer tok = new StringTokenizer(txt, delim);
        _text = new String[tok.countTokens()];
        int icnt = 0;
        while (tok.hasMoreTokens()) {
            _text[icnt] = new String(tok.nextToken());
            icnt++;
        }
        _drawProp.text = new String(txt);
    }

    /**
     * Get the text of this label.
     *
     * @return String text of this label.  This method is used to
     * reconstruct a multi-line string back together from its parts
     * seperated by newline characters.
     */
    public String getText() {
        // Lines are always joined with "\n", whatever delimiter setText was given, so
        // setText("a;b", ";") reads back as "a\nb".
        String text = "";

        if( ((_text == null)||(_text.length == 0)))
            return text;

        for (int i=0; i<_text.length; i++)
            text += _text[i] + ((i == _text.length-1) ? "" : "\n");

        return text;
    }

    /**
     * Get the minimum size of this label.
     *
     * @return Dimension containing the minimum width and height
     * needed by this label to paint itself.
     */
    public Dimension getMinimumSize() {

        int g2dResolution = _parent.getDeviceResoultion() / G2dResolutionConst.PRINTER_SCALE;

        int width = 0;
        int height = 0;

        if (_icon != null) {
            width = _icon.getIconWidth();
            height = _icon.getIconHeight();
        }

        Border b = this.getBorder();

        if (b != null) {
            Insets i = b.getBorderInsets(this);

            width += (i.right + i.left);
            height += (i.top + i.bottom);
        }

        if (_drawProp.text != null) {
            if (_icon != null)
                height += ICON_TEXT_SPACE;
            else {
                Insets i = getInsets();

                width += (i.left + i.right);
                height += (i.top + i.bottom);
            }

            Graphics g = getGraphics();

            Dimension d = getMinimumSize(g);

            // Text size counts unless the label has an icon and empty text.
            if ( !_drawProp.text.equals("") || _icon == null)
            {
                width += d.width;
                height += d.height;
            }
        }

        return new Dimension(width*g2dResolution, height*g2dResolution);
    }

    /**
     * Get the minimum size of this label.
     *
     * @param g Graphics object used for getting font metrics and
     * text sizes to determine how much room this label needs.
     *
     * @return Dimension containing the minimum width and height
     * needed to paint this label.
     */
    public Dimension getMinimumSize(Graphics g) {
        Dimension dim = new Dimension();

        // Without a Graphics there are no metrics, so a fixed 10 by 10 is returned.
        if (g == null) {
            dim.width = 10;
            dim.height = 10;
            return dim;
        }

        // Measured at minFontSize, so this is the smallest the text can get.
        setMinFont(g);

        return getTextSize(g);
    }

    /**
     * Get the preferred size of this label.
     *
     * @return Dimension preferred size (width and height)
     * needed to paint this label.  This dimension will contain
     * the icon and text sizes (if any) as well as any padding
     * spaces.
     */
    public Dimension getPreferredSize() {
        int width = 0;
        int height = 0;

        if (_icon != null) {
            width = _icon.getIconWidth();
            height = _icon.getIconHeight();
        }

        // Insets and gaps here are multiplied by the integer ratio of device resolution to
        // PRINTER_SCALE; e.g. a ratio of 3 turns the 2 pixel icon gap into 6.
        int g2dResolution = _parent.getDeviceResoultion() / G2dResolutionConst.PRINTER_SCALE;

        Border b = this.getBorder();

        if (b != null) {
            Insets i = b.getBorderInsets(this);

            width += (i.right + i.left) * g2dResolution;
            height += (i.top + i.bottom) * g2dResolution;
        }

        if (_drawProp.text != null) {
            if (_icon != null)
                height += ICON_TEXT_SPACE * g2dResolution;
            else {
                Insets i = getInsets();

                width  += (i.left + i.right)   * g2dResolution;
                height += (i.top + i.bottom) * g2dResolution;
            }

            Graphics g = getGraphics();
            Dimension d = getPreferredSize(g);
            if ( !_drawProp.text.equals("") || _icon == null)
            {
                // Vertical lines sit side by side, so text adds width and height takes the larger.
                // Horizontal lines stack below the icon, so text adds height.
                if (_drawProp.rotation == ROTATE_90 || _drawProp.rotation == ROTATE_270) {
                    width += d.width;
                    height = Math.max(height, d.height);
                } else {
                    height += d.height;
                    width = Math.max(width, d.width);
                }
            }
        }

        return new Dimension(width, height);
    }

    /**
     * Get the preferred size of this label.
     *
     * @param g Graphics used for determining sizes of things
     * needed to paint this label.  If this is NULL, the toolkit's
     * font metrics for this label's font are used to determine sizes.
     *
     * @return Dimension preferred size (width and height)
     * needed to paint this label.
     */
    public Dimension getPreferredSize(Graphics g) {
        // Without a Graphics the toolkit's metrics for the label font are used; with no font, 10
        // by 10 is returned.
        if (g == null) {
            Font f = getG2dFont();

            if (f == null)
                return new Dimension(10, 10);

            FontMetrics fm = getToolkit().getFontMetrics(f);

            return getTextSize(fm);
        }

        setFont(g);
        return getTextSize(g);
    }

    /**
     * Get the text substitution objects for this label.
     *
     * @return Object[] array of objects from the G2dPanel that
     * must be compared against the label text to perform
     * programatic label text replacement.
     */
    public Object[] getTextSubstitutionObjects() {
        // Every plot object on the panel is offered to substitution; this list is fetched again
        // for each line measured or painted.
        List plotObjects = getG2dPanel().getPlotObjects();
        return plotObjects.toArray();
    }

    /**
     * paint this label using the passed in Graphics object.
     *
     * @param g The Graphics object used to paint this label.
     */
    public void paintGfx(Graphics g) {

        Dimension dim = getSize();
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        g.setFont(getG2dFont());
        fitFont(g, dim);

        int g2dResolution = _parent.getDeviceResoultion();
        int resolutionScale = g2dResolution / G2dResolutionConst.PRINTER_SCALE;

        FontMetrics metrics = g.getFontMetrics();

        //draw the background first
        g.setColor(this.getForeground());
        if (g instanceof Graphics2D && _drawProp.drawBackground) {
            g.setColor(_drawProp.backgroundColor);

            Paint oldPaint = ((Graphics2D)g).getPaint();
            Composite oldAC = ((Graphics2D)g).getComposite();
            // The background is filled with the fill pattern in backgroundColor at _drawProp's
            // alpha over what is below. Paint and composite are restored afterwards so later
            // drawing uses the caller's settings.
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _drawProp.getAlphaComposite());
            ((Graphics2D)g).setComposite(ac);

            ((Graphics2D)g).setPaint(FillPatternFactory.createFillPattern(_drawProp.fillPattern, g.getColor()));

            g.fillRect(0, 0, dim.width-1, dim.height-1);

            ((Graphics2D)g).setPaint(oldPaint);
            ((Graphics2D)g).setComposite(oldAC);
        }

        //draw the border
        if (g instanceof Graphics2D && _drawProp.drawBorder) {
            drawBorder((Graphics2D)g, dim);
        }

        int iconOffset = 0;
        if (_icon != null) {
            int iconWidth = _icon.getIconWidth();
            int iconHeight = _icon.getIconHeight();
            if (iconHeight > 0 && iconWidth > 0) {
                iconOffset += iconHeight;
                // The icon is centered horizontally just below the top inset. An icon with zero
                // width or height is neither drawn nor offsets the text.
                _icon.paintIcon(this, g, dim.width/2-iconWidth/2, this.getInsets().top);
            }
        }

        // Both 90 and 270 draw the same bottom-to-top text. Every other rotation value, including
        // 180, takes the horizontal branch.
        if ( _drawProp.rotation == ROTATE_90  ||
             _drawProp.rotation == ROTATE_270 ) {

            float fhsz = g.getFont().getSize() * .03f;
            float fwsz = g.getFont().getSize() * .04f;

            int w = metrics.getMaxAdvance();
            int h = metrics.getHeight();

            if (g instanceof Graphics2D) {
                AffineTransform rot;
                ((Graphics2D)g).getTransform();

                // vertical text is always drawn reading bottom to top
                rot = AffineTransform.getRotateInstance(3*Math.PI/2);

                Font font = g.getFont();
                font = getG2dFont();
                Font rotatedFont = font.deriveFont(rot);

                // Drawing on a copy keeps the rotated font and translations off g; the copy is
                // disposed after the loop.
                Graphics g2d = g.create();
                for (int i = 0; i < _text.length; i++) {
                    String text = TextSubstitutionManager.getTextSubstitutionManager().replaceTokens(_text[i], getTextSubstitutionObjects());
                    if (text != null)
                    {
                        // Each line is a column. Its baseline x steps one line height per line,
                        // plus spacing after the first. It starts half its width below the
                        // vertical center, so it ends equally far above.
                        int iy = getHeight() / 2 + metrics.stringWidth(text)/2;
                        int ix = (i+1)*h + (i>0 ? _drawProp.space : 0);

                        // The translation is undone after each line, so every column's ix and iy
                        // are measured from the label origin.
                        g2d.translate(ix, iy);

                        g2d.setFont(rotatedFont);
                        g2d.setColor(_drawProp.textColor);
                        g2d.drawString(text, 0, 0);

                        g2d.translate(-ix,-iy);
                    }
                }

                g2d.dispose();
            }
        }
        else {
            int w = metrics.getMaxAdvance();
            int h = metrics.getHeight();
            for (int i = 0; i < _text.length; i++) {
                String text = TextSubstitutionManager.getTextSubstitutionManager().replaceTokens(_text[i], getTextSubstitutionObjects());
                if (text != null) {
                    // The baseline of line i is max ascent, plus i line heights, plus spacing,
                    // plus the icon height so text sits below the icon. Example: ascent 12, height
                    // 15, space 2, no icon: baselines at 14 and 29.
                    int iy = metrics.getMaxAscent() + i*h + _drawProp.space + iconOffset;
                    int ioff = 0;

                    if (_drawProp.align == ALIGN_CENTER)
                        ioff = (dim.width - metrics.stringWidth(text))/2;
                    else if (_drawProp.align == ALIGN_RIGHT)
                        ioff = dim.width - metrics.stringWidth(text);
                    else
                        ioff = (_drawProp.space+3);
                    // Text wider than the label gets a negative offset under center or right
                    // alignment; clamping starts it at the left edge instead.
                    if (ioff < 0)
                        ioff = 0;
                    g.setColor(_drawProp.textColor);
                    g.drawString(text, ioff, iy);
                }
            }
        }

        // The caller gets g back with its own font and color.
        g.setFont(oldFont);
        g.setColor(oldColor);

        // Boolean.getBoolean is true only when the system property is set to "true"; the component
        // bounds are then outlined in orange.
        if (Boolean.getBoolean("DEBUG_PLOT_BOUNDS"))
        {
            Color c = g.getColor();
            g.setColor(Color.orange);
            Dimension d = getSize();
            g.drawRect(0, 0, d.width-1, d.height-1);
            g.setColor(c);
        }
    }

    protected void drawBorder(Graphics2D g, Dimension dim)
    {
        Stroke oldStroke = g.getStroke();
        g.setColor(_drawProp.borderColor);

        // borderStyle is the dash pattern, with miter limit 10 and dash phase 0.
        BasicStroke bs = new BasicStroke(_drawProp.borderWeight,
                                         BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_MITER, 10,
                                         _drawProp.borderStyle, 0);
        g.setStroke(bs);

        // Width is reduced by half the border weight so the right edge of a wide stroke stays
        // inside the label; weight 4 gives dim.width-3.
        g.drawRect(0,0,
                   dim.width-1-(int)(_drawProp.borderWeight/2f),
                   dim.height-1);

        // Only the stroke is restored; the color is left at borderColor.
        g.setStroke(oldStroke);
    }

    /**
     * Uses the unscaled minFontSize, and a missing family is filled in from g's font, which
     * changes _drawProp.
     */
    void setMinFont(Graphics g) {
        Font font = g.getFont();
        int sz = _drawProp.minFontSize;
        if (_drawProp.fontFamily == null)
            _drawProp.fontFamily = font.getName();
        font = G2dFont.newFont(_drawProp.fontFamily, _drawProp.fontStyle, sz);
        if (font != null)
            g.setFont(font);
    }

    void setFont(Graphics g) {
        Font f = getG2dFont();
        if (f != null)
            g.setFont(f);
    }

    protected Font getG2dFont() {
        int g2dResolution = _parent.getDeviceResoultion();
        double scl = g2dResolution / G2dResolutionConst.PRINTER_SCALE;

        // Without font scaling only the device resolution factor applies, and fontFamily is passed
        // as it is, even if null.
        if (!_drawProp.useFontScaling)
            return G2dFont.newFont(_drawProp.fontFamily, _drawProp.fontStyle, (int)(_drawProp.fontSize*scl));

        // The scaled size is fontSize times the panel's font scale, rounded to nearest, then
        // clamped to the resolution-scaled min and max. Example: fontSize 10, scale 1.26, factor
        // 1, min 8, max 12: 12.6 + 0.5 truncates to 13, which is clamped to 12.
        int sz = (int)(_drawProp.fontSize * _parent.getFontScl() + 0.5);
        if (sz < _drawProp.minFontSize*scl)
            sz = (int)(_drawProp.minFontSize*scl);
        if (sz > _drawProp.maxFontSize*scl)
            sz = (int)(_drawProp.maxFontSize*scl);

        if (_drawProp.fontFamily == null)
            _drawProp.fontFamily = "sansserif";

        return G2dFont.newFont(_drawProp.fontFamily, _drawProp.fontStyle, sz);
    }

    void fitFont(Graphics g, Dimension dim) {
        Graphics tempGraphics = g.create();

        Font baseFont = g.getFont();
        int g2dResolution = _parent.getDeviceResoultion();
        int resolutionScale = g2dResolution / G2dResolutionConst.PRINTER_SCALE;

        int sz = baseFont.getSize();
        if (_drawProp.fontFamily == null)
            _drawProp.fontFamily = baseFont.getName();
        Font font = G2dFont.newFont(_drawProp.fontFamily, _drawProp.fontStyle, sz);

        if (font != null) {
            g.setFont(font);
            Dimension tdim = getTextSize(g);
            sz = font.getSize();
            Font tmpFont = font;

            // Shrinks one size step at a time until the text fits dim in both directions or the
            // size would drop below tinyFontSize. A size for which newFont yields null is skipped
            // and the previous font kept. Measuring uses tempGraphics, so g only receives the
            // final font.
            while (tdim.height > dim.height || tdim.width > dim.width) {
                sz--;
                if (sz < _drawProp.tinyFontSize)
                    break;
                tmpFont = font;
                font = G2dFont.newFont(_drawProp.fontFamily, _drawProp.fontStyle, sz);

                if (font == null) {
                    font = tmpFont;
                    continue;
                }

                tempGraphics.setFont(font);
                tdim = getTextSize(tempGraphics);
            }
        }
        else
            font = baseFont;

        g.setFont(font);

        if(Boolean.getBoolean("G2DLABEL_DEBUG"))
        {
            System.out.println("FitFont() - Font Size = " + sz);
        }

        tempGraphics.dispose();
    }

    Dimension getTextSize(Graphics g) {
        return getTextSize(g.getFontMetrics());
    }

    /**
     * Text block size is the widest line plus spacing on both sides, with the line count
     * multiplying the stacking direction. An empty label still reserves one line. Example (factor
     * 1, space 2): three lines, widest 80, height 15 gives 84 x 49 unrotated, or 49 x 84 at 90 or
     * 270 degrees.
     */
    Dimension getTextSize(FontMetrics metrics) {
        int g2dResolution = _parent.getDeviceResoultion() / G2dResolutionConst.PRINTER_SCALE;
        int dpspace = 2*_drawProp.space * g2dResolution;

        Dimension linedim = getMaxTextLineSize(metrics);
        Dimension dim = new Dimension();

        int numLines = ((_text == null)||(_text.length == 0)) ? 1 : _text.length;

        if (_drawProp.rotation == ROTATE_90 || _drawProp.rotation == ROTATE_270) {
            dim.width = numLines * linedim.width + dpspace;
            dim.height = linedim.height + dpspace;
        } else {
            dim.width = linedim.width + dpspace;
            dim.height = numLines * linedim.height + dpspace;
        }

        return dim;
    }

    Dimension getMaxTextLineSize(FontMetrics metrics) {
        int w = 0;
        int h = 0;
        int l = 0;

        for (int i = 0; i < _text.length; i++) {
            // Widths are measured after token substitution, matching what paintGfx draws. A line
            // whose substitution is null adds no width.
            String tempText = TextSubstitutionManager.getTextSubstitutionManager().replaceTokens(_text[i], getTextSubstitutionObjects());
            if (tempText != null)
            {
                l = metrics.stringWidth(tempText);
                if (w < l) {
                    w = l;
                }
            }
        }
        h = metrics.getHeight();

        // Swapped for vertical text, so width is the line height and height is the widest string;
        // getTextSize relies on this.
        if (_drawProp.rotation == ROTATE_90 || _drawProp.rotation == ROTATE_270) {
            return new Dimension(h, w);
        } else
            return new Dimension(w, h);
    }

    Dimension getTextSizeOld(Graphics g) {
        FontMetrics metrics = g.getFontMetrics();
        Dimension linedim = getMaxTextLineSize(metrics);
        Dimension dim = new Dimension();

        if (_drawProp.rotation == ROTATE_90 || _drawProp.rotation == ROTATE_270) {
            dim.width = _text.length * (linedim.width + _drawProp.space) + _drawProp.space;
            dim.height = linedim.height + 2 * _drawProp.space;

        } else {
            dim.width = linedim.width + 2 * _drawProp.space;
            dim.height = _text.length * linedim.height + 2 * _drawProp.space;
        }

        return dim;
    }

    Dimension getMaxTextLineSizeOld(FontMetrics metrics) {
        int w = 0, h = 0, l = 0;

        if (_drawProp.rotation == ROTATE_90 || _drawProp.rotation == ROTATE_270) {

            for (int i = 0; i < _text.length; i++) {
                l = _text[i].length();
                if (h < l) {
                    h = l;
                }
            }
            h *= metrics.getMaxAscent();
            w = metrics.getMaxAdvance();
        } else {

            for (int i = 0; i < _text.length; i++) {
                l = metrics.stringWidth(_text[i]);
                if (w < l) {
                    w = l;
                }
            }
            h = metrics.getHeight();
        }

        return new Dimension(w, h);
    }

    /**
     * Handle any popup menu mouse events.
     * This method will be called by the G2dPanel to allow the
     * plot objects to display popup menus.
     * It is up to the individual implementation as to
     * what to do based on the event info passed in.
     *
     * @param pt LocalPt point where the popup was requested
     * in the G2dPanel's local coordinate system.
     *
     * @param modifiers int various modifiers (like ctrl key down)
     *
     * @return boolean return true if this object handled the event
     */
    public boolean objectPopupMenu(LocalPt pt, int modifiers) {
        // pt is in panel coordinates. It is tested against the label bounds and shifted by the
        // bounds origin to place the menu in label coordinates. Returning false leaves the event
        // unhandled.
        Rectangle boundingRect = getBounds();

        if (!boundingRect.contains(new Point(pt.x, pt.y)))
            return false;

        _popupMenu.show(this, pt.x - boundingRect.x, pt.y - boundingRect.y);

        return true;
    }

    List<ActionListener> mPropertiesOKListeners = new ArrayList<ActionListener>();
    /**
     * Set a listener that will be activated
     * when the Properties dialog closes.
     *
     * @param listener ActionListener to be added
     * to the list of Action listeners that
     * will be notified when properties change.
     */
    public void addPropertiesOKListener(ActionListener listener)
    {
        if (listener != null)
            mPropertiesOKListeners.add(listener);
    }


    public void editProperties() {
        Cursor oldCursor = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        G2dPatternPropertiesPanel patternPanel = new G2dPatternPropertiesPanel();
        G2dFontPropertiesPanel fontPanel = new G2dFontPropertiesPanel();
        
        // _text is what the label paints, so it is copied into _drawProp.text before the panels
        // read it.
        _drawProp.text = this.getText();
        patternPanel.setData(_drawProp);
        fontPanel.setData(_drawProp);

        G2dPropertiesDlg dlg = null;
        PropertiesOKListener listener = new PropertiesOKListener();

        // A label inside a dialog gets that dialog as owner; otherwise the window is cast to
        // Frame.
        Window w = SwingUtilities.windowForComponent(this);
        if (w instanceof Dialog)
            dlg = new G2dPropertiesDlg((Dialog)w, false, "Edit Label Properties", new DefaultJPanel[]{patternPanel, fontPanel});
        else
            dlg = new G2dPropertiesDlg((Frame)w, false, "Edit Label Properties", new DefaultJPanel[]{patternPanel, fontPanel});
        
        if (dlg == null)
            return;
        dlg.addOKListener(listener);

        // Registered listeners are added after the label's own listener.
        for(int i=0; i<mPropertiesOKListeners.size(); i++)
        {
            ActionListener alistener = mPropertiesOKListeners.get(i);
            if (alistener != null)
                dlg.addOKListener(alistener);
        }

        setCursor(oldCursor);
        dlg.pack();
        dlg.setVisible(true);
    }

    /**
     * If setBackground runs from the superclass constructor, this class's field initializers have
     * not run yet, so _drawProp is still null and the color goes to the component. After that, the
     * color only lands in _drawProp.backgroundColor, which paintGfx fills with.
     */
    public void setBackground(Color c) {
        if (_drawProp == null) {
            super.setBackground(c);
        } else {
            _drawProp.backgroundColor = c;
        }
    }

    public void setBackground(String colorString) {
        setBackground(RmaColor.parseColorString(colorString));
    }

    /**
     * Reads the component background, which setBackground stops changing once _drawProp exists;
     * getFillColorString reads the fill color from _drawProp.
     */
    public String getBackgroundString() {
        return RmaColor.color2String(getBackground());
    }

    /**
     * An unparsable string changes nothing. A parsed one sets both the component foreground and
     * textColor, which paintGfx draws text with.
     */
    public void setForeground(String colorString) {
        Color c = RmaColor.parseColorString(colorString);

        if (c == null)
            return;
        setForeground(c);
        _drawProp.textColor = c;
    }

    public String getForegroundString() {
        return RmaColor.color2String(getForeground());
    }

    // alias for the background methods
    public void setFillColor(Color c) {
        setBackground(c);
    }

    // alias for the background methods
    public void setFillColor(String colorString) {
        setBackground(colorString);
    }

    // alias for the background methods
    public Color getFillColor() {
        return _drawProp.backgroundColor;
    }

    // alias for the background methods
    public String getFillColorString() {
        return RmaColor.color2String(getFillColor());
    }

    /**
     * Sets the border visibility.
     *
     * @param state Boolean indicating whether the border should be painted
     */
    public void setBorderVisible(boolean state) {
        _drawProp.drawBorder = state;
    }

    /**
     * Sets the border visibility.
     *
     * @deprecated replaced by {@link #setBorderVisible(boolean state)}
     */
    @Deprecated
    public void setDrawBorderOn() {
        setBorderVisible(true);
    }

    /**
     * Sets the border visibility.
     * @deprecated replaced by {@link #setBorderVisible(boolean state)}
     */
    @Deprecated
    public void setDrawBorderOff() {
        setBorderVisible(false);
    }

    /**
     * Returns the state of the BorderVisible flag.
     * @return Whether the border is displayed.
     */
    public boolean isBorderVisible() {
        return _drawProp.drawBorder;
    }

    /**
     * Returns the state of the BorderVisible flag.
     * @return Whether the border is displayed.
     * @deprecated replaced by {@link #isBorderVisible()}
     */
    @Deprecated
    public boolean isBorderDrawn() {
        return isBorderVisible();
    }

    /**
     * Sets the border color using a color string.
     *
     * @param colorString String containing the color of the border line.
     */
    public void setBorderColor(String colorString) {
        _drawProp.borderColor = RmaColor.parseColorString(colorString);
    }

    /**
     * Sets the background visibility
     * @param state boolean indicating whether the background should be painted
     */
    public void setBackgroundVisible(boolean state) {
        _drawProp.drawBackground = state;
    }

    /**
     * Sets the background visibility
     * @deprecated replaced by {@link #setBackgroundVisible}
     */
    @Deprecated
    public void setDrawBackgroundOn() {
        setBackgroundVisible(true);
    }

    /**
     * Sets the background visibility
     * @deprecated replaced by {@link #setBackgroundVisible}
     */
    @Deprecated
    public void setDrawBackgroundOff() {
        setBackgroundVisible(false);
    }

    /**
     * Returns the state of the backgroundVisible flag.
     * @return Whether the background is filled.
     */
    public boolean isBackgroundVisible() {
        return _drawProp.drawBackground;
    }

    /**
     * Returns the state of the BackgroundVisible flag.
     * @return Whether the background is filled.
     * @deprecated replaced by {@link #isBackgroundVisible()}
     */
    @Deprecated
    public boolean isBackgroundDrawn() {
        return isBackgroundVisible();
    }

    /**
     * Set the weight for this label's border.
     * @param weight float weight of this label's border (set
     *                  to 0 for no border.
     */
    public void setBorderWeight(float weight) {
        _drawProp.borderWeight = weight;
    }

    /**
     * Get the weight of this label's border.
     *
     * @return float weight of this label's border
     *  0 means no border is drawn.
     */
    public float getBorderWeight() {
        return _drawProp.borderWeight;
    }

    /**
     * Set the fill pattern of this label.
     *
     * @param pattern String name of this label's fill pattern.
     */
    public void setFillPattern(String pattern) {
        _drawProp.fillPattern = RmaDrawConst.lookupFillPattern(pattern);
    }

    /**
     * Get the name of this label's fill pattern.
     *
     * @return String name of this label's fill pattern.
     */
    public String getFillPatternString() {
        return RmaDrawConst.lookupFillPatternName(_drawProp.fillPattern);
    }

    /**
     * Get the fill pattern of this label.
     *
     * @return int type of this label's fill pattern.
     */
    public int getFillPattern() {
        return _drawProp.fillPattern;
    }

    /**
     * Set the alignment of this label.
     *
     * @param alignment String name of this label's alignment.
     */
    public void setAlignment(String alignment) {
        // Any value other than left or right, including null, selects center.
        if ("left".equalsIgnoreCase(alignment))
            _drawProp.align = ALIGN_LEFT;
        else if ("right".equalsIgnoreCase(alignment))
            _drawProp.align = ALIGN_RIGHT;
        else
            _drawProp.align = ALIGN_CENTER;
    }

    /**
     * Get the name of this label's alignment.
     *
     * @return String alignment of this label.
     */
    public String getAlignmentString() {
        switch(_drawProp.align) {
            case ALIGN_LEFT:  return "left";
            case ALIGN_RIGHT: return "right";
            default:          return "center";
        }
    }

    /**
     * Get this label's alignment.
     *
     * @return int label alignment.
     */
    public int getAlignment() {
        return _drawProp.align;
    }

    /**
     * Set the rotation of this label.
     *
     * @param rotation rotation in degrees of this label.
     */
    public void setRotation(int rotation) {
        // Other values are reported on standard output and leave the rotation unchanged. The
        // three-argument constructor stores rot without this check.
        switch (rotation) {
        case ROTATE_0:
        case ROTATE_90:
        case ROTATE_180:
        case ROTATE_270:  _drawProp.rotation  = rotation; break;
        default:
            System.out.println("setRotation: invalid rotation " + rotation);
        }
    }

    /**
     * Get the rotation of this label.
     *
     * @return int rotation of this label in degrees.
     */
    public int getRotation() {
        return _drawProp.rotation;
    }

    /**
     * Set the spacing of this lable.
     *
     * @param space space between this label's text and its border.
     */
    public void setSpacing(int space) {
        _drawProp.space = space;
    }

    /**
     * Get this label's spacing.
     *
     * @return int space between this label's text and its border
     */
    public int getSpacing() {
        return _drawProp.space;
    }

    /**
     * Set this label's border style.
     *
     * @param style String name of label's border style
     */
    public void setBorderStyle(String style) {
        _drawProp.borderStyle = G2dLineProperties.lookupStyle(style);
    }

    /**
     * Get this label's border style.
     *
     * @return String border style rname of this label.
     */
    public String getBorderStyleString() {
        return G2dLineProperties.lookupStyleName(_drawProp.borderStyle);
    }

    /**
     * Revalidates the whole panel, since edited font or text can change this label's size.
     */
    class PropertiesOKListener implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {
            getG2dPanel().revalidate();
            getG2dPanel().repaint();
        }
    }

}
