// Stand-in for the obfuscated PDF library that PdfMerger was written against: writes a changed
// copy of a file, handing on to OpenPDF's PdfStamper.
package a.a.b.a;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfException;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfStamper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hands calls on to OpenPDF's PdfStamper, wrapping results as a9, bk and OverContent; do__2
 * returns the one ay made at construction, and page-action failures come back as c3.
 */
public class d1 extends PdfStamper {

    private final ay writer;

    public d1(r reader, OutputStream os) throws DocumentException, IOException {
        super(reader, os);
        writer = new ay(this);
    }

    public a9 try_() {
        return new a9(getAcroFields(), getReader());
    }

    public ay do__2() {
        return writer;
    }

    public bk a(r other, int page) {
        return new bk(getImportedPage(other, page));
    }

    public void a(int page, a.a.b.v box) {
        insertPage(page, box);
    }

    public OverContent if_(int page) {
        return new OverContent(getOverContent(page));
    }

    public void a(PdfName type, v action, int page) throws c3 {
        try {
            setPageAction(type, action.action, page);
        } catch (PdfException e) {
            throw new c3(e);
        }
    }

    public void a(dv field, int page) {
        addAnnotation(field.field, page);
    }

    public void a(String js) {
        addJavaScript(js);
    }

    public void for_() throws DocumentException, IOException {
        close();
    }

    /** A page's over-content, on which imported pages are drawn. */
    public static class OverContent {

        private final PdfContentByte content;

        OverContent(PdfContentByte content) {
            this.content = content;
        }

        public void a(bk page, float x, float y) {
            content.addTemplate(page.page, x, y);
        }
    }
}
