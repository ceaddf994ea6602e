package unnamed;

/** A result code handed to callbacks. */
public class ResultCode {
    public final int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
