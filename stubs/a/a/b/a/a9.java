// Stand-in for the obfuscated PDF library that PdfMerger was written against: a file's form,
// wrapping OpenPDF's AcroFields. Fields are named by their full names; wd is a widget's index.
package a.a.b.a;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BaseField;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class a9 {

    /** Additional-action keys of the script slots 1 to 4: keystroke, format, calculate, validate. */
    private static final PdfName[] SCRIPT_SLOTS = {null, PdfName.K, PdfName.F, PdfName.C, PdfName.V};

    private final AcroFields fields;
    private final PdfReader reader;

    a9(AcroFields fields, PdfReader reader) {
        this.fields = fields;
        this.reader = reader;
    }

    /** A copy, so that fields can be removed while it is walked. */
    public Map for_() {
        return new HashMap<>(fields.getAllFields());
    }

    public void y(String name) {
        fields.removeField(name);
    }

    /** The field names in the form's order: by page, then by tab order. */
    public Vector if__2() {
        Vector<String> names = new Vector<>(fields.getAllFields().keySet());
        names.sort(Comparator.comparing((String name) -> item(name).getPage(0))
                .thenComparing(name -> item(name).getTabOrder(0)));
        return names;
    }

    public float[] byte_(String name) {
        return fields.getFieldPositions(name);
    }

    /** The field type as AcroFields gives it, with 8 for a multi-line text field. */
    public int p(String name) {
        int type = fields.getFieldType(name);
        return type == AcroFields.FIELD_TYPE_TEXT && (n(name) & BaseField.MULTILINE) != 0 ? 8 : type;
    }

    public int e(String name) {
        return reader.getPageRotation(item(name).getPage(0));
    }

    public String else__2(String name, int wd) {
        return text(item(name).getMerged(wd), PdfName.TM);
    }

    public Color if__3(String name, int wd) {
        return AcroFields.parseColor(appearance(name, wd).getAsArray(PdfName.BC));
    }

    public Color do__2(String name, int wd) {
        return AcroFields.parseColor(appearance(name, wd).getAsArray(PdfName.BG));
    }

    public float char__2(String name, int wd) {
        PdfDictionary border = item(name).getWidget(wd).getAsDict(PdfName.BS);
        PdfNumber width = border == null ? null : border.getAsNumber(PdfName.W);
        return width == null ? 1 : width.floatValue();
    }

    public Color goto__2(String name, int wd) {
        return (Color) defaultAppearance(name, wd)[AcroFields.DA_COLOR];
    }

    public String e(String name, int wd) {
        return (String) defaultAppearance(name, wd)[AcroFields.DA_FONT];
    }

    public float new_(String name, int wd) {
        Float size = (Float) defaultAppearance(name, wd)[AcroFields.DA_SIZE];
        return size == null ? -1 : size;
    }

    public int case__2(String name, int wd) {
        return number(item(name).getMerged(wd), PdfName.Q);
    }

    /** The first widget's caption; for check boxes and radios, the ZapfDingbats mark. */
    public String try_(String name) {
        String caption = text(appearance(name, 0), PdfName.CA);
        return caption == null ? "" : caption;
    }

    public int case_(String name) {
        return number(appearance(name, 0), PdfName.TP);
    }

    /** The name of the first widget's appearance state i, or null when it has fewer. */
    public String a(String name, int i) {
        String[] states = fields.getAppearanceNames(name, 0);
        return i < states.length ? states[i] : null;
    }

    /** A check box's on-state names: each widget's states but Off. */
    public String[] d(String name) {
        return states(name, false);
    }

    /** A radio group's appearance state names, widget by widget, Off included. */
    public String[] c(String name) {
        return states(name, true);
    }

    public String j(String name) {
        PdfObject value = PdfReader.getPdfObject(item(name).getMerged(0).get(PdfName.V));
        return value instanceof PdfName ? PdfName.decodeName(value.toString()) : "Off";
    }

    public String B(String name) {
        String value = fields.getField(name);
        return value == null ? "" : value;
    }

    /** The field's script in slot 1 keystroke, 2 format, 3 calculate or 4 validate; null when none. */
    public String c(String name, int slot) throws IOException {
        PdfDictionary actions = item(name).getMerged(0).getAsDict(PdfName.AA);
        PdfDictionary action = actions == null ? null : actions.getAsDict(SCRIPT_SLOTS[slot]);
        return action == null ? null : r.js(action.get(PdfName.JS));
    }

    public String[] a(String name, boolean export) {
        return export ? fields.getListOptionExport(name) : fields.getListOptionDisplay(name);
    }

    public int do__3(String name, String value) {
        return Arrays.asList(fields.getListOptionExport(name)).indexOf(value);
    }

    public String b(String name) {
        return text(item(name).getMerged(0), PdfName.TU);
    }

    public int n(String name) {
        return number(item(name).getMerged(0), PdfName.FF);
    }

    public int r(String name) {
        return number(item(name).getWidget(0), PdfName.F);
    }

    private AcroFields.Item item(String name) {
        return fields.getFieldItem(name);
    }

    private PdfDictionary appearance(String name, int wd) {
        PdfDictionary characteristics = item(name).getWidget(wd).getAsDict(PdfName.MK);
        return characteristics == null ? new PdfDictionary() : characteristics;
    }

    private Object[] defaultAppearance(String name, int wd) {
        String da = text(item(name).getMerged(wd), PdfName.DA);
        return da == null ? new Object[3] : AcroFields.splitDAelements(da);
    }

    private String[] states(String name, boolean withOff) {
        List<String> states = new ArrayList<>();
        for (int wd = 0; wd < item(name).size(); wd++) {
            for (String state : fields.getAppearanceNames(name, wd)) {
                if (withOff || !state.equals("Off")) {
                    states.add(state);
                }
            }
        }
        return states.toArray(new String[0]);
    }

    private static String text(PdfDictionary dictionary, PdfName key) {
        PdfString text = dictionary.getAsString(key);
        return text == null ? null : text.toUnicodeString();
    }

    private static int number(PdfDictionary dictionary, PdfName key) {
        PdfNumber number = dictionary.getAsNumber(key);
        return number == null ? 0 : number.intValue();
    }
}
