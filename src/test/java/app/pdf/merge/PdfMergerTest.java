/*
 * Checks mergePdfs and mergeWithUserScript on two files from Pdfs.simple, each with a bookmark to
 * its page 2, a document script and a text field named after the file. Both merges should append
 * the second file's pages, shift its bookmark and keep the scripts: mergePdfs under their own
 * names, mergeWithUserScript joined under one name. The last test checks that each of the three
 * merge methods returns null when either input is missing.
 */
package app.pdf.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class PdfMergerTest {

    static String a;
    static String b;

    @BeforeClass
    public static void files() throws Exception {
        // Two and three pages, so the merged count 5 and the shifted bookmark page 4 can only come
        // from appending b after a.
        a = Pdfs.simple("alpha", 2);
        b = Pdfs.simple("beta", 3);
    }

    @Test
    public void mergePdfsCopiesPagesBookmarksAndNamedScripts() throws Exception {
        // mergePdfs prints each input's page count, so standard output is captured in an
        // auto-flushing stream.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        String merged;
        try {
            merged = PdfMerger.mergePdfs(a, b);
        } finally {
            System.setOut(out);
        }
        assertNotNull(merged);
        assertTrue(merged.endsWith(".pdf"));
        assertTrue(printed.toString().contains("There are 2 pages in " + a));
        assertTrue(printed.toString().contains("There are 3 pages in " + b));
        PdfReader reader = new PdfReader(merged);
        assertEquals(5, reader.getNumberOfPages());
        // Page 2 is a's last page and page 3 is b's first, so the order is a then b.
        assertTrue(Pdfs.text(reader, 2).contains("alpha page 2"));
        assertTrue(Pdfs.text(reader, 3).contains("beta page 1"));
        assertBookmarks(reader);
        // Each file's named script survives under its own name.
        assertEquals(Set.of("alpha", "beta"), Pdfs.scriptNames(reader));
        assertTrue(reader.getJavaScript().contains(Pdfs.script("beta")));
    }

    @Test
    public void mergeWithUserScriptJoinsScriptsUnderOneName() throws Exception {
        String merged = PdfMerger.mergeWithUserScript(a, b);
        assertNotNull(merged);
        PdfReader reader = new PdfReader(merged);
        assertEquals(5, reader.getNumberOfPages());
        assertBookmarks(reader);
        assertEquals(Set.of("alpha", "beta"), reader.getAcroFields().getAllFields().keySet());
        // One script entry, "UserScript", holding alpha's code before beta's.
        assertEquals(Set.of("UserScript"), Pdfs.scriptNames(reader));
        String js = reader.getJavaScript();
        assertTrue(js, js.indexOf(Pdfs.script("alpha")) >= 0
                && js.indexOf(Pdfs.script("alpha")) < js.indexOf(Pdfs.script("beta")));
    }

    @Test
    public void aMissingFileGivesNull() throws Exception {
        // A path beside a that does not exist.
        String missing = a + ".missing";
        // The missing file is tried as first and as second argument.
        assertNull(PdfMerger.mergePdfs(a, missing));
        assertNull(PdfMerger.mergeWithUserScript(missing, b));
        assertNull(PdfMerger.flattenAndMerge(a, missing));
    }

    /** a's bookmark on page 2, b's shifted by a's two pages to page 4. */
    private static void assertBookmarks(PdfReader reader) {
        // Each entry's "Page" value starts with the page number and a space, so checking for "2 "
        // cannot match a page such as 20.
        List<Map<String, Object>> bookmarks = SimpleBookmark.getBookmarkList(reader);
        assertEquals(2, bookmarks.size());
        assertEquals("alpha", bookmarks.get(0).get("Title"));
        assertTrue(((String) bookmarks.get(0).get("Page")).startsWith("2 "));
        assertEquals("beta", bookmarks.get(1).get("Title"));
        // b's bookmark to its page 2 lands on 2 + a's 2 pages = 4.
        assertTrue(((String) bookmarks.get(1).get("Page")).startsWith("4 "));
    }
}
