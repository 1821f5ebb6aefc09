// Stand-in for the obfuscated PDF library that PdfMerger was written against: a document,
// handing on to OpenPDF's Document.
package a.a.b;

import com.lowagie.text.Document;

public class ah extends Document {

    public ah(v pageSize) {
        super(pageSize);
    }

    public void try_() {
        open();
    }

    public void a() {
        close();
    }
}
