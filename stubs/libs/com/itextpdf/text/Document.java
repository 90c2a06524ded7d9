// Stand-in for the iText 5 PDF classes (its licence is not to be used here): only the members this
// app calls, handing the work on to OpenPDF (com.lowagie.text). Wraps an OpenPDF Document (A4, 36pt margins by default).
package com.itextpdf.text;

public class Document {
    private final com.lowagie.text.Document delegate;

    public Document() {
        this.delegate = new com.lowagie.text.Document();
    }

    /**
     * The OpenPDF document behind this one, for PdfWriter (another package); not an iText member.
     */
    public com.lowagie.text.Document openPdfDocument() {
        return delegate;
    }

    public void open() {
        delegate.open();
    }

    public boolean add(Element element) throws DocumentException {
        if (element == null) {
            throw new NullPointerException("element");
        }
        if (!(element instanceof Rectangle)) {
            throw new DocumentException("Unsupported element: " + element.getClass().getName());
        }
        try {
            return delegate.add(((Rectangle) element).delegate);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void close() {
        delegate.close();
    }

    public Rectangle getPageSize() {
        return new Rectangle(delegate.getPageSize());
    }

    public float leftMargin() {
        return delegate.leftMargin();
    }

    public float rightMargin() {
        return delegate.rightMargin();
    }

    public float topMargin() {
        return delegate.topMargin();
    }

    public float bottomMargin() {
        return delegate.bottomMargin();
    }
}
