/*
 * Holds the skill list from the "data" key; ActivitySkillInput checks it for null or empty before
 * reading names.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

import java.util.List;

// Wrapper {"data":[SkillData]}
public class Skill {
    private List<SkillData> data;

    public List<SkillData> getData() {
        return data;
    }

    public void setData(List<SkillData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Skill{" +
                "data=" + data +
                '}';
    }
}
