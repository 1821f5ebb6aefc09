/*
 * Shows the pages of a PDFFile as a grid of thumbnails in a scrollable Swing panel, rendering them
 * on a background thread. The loader thread fills pageImages one page at a time, while paint lays
 * cells out in rows that wrap at the panel width, records each cell's left edge in pageX and names
 * the first visible missing page in pendingPage so the loader renders it next. handleClick and
 * setCurrentPage read pageX back, so they follow the layout of the last paint. Selection lives in
 * selected, and goToPage reports page changes to the listener later on the event thread through
 * PageJumper.
 */
package app.pdf.merge;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PageChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class ThumbnailPanel extends JPanel implements Runnable, Scrollable, ImageObserver {

    PDFFile pdfFile;
    Image[] pageImages;
    int margin = 2;
    /**
     * Cells are 112 pixels tall including the 2-pixel margin; thumbnailWidth starts at 110 * 4 / 3
     * = 146 in integer math, and the loader later replaces it with the first rendered width.
     */
    int cellHeight = 110 + margin;
    int thumbnailWidth = (cellHeight - margin) * 4 / 3;
    int[] pageX;
    Thread loader;
    int currentPage = -1;
    /**
     * Holds 1 for a selected page and 0 otherwise, indexed from 0.
     */
    int[] selected;
    /**
     * Written by paint on the event thread and read and reset by the loader thread; -1 means no
     * request.
     */
    int pendingPage = -1;
    boolean firstLoad = true;
    public boolean singleSelect = false;
    public boolean selectionLocked = false;
    PageChangeListener pageChangeListener;

    public ThumbnailPanel() {
    }

    public ThumbnailPanel(PDFFile pdffile) {
        pdfFile = pdffile;
        // With a null file no thread is started and pageImages is empty, so paint draws only the
        // gray background; pageX and selected stay null.
        if (pdffile != null) {
            int pageCount = pdffile.getNumPages();
            pageImages = new Image[pageCount];
            pageX = new int[pageCount];
            selected = new int[pageCount];
            setPreferredSize(new Dimension(thumbnailWidth, 200));
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent mouseevent) {
                    handleClick(mouseevent, mouseevent.getX(), mouseevent.getY());
                }
            });
            // The thread starts at the end of the constructor, after the arrays it fills exist.
            loader = new Thread(this);
            loader.setName(getClass().getName());
            loader.start();
        } else {
            pageImages = new Image[0];
            setPreferredSize(new Dimension(thumbnailWidth, 200));
        }
    }

    public void run() {
        int index = 0;
        // The loop ends when stop() clears loader or when every page has an image; both paths then
        // set pdfFile to null.
        while (loader == Thread.currentThread()) {
            int height = cellHeight - margin;
            if (pendingPage >= 0) {
                // A page requested by paint becomes the start of the next scan, so visible cells
                // are rendered before the rest.
                index = pendingPage;
                pendingPage = -1;
            }
            // Find the next page that has no thumbnail yet
            int remaining = pageImages.length;
            // remaining limits the scan to one pass over all slots. With zero pages remaining
            // starts at 0, and pageImages is never indexed.
            while (remaining > 0 && pageImages[index] != null) {
                // The scan wraps past the last page to index 0; with three pages, only index 0
                // empty and a start at 2, it moves from 2 to 0 and stops there.
                remaining--;
                index++;
                if (index >= pageImages.length) {
                    index = 0;
                }
            }
            if (remaining == 0) {
                break;
            }
            int pageNumber = index + 1;
            try {
                PDFPage page = pdfFile.getPage(pageNumber, true);
                // Height is fixed at 110 and width follows the aspect ratio: 0.75 gives ceil(82.5)
                // = 83. A ratio of 1.5 would give 165, over 146, so width is clamped to 146 and
                // height becomes ceil(146 / 1.5) = 98.
                int width = (int) Math.ceil(height * page.getAspectRatio());
                if (width > thumbnailWidth) {
                    width = thumbnailWidth;
                    height = (int) Math.ceil(width / page.getAspectRatio());
                }
                pageImages[index] = page.getImage(width, height, null, this, true, true);
                // The first rendered width becomes thumbnailWidth, which paint then uses for cells
                // still without an image.
                if (firstLoad) {
                    firstLoad = false;
                    setThumbnailWidth(width);
                }
                repaint();
            } catch (Exception _ex) {
                // On any render failure the slot gets a white image of full cell height, square if
                // the page cannot be fetched, so the scan never retries that page.
                int blankHeight = cellHeight - margin;
                int blankWidth = blankHeight;
                PDFPage page = pdfFile.getPage(pageNumber, false);
                if (page != null) {
                    blankWidth = (int) Math.ceil((cellHeight - margin) * page.getAspectRatio());
                }
                pageImages[index] = new BufferedImage(blankWidth, blankHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics g = pageImages[index].getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, blankWidth, blankHeight);
            }
        }
        pdfFile = null;
    }

    public void setPageChangeListener(PageChangeListener pagechangelistener) {
        pageChangeListener = pagechangelistener;
    }

    public void removePageChangeListener(PageChangeListener pagechangelistener) {
        pageChangeListener = null;
    }

    public void stop() {
        // The loader sees the null on its next loop check, so the page being rendered is finished
        // first.
        loader = null;
    }

    public void setThumbnailWidth(int width) {
        thumbnailWidth = width;
    }

    public void handleClick(MouseEvent mouseevent, int x, int y) {
        int row = -1;
        // Rows are cellHeight apart, so with cellHeight 112 a click at y = 230 falls in row 2, the
        // third row.
        int clickedRow = y / cellHeight;
        boolean ctrl = mouseevent.isControlDown();
        boolean shift = mouseevent.isShiftDown();
        int anchor = -1;
        int clicked = -1;
        // Shift wins over Ctrl, and selectionLocked turns both off so every click is a plain
        // single selection.
        if (shift) {
            ctrl = false;
        }
        if (selectionLocked) {
            shift = false;
            ctrl = false;
        }
        // A plain click clears every page first; with Shift the anchor becomes the lowest selected
        // page, and with Ctrl nothing changes here.
        for (int i = 0; i < pageX.length; i++) {
            if (ctrl || shift) {
                if (shift && anchor < 0 && selected[i] == 1) {
                    anchor = i;
                } else {
                    continue;
                }
            } else {
                selected[i] = 0;
            }
        }

        // Each cell with pageX 0 starts a new row; the hit is the first cell in the clicked row
        // whose right edge passes x, and a click past a row's last cell hits nothing.
        for (int i = 0; i < pageX.length; i++) {
            if (pageX[i] == 0) {
                row++;
            }
            if (clickedRow != row) {
                continue;
            }
            if (pageX[i] + (pageImages[i] != null ? pageImages[i].getWidth(null) : thumbnailWidth) <= x) {
                continue;
            }
            if (ctrl) {
                if (selected[i] == 1) {
                    selected[i] = 0;
                } else if (!singleSelect) {
                    // In multi-select mode Ctrl adds a page only while another stays unselected:
                    // with 5 pages and 3 selected, 3 + 1 < 5 allows a fourth, but a fifth is
                    // refused.
                    if (getSelectedCount() + 1 < selected.length) {
                        selected[i] = 1;
                    }
                } else {
                    selected[i] = 1;
                }
            } else {
                selected[i] = 1;
                clicked = i;
            }
            if (!shift) {
                repaint();
            } else if (clicked == anchor) {
                repaint();
            }
            break;
        }

        // A range needs an existing anchor and a hit on a different page; the ends are swapped so
        // anchor holds the lower index.
        if (shift && anchor >= 0 && clicked >= 0 && clicked != anchor) {
            boolean swapped = false;
            if (anchor > clicked) {
                int swap = clicked;
                clicked = anchor;
                anchor = swap;
                swapped = true;
            }
            // A range covering every page is cut by one at the clicked end: with 4 pages, anchor 0
            // and a shift-click on 3, page 3 is cleared and pages 0 to 2 end up selected.
            if (!singleSelect && clicked - anchor + 1 == selected.length) {
                if (swapped) {
                    selected[anchor] = 0;
                    anchor++;
                    selected[anchor] = 1;
                } else {
                    selected[clicked] = 0;
                    clicked--;
                    selected[clicked] = 1;
                }
            }
            // clicked itself was already set in the hit loop, so filling up to clicked - 1
            // completes the range.
            for (int i = anchor; i < clicked; i++) {
                selected[i] = 1;
            }

            anchor = -1;
            clicked = -1;
            repaint();
        } else {
            repaint();
        }
    }

    public void clearSelection() {
        for (int i = 0; i < pageX.length; i++) {
            selected[i] = 0;
        }

        repaint();
    }

    public int getSelectedCount() {
        int count = 0;
        for (int j = 0; j < selected.length; j++) {
            if (selected[j] != 0) {
                count++;
            }
        }

        return count;
    }

    public void setCurrentPage(int page) {
        if (currentPage != page) {
            // Scrolling needs a non-negative page below pageX.length and a JViewport parent; a
            // negative page is still stored as currentPage.
            if (page >= 0 && (getParent() instanceof JViewport)) {
                // The row's y grows by cellHeight per row start up to that page, so a page in the
                // third row gives y = 224.
                int y = -cellHeight;
                for (int k = 0; k <= page; k++) {
                    if (pageX[k] == 0) {
                        y += cellHeight;
                    }
                }

                scrollRectToVisible(new Rectangle(pageX[page], y, pageImages[page] != null ? pageImages[page].getWidth(null) : thumbnailWidth, cellHeight));
            }
            currentPage = page;
            repaint();
        }
    }

    public void goToPage(int page) {
        setCurrentPage(page);
        // currentPage changes at once, but the listener is called later on the event thread
        // through PageJumper.
        SwingUtilities.invokeLater(new PageJumper(page));
    }

    public void paint(Graphics g) {
        int x = 0;
        int y = 0;
        int widest = 0;
        Rectangle clip = g.getClipBounds();
        g.setColor(Color.gray);
        int panelWidth = getWidth();
        g.fillRect(0, 0, panelWidth, getHeight());
        if (pageImages == null) {
            return;
        }
        if (pageImages.length == 0) {
            return;
        }
        for (int i = 0; i < pageImages.length; i++) {
            // A cell is the rendered image's width plus the margin, or thumbnailWidth plus the
            // margin while the image is missing.
            int cellWidth = thumbnailWidth + margin;
            if (pageImages[i] != null) {
                cellWidth = pageImages[i].getWidth(null) + margin;
            }
            // The x != 0 check keeps a cell wider than the panel on its own row.
            if (x + cellWidth > panelWidth && x != 0) {
                x = 0;
                y += cellHeight;
            }
            // Only cells meeting the clip are drawn, but pageX is updated for every page.
            if (clip.intersects(new Rectangle(x, y, cellWidth, cellHeight))) {
                if (pageImages[i] != null) {
                    g.drawImage(pageImages[i], x + 1, y + 1, this);
                } else {
                    // Only the first empty cell painted is requested, and only when no request is
                    // already pending.
                    if (pendingPage == -1) {
                        pendingPage = i;
                    }
                    g.setColor(Color.lightGray);
                    g.fillRect(x + 1, y + 1, cellWidth - margin, cellHeight - margin);
                    g.setColor(Color.darkGray);
                    g.drawRect(x + 1, y + 1, (cellWidth - margin) - 1, (cellHeight - margin) - 1);
                }
                // A selected page gets a two-pixel red border drawn inside its cell.
                if (selected[i] == 1) {
                    g.setColor(Color.red);
                    g.drawRect(x, y, cellWidth - 1, cellHeight - 1);
                    g.drawRect(x + 1, y + 1, cellWidth - 3, cellHeight - 3);
                }
            }
            pageX[i] = x;
            x += cellWidth;
            if (x > widest) {
                widest = x;
            }
        }

        if (widest == 0) {
            widest = thumbnailWidth;
        }
        Dimension dimension = getPreferredSize();
        // With cells 148 wide in a 320-pixel panel, the third cell wraps to y = 112, so the
        // preferred size becomes 296 by 224; revalidate runs only when that size changes.
        if (dimension.height != y + cellHeight || dimension.width != widest) {
            setPreferredSize(new Dimension(widest, y + cellHeight));
            revalidate();
        }
    }

    // Keep receiving updates until the image is complete, failed or aborted
    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        return (infoflags & (ALLBITS | ERROR | ABORT)) == 0;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Block scrolling moves by whole rows: a 300-pixel view gives (300 / 112) * 112 = 224, and
        // a view under one row high still moves 112.
        return Math.max(cellHeight, (visibleRect.height / cellHeight) * cellHeight);
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        // Tracking the viewport width makes the panel as wide as the view, so paint wraps rows to
        // it; height is not tracked, which allows vertical scrolling.
        return true;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return cellHeight;
    }

    /**
     * Carries a page number to the event thread and hands it to pageChangeListener if one is set
     * at the time it runs.
     */
    class PageJumper implements Runnable {

        int page;

        public PageJumper(int page) {
            this.page = page;
        }

        public void run() {
            if (pageChangeListener != null) {
                pageChangeListener.gotoPage(page);
            }
        }
    }

}
