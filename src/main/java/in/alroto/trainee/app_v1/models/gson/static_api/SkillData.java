/*
 * Holds one skill entry whose identity is its long id alone: equals and hashCode ignore skill and
 * skill_slug, so two entries with id 7 and different names count as one in a HashSet.
 */
package in.alroto.trainee.app_v1.models.gson.static_api;

public class SkillData {
    public String getSkill_slug() {
        return skill_slug;
    }

    public void setSkill_slug(String skill_slug) {
        this.skill_slug = skill_slug;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    /**
     * Returns Object: the long field is boxed to a Long, whose value comparison equals relies on.
     */
    public Object getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String skill_slug;

    @Override
    public String toString() {
        return "SkillData{" +
                "skill_slug='" + skill_slug + '\'' +
                ", skill='" + skill + '\'' +
                ", id=" + id +
                '}';
    }

    private String skill;
    private long id;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SkillData)) return false;

        SkillData skillData = (SkillData) o;

        return getId().equals(skillData.getId());

    }

    /**
     * Unboxes and narrows to int, keeping the low 32 bits: id 4294967301 hashes to 5, same as id
     * 5.
     */
    @Override
    public int hashCode() {
        return (int)(long) getId();
    }
}
