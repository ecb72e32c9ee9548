/*
 * Holds the course list from the "data" key; it is null unless set or parsed, so getData may
 * return null.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

import java.util.List;

// Wrapper {"data":[CourseData]}
public class Courses {
    private List<CourseData> data;

    public List<CourseData> getData() {
        return data;
    }

    public void setData(List<CourseData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Courses{" +
                "data=" + data +
                '}';
    }
}
