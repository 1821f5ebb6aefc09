// Stand-in for the obfuscated PDF library that PdfMerger was written against: a dictionary,
// wrapping OpenPDF's PdfDictionary.
package a.a.b.a;

import com.lowagie.text.pdf.PdfDictionary;

public class cu {

    private final PdfDictionary dictionary;

    cu(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /** The value under that key, as stored (a reference stays a reference). */
    public Object int__2(cc key) {
        return dictionary.get(key);
    }

    public void do__3(cc key) {
        dictionary.remove(key);
    }
}
