/*
 * Wraps a single StaticDataObj under the name data, read and replaced through one getter and
 * setter with no checks.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

public class StaticDataForReg {
    private StaticDataObj data;

    public StaticDataObj getData() {
        return data;
    }

    public void setData(StaticDataObj data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A missing data prints as null.
        return "StaticDataForReg{" +
                "data=" + data +
                '}';
    }
}
