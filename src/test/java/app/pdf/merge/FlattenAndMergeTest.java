/*
 * Builds two files with Pdfs, merges them once through PdfMerger.flattenAndMerge in the class
 * setup, and checks the result through PdfReader and AcroFields. File a has one page with a
 * document script and a text field. File b has two pages holding text, calculated, multi-line,
 * check box, radio, combo, list and push button fields, plus a second widget of "name". Three
 * tests only read the shared merged reader and its fields. The XFA test builds its own first file
 * and merges it again with b.
 */
package app.pdf.merge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PushbuttonField;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;

import java.io.FileOutputStream;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class FlattenAndMergeTest {

    /**
     * Input paths; b is reread in the position test to compare against the merged widgets.
     */
    static String a;
    static String b;
    /**
     * Read once by merge() and shared by every test, so no test may change them.
     */
    static PdfReader merged;
    static AcroFields fields;

    @BeforeClass
    public static void merge() throws Exception {
        // One A4 page with a document script and a field "first" that b does not have.
        a = Pdfs.pdf("a", (writer, page) -> {
            writer.addJavaScript("aScript", Pdfs.script("a"));
            writer.addAnnotation(new TextField(writer, new Rectangle(50, 700, 200, 720), "first").getTextField());
        }, PageSize.A4);
        // Two A4 pages; Pdfs.pdf calls form once per page, after that page's paragraph.
        b = Pdfs.pdf("b", FlattenAndMergeTest::form, PageSize.A4, PageSize.A4);
        // flattenAndMerge gives null for a missing input, as PdfMergerTest shows, so asserting
        // non-null makes the setup fail early.
        String out = PdfMerger.flattenAndMerge(a, b);
        assertNotNull(out);
        merged = new PdfReader(out);
        fields = merged.getAcroFields();
    }

    /**
     * b's form: text, calculated, multi-line and check box fields on page 1, the others and a second
     * widget of the text field on page 2.
     */
    static void form(PdfWriter writer, int page) throws Exception {
        // Page 1 gets the text-like fields and the check box; page 2 gets the radio group and
        // choice fields.
        if (page == 1) {
            // Added so the script test can check that b's script comes after a's.
            writer.addJavaScript("bScript", Pdfs.script("b"));
            TextField name = new TextField(writer, new Rectangle(50, 700, 200, 720), "name");
            name.setText("Ann");
            PdfFormField field = name.getTextField();
            // Keystroke, format and validate actions, which the rebuild test reads back slot by
            // slot.
            field.setAdditionalActions(PdfName.K, PdfAction.javaScript("keystroke();", writer));
            field.setAdditionalActions(PdfName.F, PdfAction.javaScript("format();", writer));
            field.setAdditionalActions(PdfName.V, PdfAction.javaScript("validate();", writer));
            writer.addAnnotation(field);
            // The only field with a calculate action (C), so the calculated test expects it as the
            // sole entry of /CO and its value "5" gone.
            TextField total = new TextField(writer, new Rectangle(50, 650, 200, 670), "total");
            total.setText("5");
            field = total.getTextField();
            field.setAdditionalActions(PdfName.C, PdfAction.javaScript("calculate();", writer));
            writer.addAnnotation(field);
            TextField notes = new TextField(writer, new Rectangle(50, 550, 300, 630), "notes");
            // Sets the FF_MULTILINE bit that flags("notes") checks.
            notes.setOptions(TextField.MULTILINE);
            writer.addAnnotation(notes.getTextField());
            // A check box whose on state is "Yes"; checked, so the expected value is "Yes".
            RadioCheckField agree = new RadioCheckField(writer, new Rectangle(50, 500, 70, 520), "agree", "Yes");
            agree.setChecked(true);
            writer.addAnnotation(agree.getFullField());
        } else {
            RadioCheckField first = new RadioCheckField(writer, new Rectangle(50, 700, 70, 720), "choice", "A");
            RadioCheckField second = new RadioCheckField(writer, new Rectangle(100, 700, 120, 720), "choice", "B");
            second.setChecked(true);
            // The group is built from the checked radio B, and both kids are attached, so "choice"
            // has two widgets: A at index 0 and B at index 1.
            PdfFormField group = second.getRadioGroup(true, false);
            group.addKid(first.getKidField());
            group.addKid(second.getKidField());
            writer.addAnnotation(group);
            TextField color = new TextField(writer, new Rectangle(50, 600, 200, 620), "color");
            // Display names and export values differ, so the merged value "g" shows that the
            // export of the selected index 1 is kept, not "Green".
            color.setChoices(new String[] {"Red", "Green"});
            color.setChoiceExports(new String[] {"r", "g"});
            color.setChoiceSelection(1);
            writer.addAnnotation(color.getComboField());
            TextField size = new TextField(writer, new Rectangle(50, 450, 200, 550), "size");
            size.setChoices(new String[] {"S", "M", "L"});
            // Index 2 of S, M, L, so the expected value is "L".
            size.setChoiceSelection(2);
            writer.addAnnotation(size.getListField());
            PushbuttonField go = new PushbuttonField(writer, new Rectangle(50, 350, 150, 380), "go");
            // The caption ends up in the widget's MK/CA entry, which the test reads.
            go.setText("Go");
            writer.addAnnotation(go.getField());
            // A second widget of "name" on page 2, so the position check covers one field spread
            // over two pages.
            writer.addAnnotation(new TextField(writer, new Rectangle(250, 700, 400, 720), "name").getTextField());
        }
    }

    @Test
    public void appendsPagesWithOpenActionsAndKeepsBothFilesScripts() throws Exception {
        // a's one page plus b's two.
        assertEquals(3, merged.getNumberOfPages());
        assertTrue(Pdfs.text(merged, 2).contains("b page 1"));
        assertTrue(Pdfs.text(merged, 3).contains("b page 2"));
        // Only the pages taken from b are checked for the page-open action.
        for (int page = 2; page <= 3; page++) {
            PdfDictionary open = merged.getPageN(page).getAsDict(PdfName.AA).getAsDict(PdfName.O);
            assertEquals("this.calculateNow();", open.getAsString(PdfName.JS).toUnicodeString());
        }
        String js = merged.getJavaScript();
        // Both scripts must be present, with a's first.
        assertTrue(js, js.indexOf(Pdfs.script("a")) >= 0 && js.indexOf(Pdfs.script("a")) < js.indexOf(Pdfs.script("b")));
        assertNotNull(fields.getFieldItem("first"));
        // The unmerged b, read fresh, is the reference for widget positions.
        AcroFields original = new PdfReader(b).getAcroFields();
        for (String name : original.getAllFields().keySet()) {
            // Each widget's page, moved past a's one page, then its rectangle.
            float[] positions = original.getFieldPositions(name);
            // getFieldPositions gives five floats per widget, the first being the page, so
            // stepping by 5 hits each page number. For example, "name" on b's pages 1 and 2 is
            // expected on pages 2 and 3.
            for (int k = 0; k < positions.length; k += 5) {
                positions[k]++;
            }
            assertArrayEquals(name, positions, fields.getFieldPositions(name), 0.01f);
        }
    }

    @Test
    public void rebuildsEachFieldTypeWithItsValueOptionsAndScripts() throws Exception {
        assertEquals(AcroFields.FIELD_TYPE_TEXT, fields.getFieldType("name"));
        assertEquals("Ann", fields.getField("name"));
        // getMerged(0) joins the first widget with its field dictionary, so AA is found on either.
        PdfDictionary actions = fields.getFieldItem("name").getMerged(0).getAsDict(PdfName.AA);
        assertEquals("keystroke();", script(actions, PdfName.K));
        assertEquals("format();", script(actions, PdfName.F));
        assertEquals("validate();", script(actions, PdfName.V));
        assertTrue((flags("notes") & PdfFormField.FF_MULTILINE) != 0);
        assertEquals(AcroFields.FIELD_TYPE_CHECKBOX, fields.getFieldType("agree"));
        assertEquals("Yes", fields.getField("agree"));
        assertEquals(AcroFields.FIELD_TYPE_RADIOBUTTON, fields.getFieldType("choice"));
        assertEquals("B", fields.getField("choice"));
        // Widget 0 is the unchecked A, showing Off; widget 1 is B, showing its on state.
        AcroFields.Item choice = fields.getFieldItem("choice");
        assertEquals(2, choice.size());
        assertEquals(new PdfName("Off"), choice.getWidget(0).getAsName(PdfName.AS));
        assertEquals(new PdfName("B"), choice.getWidget(1).getAsName(PdfName.AS));
        assertEquals(AcroFields.FIELD_TYPE_COMBO, fields.getFieldType("color"));
        assertArrayEquals(new String[] {"Red", "Green"}, fields.getListOptionDisplay("color"));
        assertArrayEquals(new String[] {"r", "g"}, fields.getListOptionExport("color"));
        assertEquals("g", fields.getField("color"));
        assertEquals(AcroFields.FIELD_TYPE_LIST, fields.getFieldType("size"));
        assertEquals("L", fields.getField("size"));
        assertEquals(AcroFields.FIELD_TYPE_PUSHBUTTON, fields.getFieldType("go"));
        assertEquals("Go", fields.getFieldItem("go").getWidget(0).getAsDict(PdfName.MK).getAsString(PdfName.CA).toString());
    }

    @Test
    public void calculatedFieldLosesItsValueAndIsTheCalculationOrder() throws Exception {
        // b gave total the value "5"; after the merge its field has no V at all.
        PdfDictionary total = fields.getFieldItem("total").getMerged(0);
        assertNull(total.get(PdfName.V));
        assertEquals("calculate();", script(total.getAsDict(PdfName.AA), PdfName.C));
        // /CO lives in the catalog's AcroForm; one entry, because total is b's only field with a
        // calculate action.
        PdfArray order = merged.getCatalog().getAsDict(PdfName.ACROFORM).getAsArray(PdfName.CO);
        assertEquals(1, order.size());
        // The order entry must point to the same indirect object as total's first widget.
        assertEquals(fields.getFieldItem("total").getWidgetRef(0).getNumber(), order.getAsIndirectObject(0).getNumber());
    }

    @Test
    public void withXfaDropsItAndTheFirstFilesFieldsAndItsAdobeScript() throws Exception {
        // Beside a user script and a field, x has a script named like Adobe's, which the merge is
        // expected to drop.
        PdfReader reader = new PdfReader(Pdfs.pdf("x", (writer, page) -> {
            writer.addJavaScript("!ADBE::0100_VersChkStrings", "adobe();");
            writer.addJavaScript("xScript", Pdfs.script("x"));
            writer.addAnnotation(new TextField(writer, new Rectangle(50, 700, 200, 720), "first").getTextField());
        }, PageSize.A4));
        // Named after a's temporary path, so it lands in the same directory.
        String xfa = a + ".xfa.pdf";
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(xfa));
        // A minimal XDP stream is enough to give the form an XFA entry.
        PdfStream template = new PdfStream("<xdp:xdp xmlns:xdp=\"http://ns.adobe.com/xdp/\"/>".getBytes());
        // The AcroForm is edited through the reader, and the stamper writes it out on close.
        reader.getCatalog().getAsDict(PdfName.ACROFORM)
                .put(PdfName.XFA, stamper.getWriter().addToBody(template).getIndirectReference());
        stamper.close();
        PdfReader out = new PdfReader(PdfMerger.flattenAndMerge(xfa, b));
        assertNull(out.getCatalog().getAsDict(PdfName.ACROFORM).get(PdfName.XFA));
        Set<String> names = out.getAcroFields().getAllFields().keySet();
        // With XFA present, the first file's field "first" is gone while b's fields remain.
        assertFalse(names.contains("first"));
        assertTrue(names.contains("name"));
        String js = out.getJavaScript();
        assertFalse(js, js.contains("adobe();"));
        // x's own script is kept, ahead of b's.
        assertTrue(js, js.indexOf(Pdfs.script("x")) >= 0 && js.indexOf(Pdfs.script("x")) < js.indexOf(Pdfs.script("b")));
    }

    /**
     * Reads the JavaScript string of the action in the given additional-action slot; a missing
     * slot or JS entry throws, which fails the test.
     */
    private static String script(PdfDictionary actions, PdfName slot) {
        return actions.getAsDict(slot).getAsString(PdfName.JS).toUnicodeString();
    }

    private static int flags(String name) {
        // The field's Ff flags as an int, read from its merged first widget.
        return fields.getFieldItem(name).getMerged(0).getAsNumber(PdfName.FF).intValue();
    }
}
