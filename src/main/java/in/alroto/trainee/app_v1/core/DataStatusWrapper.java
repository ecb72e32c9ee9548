/*
 * Pairs a list of any element type with an integer status; data starts null.
 */
package in.alroto.trainee.app_v1.core;

import java.util.ArrayList;

public class DataStatusWrapper<T> {

    private ArrayList<T> data;
    /**
     * The -22 starting value lets a wrapper whose status was never set be told apart from one set
     * to 0.
     */
    private int status = -22;

    public ArrayList<T> getData() {
        return data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "WrapperListInt{" +
                "data=" + data +
                ", status=" + status +
                '}';
    }

}
