// Stand-in for the obfuscated PDF library that PdfMerger was written against: builds one widget,
// handing on to OpenPDF's TextField, RadioCheckField and PushbuttonField.
package a.a.b.a;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseField;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PushbuttonField;
import com.lowagie.text.pdf.RadioCheckField;
import com.lowagie.text.pdf.TextField;

import java.awt.Color;
import java.io.IOException;
import java.util.function.Consumer;

public class bq {

    private final TextField text;
    private final RadioCheckField check;
    private final PushbuttonField button;

    public bq(ay writer, a.a.b.v box, String name) {
        text = new TextField(writer.writer, box, name);
        check = new RadioCheckField(writer.writer, box, name, null) {
            // OpenPDF resets the mark to its check type's own when it builds a check box; the mark
            // set by if__5 is kept.
            public void setCheckType(int checkType) {
                String mark = getText();
                super.setCheckType(checkType);
                if (mark != null) {
                    setText(mark);
                }
            }
        };
        button = new PushbuttonField(writer.writer, box, name);
    }

    /** A setting that applies to every kind of widget. */
    private void all(Consumer<BaseField> setting) {
        setting.accept(text);
        setting.accept(check);
        setting.accept(button);
    }

    public void if__4(String mappingName) {
        all(field -> field.setMappingName(mappingName));
    }

    public void a(Color borderColor) {
        all(field -> field.setBorderColor(borderColor));
    }

    public void if__2(Color backgroundColor) {
        all(field -> field.setBackgroundColor(backgroundColor));
    }

    public void try__2(float borderWidth) {
        all(field -> field.setBorderWidth(borderWidth));
    }

    public void do__4(Color textColor) {
        all(field -> field.setTextColor(textColor));
    }

    public void a(al font) {
        all(field -> field.setFont(font.font));
    }

    public void a(float fontSize) {
        all(field -> field.setFontSize(fontSize));
    }

    public void char_(int alignment) {
        all(field -> field.setAlignment(alignment));
    }

    public void do__5(int options) {
        all(field -> field.setOptions(options));
    }

    /** The text; for check boxes and radios, the mark. */
    public void if__5(String value) {
        all(field -> field.setText(value));
    }

    public void a(boolean checked) {
        check.setChecked(checked);
    }

    public void a(String onState) {
        check.setOnValue(onState);
    }

    public void a(String[] choices) {
        text.setChoices(choices);
    }

    public void if__9(String[] exports) {
        text.setChoiceExports(exports);
    }

    public void case__2(int selection) {
        text.setChoiceSelection(selection);
    }

    public dv o() throws IOException, DocumentException {
        return new dv(text.getTextField());
    }

    public dv h() throws IOException, DocumentException {
        return new dv(check.getFullField());
    }

    public dv else_() throws IOException, DocumentException {
        return new dv(text.getComboField());
    }

    public dv int__2() throws IOException, DocumentException {
        return new dv(text.getListField());
    }

    /** A radio widget added to the group, on when its on-state is the group's value. */
    public dv a(dv group, int circle) throws IOException, DocumentException {
        if (circle == 1) {
            check.setCheckType(RadioCheckField.TYPE_CIRCLE);
        }
        check.setChecked(check.getOnValue().equals(group.onState));
        PdfFormField kid = check.getKidField();
        group.field.addKid(kid);
        return new dv(kid);
    }

    /** A push button; layout is the /TP value, which OpenPDF counts from 1. */
    public dv a(int layout, String state, boolean proportionalIcon, Object icon)
            throws IOException, DocumentException {
        button.setLayout(layout + 1);
        button.setProportionalIcon(proportionalIcon);
        if (icon != null) {
            button.setImage((Image) icon);
        }
        PdfFormField field = button.getField();
        if (!state.isEmpty()) {
            field.setAppearanceState(state);
        }
        return new dv(field);
    }
}
