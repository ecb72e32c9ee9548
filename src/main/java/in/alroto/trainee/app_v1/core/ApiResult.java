/*
 * Holds the code, message and status of an API call as plain mutable fields with getters and
 * setters, and is what a ResultListener receives.
 */
package in.alroto.trainee.app_v1.core;

public class ApiResult {
    private int code;
    private String message;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
