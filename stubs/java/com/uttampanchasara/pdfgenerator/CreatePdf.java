// Stand-in for pdfgenerator's CreatePdf (not served by any registry): lays the text of the given
// HTML out on pages of the given size (table cells kept apart, rows on their own lines) with
// android.graphics.pdf.PdfDocument, writes <filePath>/<pdfName>.pdf and reports it to the callback
// before create() returns. Where PdfDocument has no native support (a JVM test host), the same
// text is written as a plain PDF in Courier.
package com.uttampanchasara.pdfgenerator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreatePdf {

    private static final int MARGIN = 36; // points, half an inch
    private static final int FONT_SIZE = 10;
    private static final int LEADING = 12;

    public interface PdfCallbackListener {
        void onFailure(String errorMsg);

        void onSuccess(String filePath);
    }

    private String pdfName = "document";
    private String content = "";
    private String filePath;
    private PrintAttributes.MediaSize pageSize = PrintAttributes.MediaSize.ISO_A4;
    private PdfCallbackListener listener;

    /**
     * The context is ignored; the library uses it for the WebView that renders the HTML, which
     * this stub does without.
     */
    public CreatePdf(Context context) {
    }

    public CreatePdf setPdfName(String pdfName) {
        this.pdfName = pdfName;
        return this;
    }

    /** Only false is asked for: the file is written, no print dialog opens. */
    public CreatePdf openPrintDialog(boolean open) {
        return this;
    }

    /** No effect: only the text of the HTML is laid out, so nothing is loaded from a base URL. */
    public CreatePdf setContentBaseUrl(String baseUrl) {
        return this;
    }

    public CreatePdf setPageSize(PrintAttributes.MediaSize pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CreatePdf setContent(String html) {
        content = html == null ? "" : html;
        return this;
    }

    /** The folder the PDF goes to. */
    public CreatePdf setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public CreatePdf setCallbackListener(PdfCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    public void create() {
        File file = new File(filePath, pdfName + ".pdf");
        try {
            File folder = file.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            int width = pageSize.getWidthMils() * 72 / 1000;
            int height = pageSize.getHeightMils() * 72 / 1000;
            CharSequence text = textOf(content);
            try {
                writeWithPdfDocument(text, file, width, height);
            } catch (IllegalStateException noNativePdf) {
                // PdfDocument's native part is missing (as on a JVM test host): plain text PDF.
                writePlainPdf(text.toString(), file, width, height);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess(file.getAbsolutePath());
        }
    }

    @SuppressWarnings("deprecation")
    private static CharSequence textOf(String html) {
        String shown = html
                .replaceAll("(?is)<(head|style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)</t[dh]>", " &nbsp; ")
                .replaceAll("(?i)</tr>", "<br>");
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(shown, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(shown);
    }

    @SuppressWarnings("deprecation")
    private static void writeWithPdfDocument(CharSequence text, File file, int width, int height) throws IOException {
        PdfDocument document = new PdfDocument();
        try {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setTextSize(FONT_SIZE);
            StaticLayout layout = new StaticLayout(text, paint, width - 2 * MARGIN,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            int top = 0;
            int pageNumber = 1;
            do {
                // The page ends after the last line that fits whole below top.
                int bottom = top;
                for (int line = layout.getLineForVertical(top); line < layout.getLineCount(); line++) {
                    if (layout.getLineBottom(line) - top > height - 2 * MARGIN && bottom > top) {
                        break;
                    }
                    bottom = layout.getLineBottom(line);
                }
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(width, height, pageNumber++).create());
                Canvas canvas = page.getCanvas();
                canvas.translate(MARGIN, MARGIN - top);
                canvas.clipRect(0, top, width - 2 * MARGIN, bottom);
                layout.draw(canvas);
                document.finishPage(page);
                if (bottom <= top) {
                    break;
                }
                top = bottom;
            } while (top < layout.getHeight());
            try (OutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } finally {
            document.close();
        }
    }

    /** A PDF 1.4 file of the text in Courier, wrapped to the page width; Latin-1 only, other characters show as '?'. */
    private static void writePlainPdf(String text, File file, int width, int height) throws IOException {
        int perLine = (int) ((width - 2 * MARGIN) / (FONT_SIZE * 0.6f)); // Courier glyphs are 0.6 em wide
        int perPage = (int) ((height - 2 * MARGIN) / LEADING);
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph.replaceAll("\\s+$", "");
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                cut = cut > 0 ? cut : perLine;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            lines.add(rest);
        }
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        write(pdf, "%PDF-1.4\n");
        addObject(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        addObject(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        addObject(pdf, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder stream = new StringBuilder("BT /F1 ").append(FONT_SIZE).append(" Tf ").append(LEADING)
                    .append(" TL ").append(MARGIN).append(' ').append(height - MARGIN - FONT_SIZE).append(" Td\n");
            for (String line : lines.subList(i * perPage, Math.min(lines.size(), (i + 1) * perPage))) {
                stream.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*\n");
            }
            stream.append("ET");
            addObject(pdf, offsets, "<< /Length " + latin1(stream.toString()).length + " >>\nstream\n" + stream
                    + "\nendstream");
            addObject(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (4 + 2 * i) + " 0 R >>");
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, tail.toString());
        try (OutputStream out = new FileOutputStream(file)) {
            pdf.writeTo(out);
        }
    }

    private static void addObject(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        pdf.write(latin1(text));
    }

    private static byte[] latin1(String text) {
        StringBuilder plain = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            plain.append(c < 256 ? c : '?');
        }
        return plain.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
