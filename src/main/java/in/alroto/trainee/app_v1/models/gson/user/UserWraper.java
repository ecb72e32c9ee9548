/*
 * Wraps a list of User records together with a numeric status from the same response.
 */
package in.alroto.trainee.app_v1.models.gson.user;

import java.util.List;

public class UserWraper {

    /**
     * Exposed through getResult/setResult, so the accessor names differ from the field name data.
     * It stays null until set.
     */
    private List<User> data;
    private int status;

    public List<User> getResult() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setResult(List<User> data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The label reads Result and the list is shown under result, matching the accessors rather
        // than the class or field names.
        return "Result{" +
                "status=" + status +
                ", result=" + data +
                '}';
    }
}
