/*
 * Screens a navigation callback can target, from profile editing and job lists to login and
 * registration.
 */
package in.alroto.trainee.app_v1.core;

public enum Screen {
    EditProfile,
    AppliedJobs,
    AllJobs,
    Jobs,
    ContactUs,
    AboutUS,
    LogOut,
    Faq,
    Opportunities,
    Terms,
    Home,
    NETAP,
    Assessments,
    Courses,
    Login,NAPS,Register,CandidateHome,
    V2AppUi
}
