/*
 * Holds code, msg and data with plain accessors and no validation. Nothing here checks the code or
 * guards against a null data.
 */
package in.happy.bookhouse.base.data.data.bean;

/**
 * Envelope of a book API response: code "200" means success, and data holds the payload.
 */
public class ReturnData {
    /**
     * Stored as a String, so a check for success must compare it as text rather than as a number.
     */
    private String code;
    private String msg;
    private BooksData data;

    public ReturnData() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BooksData getData() {
        return data;
    }

    public void setData(BooksData data) {
        this.data = data;
    }
}
