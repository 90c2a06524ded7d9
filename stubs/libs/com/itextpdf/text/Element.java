// Stand-in for the iText 5 PDF classes (its licence is not to be used here): only the members this
// app calls, handing the work on to OpenPDF (com.lowagie.text). Something that can be added to a Document.
package com.itextpdf.text;

public interface Element {
}
