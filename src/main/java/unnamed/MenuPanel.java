/*
 * Extends the inherited selection menu with a table of label and value rows drawn above its row of
 * items. labels and values are parallel vectors: each row has one entry in each, sharing an
 * itemId. computeLayout positions the table and layoutItems spreads the inherited items along the
 * bottom line. Focus lives in two indexes: selected for the bottom items and selectedIndex for
 * table rows. The navigation methods walk rows and items as one cycle and leave at most one index
 * non-negative. paintAll draws the frame, the items, the table text and a box around the focused
 * row's value.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuPanel extends SelectionMenu {
    /**
     * Vertical gap between rows, also used as the highlight margin. The constructor always sets it
     * to 2; its paddingY2 argument goes only to the superclass.
     */
    private int paddingY2;
    private Vector labels;
    private Vector values;
    private BitmapFont labelRenderer;
    private BitmapFont valueRenderer;
    private Font labelFont;
    private Font valueFont;
    private int labelColor;
    private int valueColor;
    private int labelHeight;
    private int valueHeight;
    private int rowHeight;
    /**
     * Gap between the label column and the value column, also used as the horizontal highlight
     * margin.
     */
    private int paddingX2;

    /**
     * Index into values of the focused table row, or -1 when focus is on the bottom items or
     * nowhere.
     */
    private int selectedIndex;

    public MenuPanel(int x, int y, int w, int h, int inset, int padding, boolean backgroundEnabled, int backgroundColor, boolean bevelOnTop, int paddingY2, int lineHeight, BitmapFont textPainter, int labelColor, BitmapFont labelRenderer, int valueColor, BitmapFont valueRenderer) {
        super(x, y, w, h, inset, padding, backgroundEnabled, backgroundColor, bevelOnTop, paddingY2, lineHeight, textPainter);
        this.paddingY2 = 2;
        this.labels = new Vector();
        this.values = new Vector();
        this.paddingX2 = 3;

        this.selected = -1;
        this.selectedIndex = -1;

        this.labelRenderer = labelRenderer;
        this.labelColor = labelColor;
        this.valueRenderer = valueRenderer;
        this.valueColor = valueColor;

        this.labelHeight = this.labelRenderer.getGlyphHeight();
        this.valueHeight = this.valueRenderer.getGlyphHeight();
        // Rows take the taller of the two glyph heights so that labels and values can both be
        // centred within a row.
        this.rowHeight = Math.max(this.labelHeight, this.valueHeight);
    }

    /**
     * Stores the caption and the value as two MenuItems with the same itemId at the same index,
     * then relayouts. Duplicate ids are accepted.
     */
    public void addItem(String caption, String value, int itemId) {
        MenuItem item = new MenuItem();
        item.itemId = itemId;
        item.label = caption;

        MenuItem valueItem = new MenuItem();
        valueItem.itemId = itemId;
        valueItem.label = value;
        
        this.labels.addElement(item);
        this.values.addElement(valueItem);
        
        this.computeLayout();
    }

    /**
     * Leaves selected and the layout as they are. Only the table and its focus are emptied.
     */
    public void clear() {
        this.labels.removeAllElements();
        this.values.removeAllElements();
        
        this.selectedIndex = -1;
    }

    /**
     * Relies on values being as long as labels. Only the first row with a matching id is changed,
     * and only then is the layout recomputed.
     */
    public void updateValue(int itemId, String value) {
        int count = this.labels.size();
        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem)this.values.elementAt(i);
            if (item.itemId == itemId) {
                item.label = value;
                
                this.computeLayout();
                break;
            }
        }
    }

    /**
     * Returns the value cell, not the label, of the focused row, or null when no row has focus.
     */
    public MenuItem getSelectedRow() {
        MenuItem item = null;
        if (this.selectedIndex != -1) {
            item = (MenuItem)this.values.elementAt(this.selectedIndex);
        }
        
        return item;
    }

    /**
     * Searches the inherited items and has no break, so with duplicate ids the last match wins.
     * With no match the focus stays as it was.
     */
    public void selectById(int itemId) {
        int count = this.items.size();
        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            if (item.itemId == itemId) {
                this.selected = i;
                this.selectedIndex = -1;
            }
        }
    }

    /**
     * Cycles items 0..count-1, then rows 0..rows-1, then back to item 0. Example: 2 items and 3
     * rows go selected 1, selectedIndex 0, 1, 2, selected 0. Without rows it wraps within the
     * items, and with nothing focused it stays that way.
     */
    public void selectNext() {
        int count = this.items.size();
        int rows = this.labels.size();
        if (this.selected != -1) {
            if (this.selected < count - 1) {
                ++this.selected;
            }
            else if (rows > 0) {
                this.selected = -1;
                this.selectedIndex = 0;
            }
            else {
                this.selected = 0;
            }
        }
        else if (this.selectedIndex != -1) {
            if (this.selectedIndex < rows - 1) {
                ++this.selectedIndex;
            }
            else {
                this.selectedIndex = -1;
                this.selected = 0;
            }
        }
        else {
            this.selected = -1;
            this.selectedIndex = -1;
        }
    }

    /**
     * Reverse of selectNext: item 0 goes to the last row, and row 0 goes to the last item. With no
     * rows, stepping back from item 0 leaves both indexes at -1.
     */
    public void selectPrevious() {
        int count = this.items.size();
        int rows = this.labels.size();
        if (this.selected != -1) {
            if (this.selected > 0) {
                --this.selected;
            }
            else {
                this.selected = -1;
                this.selectedIndex = rows - 1;
            }
        }
        else if (this.selectedIndex != -1) {
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
            else {
                this.selectedIndex = -1;
                this.selected = count - 1;
            }
        }
        else {
            this.selected = -1;
            this.selectedIndex = -1;
        }
    }

    /**
     * The order keeps the table text and highlight on top of the frame and the items.
     */
    public void paintAll(Graphics g) {
        this.paint(g);
        this.paintItems(g);
        this.paintText(g);
    }

    /**
     * Measures each item with the system font if one is set, otherwise with the bitmap painter,
     * and spreads the items with equal gaps. Example: usable width 180 and items 40 and 60 wide
     * give a gap of (180 - 100) / 3 = 26, so x = 36 and x = 102 with padding 10.
     */
    public void layoutItems() {
        int usableWidth = this.width - 2 * this.padding;
        int count = this.items.size();
        int totalWidth = 0;
        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            if (this.font != null) {
                item.itemWidth = this.font.stringWidth(item.label);
            }
            else {
                item.itemWidth = this.textPainter.getTextWidth(item.label);
            }
            item.itemHeight = this.lineHeight;
            totalWidth += item.itemWidth;
        }
        int gap = (usableWidth - totalWidth) / (count + 1);
        int x = this.padding + gap;
        // All items share one baseline row just above the bottom inset and paddingY.
        int y = this.height - this.inset - this.lineHeight - this.paddingY;
        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            item.itemX = x;
            item.itemY = y;
            x += item.itemWidth + gap;
        }
    }

    public void computeLayout() {
        // Gives the first row focus when nothing is focused, and clamps the row index after rows
        // have been removed.
        if (this.labels.size() > 0 && this.selectedIndex == -1 && this.selected == -1) {
            this.selectedIndex = 0;
        }
        else if (this.selectedIndex >= this.labels.size()) {
            this.selectedIndex = this.labels.size() - 1;
        }
        int maxLabelWidth = 0;
        int maxValueWidth = 0;
        int xMidpoint = 0;
        int count = this.labels.size();
        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem)this.labels.elementAt(i);
            item.itemHeight = this.labelHeight;
            item.itemWidth = (this.labelFont == null) ? this.labelRenderer.getTextWidth(item.label) : this.labelFont.stringWidth(item.label);
            maxLabelWidth = Math.max(maxLabelWidth, item.itemWidth);
            MenuItem valueItem = (MenuItem)this.values.elementAt(i);
            valueItem.itemHeight = this.valueHeight;
            // An empty value is measured as if it held "XXXX", so its highlight box still has a
            // visible width.
            if (valueItem.label.length() == 0) {
                valueItem.itemWidth = (this.valueFont == null) ? this.valueRenderer.getTextWidth("XXXX") : this.valueFont.stringWidth("XXXX");
            }
            else {
                valueItem.itemWidth = ((this.valueFont == null) ? this.valueRenderer.getTextWidth(valueItem.label) : this.valueFont.stringWidth(valueItem.label));
            }
            maxValueWidth = Math.max(maxValueWidth, valueItem.itemWidth);
        }
        maxValueWidth += 2 * this.paddingX2;
        // xMidpoint is where labels end (right-aligned) and values begin. By default it is half
        // the panel width.
        xMidpoint = this.width / 2;
        int halfUsableWidth = this.width / 2 - this.padding;
        // Moves the midpoint only when a column reaches half the usable width. Example:
        // halfUsableWidth 90, labels 100 and values 50: since 150 < 180 the pair is centred at 10
        // + 15 + 100 = 125. If they do not fit and the labels fit in half, the midpoint goes right
        // after the labels; otherwise it stays central.
        if (maxLabelWidth >= halfUsableWidth || maxValueWidth >= halfUsableWidth) {
            if (maxLabelWidth + maxValueWidth < 2 * halfUsableWidth) {
                xMidpoint = this.padding + (2 * halfUsableWidth - (maxLabelWidth + maxValueWidth)) / 2 + maxLabelWidth;
            }
            else if (maxLabelWidth < halfUsableWidth) {
                xMidpoint = this.padding + maxLabelWidth;
            }
        }
        int rowSpan = this.rowHeight;
        int rowCount = this.labels.size();
        // Height the rows need with paddingY2 around each, compared with the room left after three
        // insets, the bottom item line and two row gaps.
        int totalDesiredHeight = this.rowHeight * rowCount + rowCount * this.paddingY2 + this.paddingY2;
        int fullHeight = this.height - 2 * this.inset - this.lineHeight - 2 * this.paddingY2 - this.inset;
        int rowsTop = this.inset;
        int intraSpace = 0;
        if (totalDesiredHeight <= fullHeight) {
            // Spreads the rows evenly, but caps each gap at one row height and then centres the
            // whole block. Example: room 100 and 2 rows of 10: 26 > 10, so the gap is 10 and the
            // top offset is (100 - 20 - 10) / 2 = 35.
            intraSpace = (fullHeight - rowCount * this.rowHeight) / (rowCount + 1);
            int availSpace = intraSpace;
            if (intraSpace > rowSpan) {
                intraSpace = rowSpan;
                availSpace = (fullHeight - rowCount * this.rowHeight - (rowCount - 1) * rowSpan) / 2;
            }
            rowsTop += availSpace;
        }
        else {
            // When the rows do not fit they get the minimum gap, and rows beyond the bottom are
            // cut off by the clip in paintText.
            intraSpace = this.paddingY2;
            rowsTop += intraSpace;
        }
        int nextY = rowsTop;
        int count2 = this.labels.size();
        for (int j = 0; j < count2; ++j) {
            MenuItem itemLabel = (MenuItem)this.labels.elementAt(j);
            // Labels are right-aligned at the midpoint, values start paddingX2 + 1 pixels to its
            // right, and both are centred vertically in the row.
            itemLabel.itemX = xMidpoint - itemLabel.itemWidth;
            itemLabel.itemY = nextY + (rowSpan - this.labelHeight) / 2;
            MenuItem itemValue = (MenuItem)this.values.elementAt(j);
            itemValue.itemX = xMidpoint + this.paddingX2 + 1;
            itemValue.itemY = nextY + (rowSpan - this.valueHeight) / 2;
            nextY += rowSpan + intraSpace;
        }
    }

    public void paintText(Graphics g) {
        // The caller's clip is saved so it can be restored at the end. Drawing is clipped to the
        // panel interior, inside padding and inset.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.translate(this.x, this.y);
        g.setClip(this.padding, this.inset, this.width - (this.padding << 1), this.height - (this.inset << 1));
        int originalColor = g.getColor();
        g.setColor(this.labelColor);
        Font originalFont = null;
        if (this.labelFont != null) {
            originalFont = g.getFont();
            g.setFont(this.labelFont);
        }
        int count = this.labels.size();
        for (int i = 0; i < count; ++i) {
            MenuItem item = (MenuItem)this.labels.elementAt(i);
            if (this.labelFont == null) {
                this.labelRenderer.drawString(g, item.label, item.itemX, item.itemY, Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.drawString(item.label, item.itemX, item.itemY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The translation and font are changed between the two columns and restored after each, so
        // the value column gets its own font and colour.
        g.translate(-this.x, -this.y);
        if (this.labelFont != null) {
            g.setFont(originalFont);
        }
        if (this.valueFont != null) {
            originalFont = g.getFont();
            g.setFont(this.valueFont);
        }
        g.setColor(this.valueColor);
        g.translate(this.x, this.y);
        int count2 = this.values.size();
        for (int j = 0; j < count2; ++j) {
            MenuItem item = (MenuItem)this.values.elementAt(j);
            if (this.valueFont == null) {
                this.valueRenderer.drawString(g, item.label, item.itemX, item.itemY, Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.drawString(item.label, item.itemX, item.itemY, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.translate(-this.x, -this.y);
        if (this.valueFont != null) {
            g.setFont(originalFont);
        }
        // The highlight wraps the focused row's value and is drawn before the original clip comes
        // back, so it stays inside the interior.
        if (this.selectedIndex != -1) {
            this.paintHighlight(g, (MenuItem)this.values.elementAt(this.selectedIndex));
        }
        g.setColor(originalColor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void paintHighlight(Graphics g, MenuItem item) {
        int originalColor = g.getColor();
        g.setColor(this.highlightColor);
        g.translate(this.x, this.y);
        // The outer box reaches paddingX2 and paddingY2 beyond the item on each side.
        g.drawRect(item.itemX - this.paddingX2, item.itemY - this.paddingY2, item.itemWidth + (this.paddingX2 << 1), item.itemHeight + (this.paddingY2 << 1));
        // inner frame in the highlight color at half brightness
        int disabledHighlightColor = (this.highlightColor & 0xFF0000) >> 1 & 0xFF0000 | (this.highlightColor & 0xFF00) >> 1 & 0xFF00 | (this.highlightColor & 0xFF) >> 1;
        // Example: 0xFF8040 halves channel by channel to 0x7F4020.
        g.setColor(disabledHighlightColor);
        // One pixel inside the outer box on every side, so its size shrinks by 2.
        g.drawRect(item.itemX - this.paddingX2 + 1, item.itemY - this.paddingY2 + 1, item.itemWidth + 2 * this.paddingX2 - 2, item.itemHeight + 2 * this.paddingY2 - 2);
        g.translate(-this.x, -this.y);
        g.setColor(originalColor);
    }
}
