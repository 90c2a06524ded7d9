// Stand-in for the iText 5 PDF classes (its licence is not to be used here): only the members this
// app calls, handing the work on to OpenPDF (com.lowagie.text). Checked, as the app's catch blocks expect.
package com.itextpdf.text;

public class DocumentException extends Exception {
    private static final long serialVersionUID = 1L;

    public DocumentException() {
        super();
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception cause) {
        super(cause);
    }
}
