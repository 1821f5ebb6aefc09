// Stand-in for the obfuscated PDF library that PdfMerger was written against: a font,
// wrapping OpenPDF's BaseFont.
package a.a.b.a;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

public class al {

    final BaseFont font;

    private al(BaseFont font) {
        this.font = font;
    }

    public static al a(String name, String encoding, boolean embedded) throws DocumentException, IOException {
        return new al(BaseFont.createFont(name, "winansi".equals(encoding) ? BaseFont.WINANSI : encoding, embedded));
    }
}
