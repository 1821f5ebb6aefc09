// Stand-in for the obfuscated PDF library that PdfMerger was written against: a PDF file opened
// for reading, handing on to OpenPDF's PdfReader.
package a.a.b.a;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfEncodings;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNameTree;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class r extends PdfReader {

    public r(String path) throws IOException {
        super(path);
    }

    public int b() {
        return getNumberOfPages();
    }

    public cu g() {
        return new cu(getCatalog());
    }

    /** The object that a reference points to; a dictionary comes back as cu. */
    public static Object if__3(Object object) {
        PdfObject direct = getPdfObject((PdfObject) object);
        return direct instanceof PdfDictionary ? new cu((PdfDictionary) direct) : direct;
    }

    /** All document-level scripts joined, or null when there are none. */
    public String N() throws IOException {
        return getJavaScript();
    }

    /** The document-level scripts by name, or null when there are none. */
    public HashMap v() throws IOException {
        PdfDictionary names = getCatalog().getAsDict(PdfName.NAMES);
        PdfDictionary tree = names == null ? null : names.getAsDict(PdfName.JAVASCRIPT);
        if (tree == null) {
            return null;
        }
        HashMap<String, String> scripts = new HashMap<>();
        for (Map.Entry<String, PdfObject> entry : PdfNameTree.readTree(tree).entrySet()) {
            PdfDictionary action = (PdfDictionary) getPdfObject(entry.getValue());
            scripts.put(entry.getKey(), js(action.get(PdfName.JS)));
        }
        return scripts;
    }

    public a9 e() {
        return new a9(getAcroFields(), this);
    }

    public a.a.b.v long_(int page) {
        return box(getPageSize(page));
    }

    public a.a.b.v d(int page) {
        return box(getCropBox(page));
    }

    public void B() {
        consolidateNamedDestinations();
    }

    static a.a.b.v box(Rectangle rectangle) {
        return new a.a.b.v(rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop());
    }

    /** The text of a /JS entry, a string or a stream; null when there is none. */
    static String js(PdfObject entry) throws IOException {
        PdfObject script = getPdfObject(entry);
        if (script instanceof PRStream) {
            byte[] bytes = getStreamBytes((PRStream) script);
            boolean unicode = bytes.length >= 2 && bytes[0] == (byte) 254 && bytes[1] == (byte) 255;
            return PdfEncodings.convertToString(bytes, unicode ? PdfObject.TEXT_UNICODE : PdfObject.TEXT_PDFDOCENCODING);
        }
        return script instanceof PdfString ? ((PdfString) script).toUnicodeString() : null;
    }
}
