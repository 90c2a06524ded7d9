// Stand-in for the iText 5 PDF classes (its licence is not to be used here): only the members this
// app calls, handing the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class BadElementException extends DocumentException {
    private static final long serialVersionUID = 1L;

    public BadElementException() {
        super();
    }

    public BadElementException(String message) {
        super(message);
    }

    public BadElementException(Exception cause) {
        super(cause);
    }
}
