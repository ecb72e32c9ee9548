package in.alroto.trainee.app_v1.models.gson.static_api;

import in.alroto.trainee.app_v1.models.gson.common.Item;

// The state of a city in Static_Data.txt
public class State extends Item {
}
