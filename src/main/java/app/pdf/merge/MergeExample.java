package app.pdf.merge;

import com.sun.pdfview.PDFFile;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Merges two PDF files in the three ways PdfMerger offers, prints each merged file's path and shows
 * the flattenAndMerge result as thumbnails. Usage: MergeExample first.pdf second.pdf
 */
public class MergeExample {

    public static void main(String[] args) throws Exception {
        System.out.println("mergePdfs: " + PdfMerger.mergePdfs(args[0], args[1]));
        System.out.println("mergeWithUserScript: " + PdfMerger.mergeWithUserScript(args[0], args[1]));
        String flattened = PdfMerger.flattenAndMerge(args[0], args[1]);
        System.out.println("flattenAndMerge: " + flattened);
        PDFFile file = new PDFFile(ByteBuffer.wrap(Files.readAllBytes(Path.of(flattened))));
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("flattenAndMerge: " + flattened);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new JScrollPane(new ThumbnailPanel(file)));
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }
}
