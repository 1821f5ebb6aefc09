// Stand-in for the obfuscated PDF library that PdfMerger was written against: a form field or
// widget, wrapping OpenPDF's PdfFormField.
package a.a.b.a;

import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;

/**
 * Wraps a PdfFormField: a null value, default value or tooltip removes that key, and goto__3 only
 * records onState, which bq compares when adding radio kids.
 */
public class dv {

    public static final PdfName iU = PdfName.K;
    public static final PdfName iO = PdfName.F;
    public static final PdfName iI = PdfName.C;
    public static final PdfName iu = PdfName.V;

    final PdfFormField field;
    /** The on-state name that a radio group's kids show as on. */
    String onState;

    dv(PdfFormField field) {
        this.field = field;
    }

    public static dv a(ay writer, boolean noToggleToOff) {
        return new dv(PdfFormField.createRadioButton(writer.writer, noToggleToOff));
    }

    public void f(String name) {
        field.setFieldName(name);
    }

    public void g(String value) {
        field.setValueAsName(value);
    }

    public void d(String value) {
        field.setDefaultValueAsName(value);
    }

    public void goto__3(String onState) {
        this.onState = onState;
    }

    public void a(PdfName key, v action) {
        field.setAdditionalActions(key, action.action);
    }

    public void e(String value) {
        if (value == null) {
            field.remove(PdfName.V);
        } else {
            field.setValueAsString(value);
        }
    }

    public void b(String value) {
        if (value == null) {
            field.remove(PdfName.DV);
        } else {
            field.setDefaultValueAsString(value);
        }
    }

    public void c(String toolTip) {
        if (toolTip == null) {
            field.remove(PdfName.TU);
        } else {
            field.setUserName(toolTip);
        }
    }

    public void int__3(int flags) {
        field.put(PdfName.FF, new PdfNumber(flags));
    }

    public void long__4(int flags) {
        field.setFlags(flags);
    }
}
