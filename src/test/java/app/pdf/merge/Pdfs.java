package app.pdf.merge;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfNameTree;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** Makes the PDFs that the tests need, with OpenPDF, and reads back what they check. */
class Pdfs {

    interface Content {
        void add(PdfWriter writer, int page) throws Exception;
    }

    /** A PDF of the given page sizes; each page says "name page N" and gets its content. */
    static String pdf(String name, Content content, Rectangle... pages) throws Exception {
        File file = File.createTempFile("pdf-" + name, ".pdf");
        file.deleteOnExit();
        Document document = new Document(pages[0]);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int page = 1; page <= pages.length; page++) {
            document.setPageSize(pages[page - 1]);
            if (page > 1) {
                document.newPage();
            }
            document.add(new Paragraph(name + " page " + page));
            content.add(writer, page);
        }
        document.close();
        return file.getPath();
    }

    /**
     * A file of that many pages with a bookmark to its page 2, a document-level script named after
     * it and a text field of its name.
     */
    static String simple(String name, int pages) throws Exception {
        return pdf(name, (writer, page) -> {
            if (page == 1) {
                new PdfOutline(writer.getRootOutline(),
                        PdfAction.gotoLocalPage(2, new PdfDestination(PdfDestination.FIT), writer), name);
                writer.addJavaScript(name, script(name));
                writer.addAnnotation(new TextField(writer, new Rectangle(50, 700, 200, 720), name).getTextField());
            }
        }, portraits(pages));
    }

    static Rectangle[] portraits(int count) {
        Rectangle[] pages = new Rectangle[count];
        Arrays.fill(pages, PageSize.A4);
        return pages;
    }

    static String script(String name) {
        return "var " + name + " = 1;";
    }

    static String text(PdfReader reader, int page) throws Exception {
        return new PdfTextExtractor(reader).getTextFromPage(page);
    }

    /** The names of the document-level scripts. */
    static Set<String> scriptNames(PdfReader reader) {
        PdfDictionary names = reader.getCatalog().getAsDict(PdfName.NAMES);
        return new TreeSet<>(PdfNameTree.readTree(names.getAsDict(PdfName.JAVASCRIPT)).keySet());
    }
}
