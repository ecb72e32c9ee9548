/*
 * Holds one city: name, an int id, a metro flag, two int values named sublocation_map_flag and
 * zone_id, and a nested State, with fields declared between the accessors and set without checks.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

public class CityData {
    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    private String name;

    public int getId() {
        return id;
    }

    /**
     * Named isIs_metro because the field is is_metro; an unset flag reads false.
     */
    public boolean isIs_metro() {
        return is_metro;
    }

    public int getSublocation_map_flag() {
        return sublocation_map_flag;
    }

    public int getZone_id() {
        return zone_id;
    }

    private int id,sublocation_map_flag,zone_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_metro(boolean is_metro) {
        this.is_metro = is_metro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setSublocation_map_flag(int sublocation_map_flag) {
        this.sublocation_map_flag = sublocation_map_flag;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    private boolean is_metro;
    private State state;

    /**
     * Omits id and zone_id, so two cities differing only in those print alike; state prints
     * through its own toString, or as null.
     */
    @Override
    public String toString() {
        return "CityData{" +
                "name='" + name + '\'' +
                ", is_metro=" + is_metro +
                ", sublocation_map_flag=" + sublocation_map_flag +
                ", state=" + state +
                '}';
    }
}
