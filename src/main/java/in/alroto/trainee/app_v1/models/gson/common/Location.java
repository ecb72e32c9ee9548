package in.alroto.trainee.app_v1.models.gson.common;

// A job location {id, name} in the job details response
public class Location extends Item {
}
