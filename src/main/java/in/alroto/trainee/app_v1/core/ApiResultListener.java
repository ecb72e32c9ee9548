package in.alroto.trainee.app_v1.core;

/**
 * ResultListener under the name used by classes that also implement
 * assessment.ResultListener, where the simple name ResultListener is already taken.
 */
public interface ApiResultListener extends ResultListener {
}
