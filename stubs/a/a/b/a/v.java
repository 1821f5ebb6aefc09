// Stand-in for the obfuscated PDF library that PdfMerger was written against: a JavaScript
// action, wrapping OpenPDF's PdfAction.
package a.a.b.a;

import com.lowagie.text.pdf.PdfAction;

public class v {

    final PdfAction action;

    private v(PdfAction action) {
        this.action = action;
    }

    public static v a(String js, ay writer) {
        return new v(PdfAction.javaScript(js, writer.writer));
    }
}
