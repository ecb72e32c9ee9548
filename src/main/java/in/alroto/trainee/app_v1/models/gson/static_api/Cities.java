/*
 * Holds the city list from the "data" key; the list stays null until it is set or parsed, so
 * callers check it.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

import java.util.List;

// Wrapper {"data":[CityData]}
public class Cities {
    private List<CityData> data;

    public List<CityData> getData() {
        return data;
    }

    public void setData(List<CityData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Cities{" +
                "data=" + data +
                '}';
    }
}
