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

/**
 * Shows every page as a thumbnail in rows that wrap to the panel width. A background thread
 * renders the thumbnails, and paint records where each page landed.
 */
public class ThumbnailPanel extends JPanel implements Runnable, Scrollable, ImageObserver {

    PDFFile pdfFile;
    Image[] pageImages;
    int margin = 2;
    int cellHeight = 110 + margin;
    /**
     * Integer division gives 110 * 4 / 3 = 146. This is the starting width cap; run replaces it
     * with the width of the first rendered thumbnail.
     */
    int thumbnailWidth = (cellHeight - margin) * 4 / 3;
    /**
     * Set by paint to each cell's x offset, where 0 marks the start of a row. handleClick and
     * setCurrentPage count rows by these zeros.
     */
    int[] pageX;
    Thread loader;
    int currentPage = -1;
    int[] selected;
    /**
     * Page index that paint asks the loader to render next, or -1 for none.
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
        if (pdffile != null) {
            int i = pdffile.getNumPages();
            pageImages = new Image[i];
            pageX = new int[i];
            selected = new int[i];
            setPreferredSize(new Dimension(thumbnailWidth, 200));
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent mouseevent) {
                    handleClick(mouseevent, mouseevent.getX(), mouseevent.getY());
                }
            });
            loader = new Thread(this);
            loader.setName(getClass().getName());
            loader.start();
        } else {
            pageImages = new Image[0];
            setPreferredSize(new Dimension(thumbnailWidth, 200));
        }
    }

    /**
     * Runs until every slot has an image or stop clears loader. It starts at the page paint asked
     * for, otherwise it continues past the last page rendered.
     */
    public void run() {
        int i = 0;
        while (loader == Thread.currentThread()) {
            int j = cellHeight - margin;
            if (pendingPage >= 0) {
                i = pendingPage;
                pendingPage = -1;
            }
            // Find the next page that has no thumbnail yet
            int k = pageImages.length;
            // k limits the scan to one pass over all slots. With zero pages k starts at 0, and
            // pageImages is never indexed.
            while (k > 0 && pageImages[i] != null) {
                k--;
                i++;
                if (i >= pageImages.length) {
                    i = 0;
                }
            }
            if (k == 0) {
                break;
            }
            // Page numbers passed to getPage start at 1, slot indexes at 0.
            int l = i + 1;
            try {
                PDFPage pdfpage = pdfFile.getPage(l, true);
                // Width follows the aspect ratio at height 110, e.g. ceil(110 * 0.75) = 83. A
                // wider result is capped and the height shrunk: aspect 2 gives 146 by ceil(146 /
                // 2) = 73.
                int i1 = (int) Math.ceil(j * pdfpage.getAspectRatio());
                if (i1 > thumbnailWidth) {
                    i1 = thumbnailWidth;
                    j = (int) Math.ceil(i1 / pdfpage.getAspectRatio());
                }
                int k1 = i;
                pageImages[k1] = pdfpage.getImage(i1, j, null, this, true, true);
                if (firstLoad) {
                    firstLoad = false;
                    setThumbnailWidth(i1);
                }
                repaint();
                pdfpage = null;
            } catch (Exception _ex) {
                int l1 = cellHeight - margin;
                int j2 = l1;
                PDFPage pdfpage1 = pdfFile.getPage(l, false);
                if (pdfpage1 != null) {
                    j2 = (int) Math.ceil((cellHeight - margin) * pdfpage1.getAspectRatio());
                }
                pageImages[i] = new BufferedImage(j2, l1, 2);
                Graphics g = pageImages[i].getGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, j2, l1);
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
        loader = null;
    }

    public void setThumbnailWidth(int i) {
        thumbnailWidth = i;
    }

    public void handleClick(MouseEvent mouseevent, int i, int j) {
        int k = -1;
        // Row under the click, e.g. y = 230 gives row 2.
        int l = j / cellHeight;
        boolean flag = mouseevent.isControlDown();
        boolean flag1 = mouseevent.isShiftDown();
        int i1 = -1;
        int j1 = -1;
        if (flag1) {
            flag = false;
        }
        if (selectionLocked) {
            flag1 = false;
            flag = false;
        }
        // A plain click clears all selections. Shift instead takes the lowest selected page as the
        // range anchor.
        for (int k1 = 0; k1 < pageX.length; k1++) {
            if (flag || flag1) {
                if (flag1 && i1 < 0 && selected[k1] == 1) {
                    i1 = k1;
                } else {
                    continue;
                }
            } else {
                selected[k1] = 0;
            }
        }

        for (int l1 = 0; l1 < pageX.length; l1++) {
            // The hit is the first page in the clicked row whose right edge lies past x.
            if (pageX[l1] == 0) {
                k++;
            }
            if (l != k) {
                continue;
            }
            if (pageX[l1] + (pageImages[l1] != null ? pageImages[l1].getWidth(null) : thumbnailWidth) <= i) {
                continue;
            }
            if (flag) {
                if (selected[l1] == 1) {
                    selected[l1] = 0;
                } else if (!singleSelect) {
                    // Ctrl will not select the last unselected page in multi-select mode.
                    if (getSelectedCount() + 1 < selected.length) {
                        selected[l1] = 1;
                    }
                } else {
                    selected[l1] = 1;
                }
            } else {
                selected[l1] = 1;
                j1 = l1;
            }
            if (!flag1) {
                repaint();
            } else if (j1 == i1) {
                repaint();
            }
            break;
        }

        if (flag1 && i1 >= 0 && j1 >= 0 && j1 != i1) {
            boolean flag2 = false;
            if (i1 > j1) {
                int i2 = j1;
                j1 = i1;
                i1 = i2;
                flag2 = true;
            }
            // A range covering every page loses its clicked end. With 5 pages, anchor 0 and a
            // click on 4, pages 0 to 3 end selected.
            if (!singleSelect && j1 - i1 + 1 == selected.length) {
                if (flag2) {
                    selected[i1] = 0;
                    i1++;
                    selected[i1] = 1;
                } else {
                    selected[j1] = 0;
                    j1--;
                    selected[j1] = 1;
                }
            }
            // The end is exclusive because that page is already selected.
            for (int k2 = i1; k2 < j1; k2++) {
                selected[k2] = 1;
            }

            i1 = -1;
            j1 = -1;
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
        int i = 0;
        for (int j = 0; j < selected.length; j++) {
            if (selected[j] != 0) {
                i++;
            }
        }

        return i;
    }

    public void setCurrentPage(int i) {
        if (currentPage != i) {
            if (i >= 0 && (getParent() instanceof JViewport)) {
                // The row's y grows by cellHeight per row start up to page i, so a page in the
                // third row gives y = 224.
                int j = -cellHeight;
                for (int k = 0; k <= i; k++) {
                    if (pageX[k] == 0) {
                        j += cellHeight;
                    }
                }

                scrollRectToVisible(new Rectangle(pageX[i], j, pageImages[i] != null ? pageImages[i].getWidth(null) : thumbnailWidth, cellHeight));
            }
            currentPage = i;
            repaint();
        }
    }

    public void goToPage(int i) {
        setCurrentPage(i);
        SwingUtilities.invokeLater(new PageJumper(i));
    }

    public void paint(Graphics g) {
        int i = 0;
        int j = 0;
        int k = 0;
        Rectangle rectangle = g.getClipBounds();
        g.setColor(Color.gray);
        int i1 = getWidth();
        g.fillRect(0, 0, i1, getHeight());
        if (pageImages == null) {
            return;
        }
        if (pageImages.length == 0) {
            return;
        }
        for (int j1 = 0; j1 < pageImages.length; j1++) {
            int k1 = thumbnailWidth + 2;
            if (pageImages[j1] != null) {
                k1 = pageImages[j1].getWidth(null) + 2;
            }
            // The i != 0 check keeps a cell wider than the panel on its own row.
            if (i + k1 > i1 && i != 0) {
                i = 0;
                j += cellHeight;
            }
            if (rectangle.intersects(new Rectangle(i, j, k1, cellHeight))) {
                if (pageImages[j1] != null) {
                    g.drawImage(pageImages[j1], i + 1, j + 1, this);
                } else {
                    // A visible unrendered page becomes the loader's next target, unless a request
                    // is already waiting.
                    if (pendingPage == -1) {
                        pendingPage = j1;
                    }
                    g.setColor(Color.lightGray);
                    g.fillRect(i + 1, j + 1, k1 - margin, cellHeight - margin);
                    g.setColor(Color.darkGray);
                    g.drawRect(i + 1, j + 1, (k1 - margin) - 1, (cellHeight - margin) - 1);
                }
                if (selected[j1] == 1) {
                    g.setColor(Color.red);
                    g.drawRect(i, j, k1 - 1, cellHeight - 1);
                    g.drawRect(i + 1, j + 1, k1 - 3, cellHeight - 3);
                }
            }
            // Recorded for every page, drawn or not, because clicks and scrolling read it.
            pageX[j1] = i;
            i += k1;
            if (i > k) {
                k = i;
            }
        }

        if (k == 0) {
            k = thumbnailWidth;
        }
        Dimension dimension = getPreferredSize();
        // Revalidate only on a change, because revalidating triggers another layout and paint.
        if (dimension.height != j + cellHeight || dimension.width != k) {
            setPreferredSize(new Dimension(k, j + cellHeight));
            revalidate();
        }
    }

    // Keep receiving updates until the image is complete, failed or aborted
    public boolean imageUpdate(Image image, int i, int j, int k, int l, int i1) {
        // 0xe0 covers ALLBITS (0x20), ERROR (0x40) and ABORT (0x80).
        return (i & 0xe0) == 0;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle rectangle, int i, int j) {
        // Scrolls by whole rows, at least one. A 300-pixel view moves 2 * 112 = 224.
        return Math.max(cellHeight, (rectangle.height / cellHeight) * cellHeight);
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        // Tracking the width makes paint wrap rows to the visible width, so only vertical
        // scrolling remains.
        return true;
    }

    public int getScrollableUnitIncrement(Rectangle rectangle, int i, int j) {
        return cellHeight;
    }

    class PageJumper implements Runnable {

        int page;

        public PageJumper(int i) {
            page = i;
        }

        public void run() {
            if (pageChangeListener != null) {
                pageChangeListener.gotoPage(page);
            }
        }
    }

}
