// Stand-in for the obfuscated PDF library that PdfMerger was written against: copies whole pages
// into a new file, handing on to OpenPDF's PdfCopy.
package a.a.b.a;

import a.a.b.ah;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BadPdfFormatException;
import com.lowagie.text.pdf.PdfCopy;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class c9 extends PdfCopy {

    public c9(ah document, OutputStream os) throws DocumentException {
        super(document, os);
    }

    public bk a(r reader, int page) {
        return new bk(getImportedPage(reader, page));
    }

    public void a(bk page) throws IOException, BadPdfFormatException {
        addPage(page.page);
    }

    public void a(r reader) throws IOException {
        freeReader(reader);
    }

    public void do__6(String name, String js) {
        addJavaScript(name, js);
    }

    public void do__10(List bookmarks) {
        setOutlines(bookmarks);
    }
}
