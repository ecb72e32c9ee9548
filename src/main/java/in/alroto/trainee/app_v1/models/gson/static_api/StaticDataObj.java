/*
 * Groups three nested objects, of types Cities, Courses and Skill, into one holder that
 * StaticDataForReg carries as its data; each is stored as given and stays null until its setter
 * runs. The field and accessors named skills hold a single Skill value.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

public class StaticDataObj {
    private Cities cities;
    private Courses courses;
    private Skill skills;

    public Cities getCities() {
        return cities;
    }

    public Courses getCourses() {
        return courses;
    }

    public Skill getSkills() {
        return skills;
    }

    public void setCities(Cities cities) {
        this.cities = cities;
    }

    public void setCourses(Courses courses) {
        this.courses = courses;
    }

    public void setSkills(Skill skills) {
        this.skills = skills;
    }

    @Override
    public String toString() {
        // A missing cities, courses or skills prints as null.
        return "StaticDataObj{" +
                "cities=" + cities +
                ", courses=" + courses +
                ", skills=" + skills +
                '}';
    }
}
