// Stand-in for the obfuscated PDF library that PdfMerger was written against: a rectangle,
// handing on to OpenPDF's Rectangle.
package a.a.b;

import com.lowagie.text.Rectangle;

public class v extends Rectangle {

    public v(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    public float ar() {
        return getLeft();
    }

    public float ap() {
        return getBottom();
    }

    /** The rectangle turned a quarter: width and height swapped. */
    public v aG() {
        return new v(getBottom(), getLeft(), getTop(), getRight());
    }
}
