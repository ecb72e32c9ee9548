/*
 * Categories a job search or navigation click can be scoped to.
 */
package in.alroto.trainee.app_v1.core;

public enum SearchCategory {
    AllJobs,
    Category,
    Course,
    Cities,
    Company,
    Role,
    Skills,
    Branches
}
