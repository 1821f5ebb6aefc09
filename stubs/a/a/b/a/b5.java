// Stand-in for the obfuscated PDF library that PdfMerger was written against: copies whole
// documents with their forms, handing on to OpenPDF's PdfCopyFields.
package a.a.b.a;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopyFields;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class b5 extends PdfCopyFields {

    public b5(OutputStream os) throws DocumentException {
        super(os);
    }

    public void a(r reader) throws DocumentException, IOException {
        addDocument(reader);
    }

    public void a(List bookmarks) {
        setOutlines(bookmarks);
    }

    public void a(String name, String js) {
        getWriter().addJavaScript(name, js);
    }

    public void if_() {
        close();
    }
}
