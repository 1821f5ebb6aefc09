// Stand-in for the obfuscated PDF library that PdfMerger was written against: bookmarks,
// handing on to OpenPDF's SimpleBookmark.
package a.a.b.a;

import com.lowagie.text.pdf.SimpleBookmark;

import java.util.List;

public class cl {

    public static List a(r reader) {
        return SimpleBookmark.getBookmarkList(reader);
    }

    public static void a(List bookmarks, int shift, int[] range) {
        SimpleBookmark.shiftPageNumbersInRange(bookmarks, shift, range);
    }
}
