// Stand-in for the obfuscated PDF library that PdfMerger was written against: its checked
// exception, carrying OpenPDF's failure.
package a.a.b.a;

public class c3 extends Exception {

    c3(Throwable cause) {
        super(cause);
    }
}
