/*
 * Gson-mapped reply holding only a flag and a message string, used for calls whose result is just
 * checked or logged.
 */
package app.live.api;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("flag")
    public String flag;

    @SerializedName("message")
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
