// Stand-in for the iText 5 PDF classes (its licence is not to be used here): only the members this
// app calls, handing the work on to OpenPDF (com.lowagie.text). Wraps an OpenPDF Image.
package com.itextpdf.text;

import java.io.IOException;
import java.net.MalformedURLException;

public class Image extends Rectangle {
    private final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        super(image);
        this.image = image;
    }

    /** Reads an image (JPEG, PNG, GIF, BMP, ...) from its bytes. */
    public static Image getInstance(byte[] imgb)
            throws BadElementException, MalformedURLException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e);
        }
    }

    public void scalePercent(float percentX, float percentY) {
        image.scalePercent(percentX, percentY);
    }

    public void setAlignment(int alignment) {
        image.setAlignment(alignment);
    }
}
