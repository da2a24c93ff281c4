// Stand-in for the XML-to-PDF generator's failure result (outside code renamed into the app, not
// served): why no PDF was written.
package pdferror;

public final class FailureResponse {
    public final String errorMessage;

    public FailureResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
