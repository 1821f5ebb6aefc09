// Stand-in for the obfuscated PDF library that PdfMerger was written against: the writer of a
// stamped file, wrapping OpenPDF's PdfWriter.
package a.a.b.a;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

public class ay {

    public static final PdfName au = PdfWriter.PAGE_OPEN;

    final PdfWriter writer;
    private final PdfStamper stamper;

    ay(PdfStamper stamper) {
        this.stamper = stamper;
        writer = stamper.getWriter();
    }

    /**
     * Appends the field to the calculation order. The stamper writes no /CO of its own, so it goes
     * into the AcroForm dictionary that the stamper writes.
     */
    public void do__8(dv field) {
        PdfDictionary catalog = stamper.getReader().getCatalog();
        PdfDictionary acroForm = (PdfDictionary) PdfReader.getPdfObject(catalog.get(PdfName.ACROFORM));
        PdfArray order = acroForm.getAsArray(PdfName.CO);
        if (order == null) {
            order = new PdfArray();
            acroForm.put(PdfName.CO, order);
        }
        order.add(field.field.getIndirectReference());
        stamper.markUsed(acroForm);
    }
}
