// Stand-in for the XML-to-PDF generator's success result (outside code renamed into the app, not
// served): the PDF file written.
package pdfresult;

import android.net.Uri;

import java.io.File;

public final class SuccessResponse {
    public final File file;
    /** A content Uri of the file; null, as the stand-in writes straight to its folder. */
    public final Uri uri;

    public SuccessResponse(File file, Uri uri) {
        this.file = file;
        this.uri = uri;
    }
}
