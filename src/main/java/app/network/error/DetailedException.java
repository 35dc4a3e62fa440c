/*
 * Library exception that pairs its message with an integer code fixed at construction, plus a
 * detail string that is set later through setDetail.
 */
package app.network.error;

public class DetailedException extends LibraryException {
    private int code;
    private String detail;

    public DetailedException(int code, String result) {
        super(result);
        this.code = code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCode() {
        return this.code;
    }
}
