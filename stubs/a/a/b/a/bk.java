// Stand-in for the obfuscated PDF library that PdfMerger was written against: an imported page,
// wrapping OpenPDF's PdfImportedPage.
package a.a.b.a;

import com.lowagie.text.pdf.PdfImportedPage;

public class bk {

    final PdfImportedPage page;

    bk(PdfImportedPage page) {
        this.page = page;
    }

    public a.a.b.v ej() {
        return r.box(page.getBoundingBox());
    }
}
