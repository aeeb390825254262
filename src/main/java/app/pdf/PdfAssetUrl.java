/*
 * Builds the URL of the bundled pdf.html asset page with the query string appended.
 */
package app.pdf;

public class PdfAssetUrl {
    public static String buildPdfUrl(String queryString) {
        return "file:///android_asset/pdf.html?" + queryString;
    }
}
