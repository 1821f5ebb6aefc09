/*
 * Drives ThumbnailPanel over blank PDFs made by Pdfs and opened with PDFFile. The tests check
 * thumbnail sizes and the row layout, stopping the background loader, and click selection under
 * ctrl, shift, singleSelect and selectionLocked. They also check goToPage scrolling inside a
 * JScrollPane, the page-change listener and the scroll increments. The package-visible fields
 * loader, pageImages, pageX and selected are read directly. Positions exist only after a paint, so
 * each layout-dependent test paints first.
 */
package app.pdf.merge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.sun.pdfview.PDFFile;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ThumbnailPanelTest {

    /**
     * The panel's loader thread is already set after construction, which the stop case relies on.
     */
    private static ThumbnailPanel open(Rectangle... pages) throws Exception {
        String path = Pdfs.pdf("thumbs", (writer, page) -> { }, pages);
        return new ThumbnailPanel(new PDFFile(ByteBuffer.wrap(Files.readAllBytes(Path.of(path)))));
    }

    private static ThumbnailPanel loaded(Rectangle... pages) throws Exception {
        ThumbnailPanel panel = open(pages);
        // Waits up to 30 seconds for the page images; join returns quietly on timeout, so later
        // assertions fail instead.
        panel.loader.join(30000);
        return panel;
    }

    /** Lays the panel out at that width as paint does. */
    private static void paint(ThumbnailPanel panel, int width) {
        // paint takes the panel's own size and the clip, so both are set to the same width.
        panel.setSize(width, 400);
        Graphics2D g = new BufferedImage(width, 400, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setClip(0, 0, width, 400);
        panel.paint(g);
    }

    @Test
    public void thumbnailsKeepEachPagesShapeAndWrapInRows() throws Exception {
        ThumbnailPanel panel = loaded(PageSize.A4, PageSize.A4.rotate(), PageSize.A4);
        int[][] sizes = new int[3][];
        for (int i = 0; i < 3; i++) {
            Image image = panel.pageImages[i];
            sizes[i] = new int[] {image.getWidth(null), image.getHeight(null)};
        }
        // Every thumbnail is 78 wide, and its height follows the page's shape: 110 for portrait
        // A4, 56 for the rotated page.
        assertArrayEquals(new int[][] {{78, 110}, {78, 56}, {78, 110}}, sizes);
        // Slots are 80 wide, so at width 170 two fit per row (160): page 1 sits at x 80 and page 2
        // wraps to x 0. The preferred size is 160 wide by two rows of 112 = 224.
        paint(panel, 170);
        assertArrayEquals(new int[] {0, 80, 0}, panel.pageX);
        assertEquals(new Dimension(160, 224), panel.getPreferredSize());

        // With 40 pages and an immediate stop, the loader must end, and the last page must never
        // have been rendered.
        ThumbnailPanel stopped = open(Pdfs.portraits(40));
        Thread loader = stopped.loader;
        stopped.stop();
        loader.join(30000);
        assertFalse(loader.isAlive());
        assertNull(stopped.pageImages[39]);
    }

    private static void click(ThumbnailPanel panel, int page, int modifiers) {
        // x = page * 80 + 10 falls inside that page's slot in the first row, which needs all pages
        // on one row; hence the 500-wide paint.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, modifiers, page * 80 + 10, 10, 1, false));
    }

    private static String selected(ThumbnailPanel panel) {
        return Arrays.toString(panel.selected);
    }

    @Test
    public void clicksSelectPagesByTheRules() throws Exception {
        ThumbnailPanel panel = loaded(Pdfs.portraits(5));
        paint(panel, 500);
        int ctrl = InputEvent.CTRL_DOWN_MASK;
        int shift = InputEvent.SHIFT_DOWN_MASK;
        // A plain click replaces the selection.
        click(panel, 3, 0);
        click(panel, 1, 0);
        assertEquals("[0, 1, 0, 0, 0]", selected(panel));
        // Ctrl toggles the clicked page on and then off again.
        click(panel, 3, ctrl);
        assertEquals("[0, 1, 0, 1, 0]", selected(panel));
        click(panel, 3, ctrl);
        assertEquals("[0, 1, 0, 0, 0]", selected(panel));
        // Shift extends from the plainly clicked page 1 to page 3.
        click(panel, 3, shift);
        assertEquals("[0, 1, 1, 1, 0]", selected(panel));
        click(panel, 0, ctrl);
        click(panel, 4, ctrl);
        assertEquals("ctrl never selects the last unselected page", "[1, 1, 1, 1, 0]", selected(panel));
        click(panel, 0, 0);
        click(panel, 4, shift);
        assertEquals("a range over every page loses its clicked end", "[1, 1, 1, 1, 0]", selected(panel));
        assertEquals(4, panel.getSelectedCount());
        panel.clearSelection();
        assertEquals(0, panel.getSelectedCount());

        // With singleSelect set, a shift range from page 4 to page 0 selects all five pages.
        panel.singleSelect = true;
        click(panel, 4, 0);
        click(panel, 0, shift);
        assertEquals("[1, 1, 1, 1, 1]", selected(panel));
        panel.selectionLocked = true;
        click(panel, 2, ctrl);
        assertEquals("a locked selection takes every click as plain", "[0, 0, 1, 0, 0]", selected(panel));
    }

    @Test
    public void goToPageScrollsToItsRowAndTellsTheListener() throws Exception {
        ThumbnailPanel panel = loaded(Pdfs.portraits(6));
        JScrollPane scrollPane = new JScrollPane(panel);
        // Lays out the viewport first, so the panel is painted at the viewport's width: two slots
        // per row, putting pages 4 and 5 in the third row.
        scrollPane.setSize(200, 140);
        scrollPane.doLayout();
        paint(panel, scrollPane.getViewport().getWidth());
        scrollPane.getViewport().doLayout();
        List<String> calls = new ArrayList<>();
        // Records each page reported and whether the call ran on the event thread.
        panel.setPageChangeListener(page -> calls.add(page + " " + SwingUtilities.isEventDispatchThread()));
        panel.goToPage(4);
        // An empty invokeAndWait returns only after the events queued before it, including the
        // listener call, have run.
        SwingUtilities.invokeAndWait(() -> { });
        // Page 4 starts the third row, at y = 224.
        assertEquals(0, panel.pageX[4]);
        assertTrue(scrollPane.getViewport().getViewRect().contains(new java.awt.Rectangle(0, 224, 80, 112)));
        assertEquals(List.of("4 true"), calls);
        // Checked at once, so setCurrentPage scrolls without a pass through the event queue.
        panel.setCurrentPage(0);
        assertEquals(0, scrollPane.getViewport().getViewPosition().y);
        // After this, neither setCurrentPage(0) nor goToPage(2) adds to calls.
        panel.removePageChangeListener(null);
        panel.goToPage(2);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of("4 true"), calls);
        // Block increments are whole rows of 112: a 300-high view gives two rows (224), and a
        // 50-high view still gets one row.
        assertEquals(224, panel.getScrollableBlockIncrement(new java.awt.Rectangle(0, 0, 100, 300), 1, 1));
        assertEquals(112, panel.getScrollableBlockIncrement(new java.awt.Rectangle(0, 0, 100, 50), 1, 1));
        assertEquals(112, panel.getScrollableUnitIncrement(null, 1, 1));
        // Tracking the viewport width lets rows rewrap when the viewport is resized.
        assertTrue(panel.getScrollableTracksViewportWidth());
    }
}
