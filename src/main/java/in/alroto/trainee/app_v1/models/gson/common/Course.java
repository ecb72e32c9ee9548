package in.alroto.trainee.app_v1.models.gson.common;

// An eligible course {id, name} in the job details response
public class Course extends Item {
}
