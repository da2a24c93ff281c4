// Stand-in for the XML-to-PDF generator (outside code renamed into the app, not served): what a
// PDF build reports to its caller.
package com.gartetro.notes.XMLtoPDF;

import pdferror.FailureResponse;
import pdfresult.SuccessResponse;

public abstract class PdfGeneratorListener {
    public void onStartPDFGeneration() {
    }

    public void onFinishPDFGeneration() {
    }

    public void showLog(String log) {
    }

    public abstract void onSuccess(SuccessResponse response);

    public abstract void onFailure(FailureResponse failure);
}
