package net.dramevel.bean;

/**
 * Top-level envelope of a "code" reply: {"code":0,"message":"..","obj":..}. Only code and message
 * are kept; the payload is read again from the raw text by the beans.
 */
public class Response {
    private int code;
    private String message;

    public Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
