package app.live.api;

/**
 * Common reply shape with flag and message, both strings and null until filled.
 */
public class ApiResponse {

    @d.h.d.z.c_2("flag")
    public String flag;

    @d.h.d.z.c_2("message")
    public String message;

    public String getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
