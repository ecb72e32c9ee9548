/*
 * Four groupings of qualification level.
 */
package in.alroto.trainee.app_v1.core;

public enum QualificationLevel {
    POPULAR,
    POST_GRADUATION,
    GRADUATION,
    OTHERS
}
