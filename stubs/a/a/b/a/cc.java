// Stand-in for the obfuscated PDF library that PdfMerger was written against: a PDF name,
// handing on to OpenPDF's PdfName.
package a.a.b.a;

import com.lowagie.text.pdf.PdfName;

public class cc extends PdfName {

    public static final cc fB = new cc("AcroForm");

    public cc(String name) {
        super(name);
    }
}
