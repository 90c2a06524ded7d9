// Stand-in for the iText 5 PDF classes (its licence is not to be used here): only the members this
// app calls, handing the work on to OpenPDF (com.lowagie.text). Wraps an OpenPDF Rectangle.
package com.itextpdf.text;

public class Rectangle implements Element {
    final com.lowagie.text.Rectangle delegate;

    Rectangle(com.lowagie.text.Rectangle delegate) {
        this.delegate = delegate;
    }

    public float getWidth() {
        return delegate.getWidth();
    }

    public float getHeight() {
        return delegate.getHeight();
    }
}
