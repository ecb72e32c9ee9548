/*
 * Turns an API result into a list of per-candidate test results. The static getResults checks the
 * ApiResult with Validator, hands the message text to Gson to fill this wrapper, and returns its
 * data list. Each element is a ResultsData holding one candidate's attempt: question counts,
 * marks, times, ids and names. Gson matches JSON keys to field names, so the snake_case names here
 * are the wire format, and renaming a field stops that value from being filled. Every failure path
 * ends in null rather than an exception.
 */
package in.alroto.trainee.app_v1.assessment.model;

import com.google.gson.Gson;

import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.Validator;

import java.util.ArrayList;

public class ModelAssessmentResults {

    /**
     * Filled by Gson from a top-level "data" key. If the JSON has no such key this stays null, so
     * getResults can return null even after a successful parse.
     */
    private ArrayList<ResultsData> data;

    /**
     * Returns null in four cases: an unsuccessful response, an empty message, an exception while
     * parsing, or a parsed object whose data is null. Callers must null-check the result before
     * iterating it.
     */
    public static ArrayList<ResultsData> getResults(ApiResult apiResult){

        try {
            // Checked first, so the message of an error response is never parsed as results.
            if (!Validator.isSuccessResponse(apiResult))
                return null;
            if (!Validator.isNotEmpty(apiResult.getMessage()))
                return null;

            // Gson builds a ModelAssessmentResults through its no-argument constructor, and the
            // wrapper is dropped once its list is taken. Example: the message
            // {"data":[{"test_id":5,"total_result":7.5}]} gives a one-element list whose
            // getTest_id() is 5 and getTotal_result() is 7.5. Every missing number stays 0 and
            // every missing string stays null.
            return new Gson().fromJson(apiResult.getMessage(),
                    ModelAssessmentResults.class)
                    .getData();
        } catch (Exception e) {
            // Malformed JSON, or a type mismatch such as text in a numeric field, lands here. It
            // is logged and turned into null, so the exception never reaches the caller.
            Logger.logException(e);
            return null;
        }

    }

    public ArrayList<ResultsData> getData() {
        return data;
    }

    public void setData(ArrayList<ResultsData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ModelAssessmentResults{" +
                "data=" + data +
                '}';
    }

    /**
     * Static so that Gson can create each row without an enclosing ModelAssessmentResults
     * instance.
     */
    public static class ResultsData {
        /**
         * The question counts are independent fields. Nothing here derives one from another or
         * checks that they add up; for example, total 10, attempted 7 and skipped 3 are stored as
         * given.
         */
        private int attempted_questions;
        private String candidate_emailid;
        private long candidate_id;
        private String candidate_last_name;
        private String candidate_name;
        /**
         * start_time and end_time are longs, while time and user_login_test_time are strings, so
         * the two groups cannot be compared without parsing the strings.
         */
        private long end_time;
        private int no_of_correct_questions;
        private long schedule_id;
        private String schedule_name;
        private int skipped_questions;
        private long start_time;
        private long test_id;
        private String test_name;
        private int test_total_duration;
        private int test_type;
        private int test_version;
        private String time;
        private int total_no_of_questions;
        /**
         * Marks are floats, so fractional scores survive parsing. A percentage of total_result /
         * total_test_marks * 100 with 7.5 of 10 gives 75.0. A zero total_test_marks gives Infinity
         * or NaN rather than an exception.
         */
        private float total_result;
        private float total_test_marks;
        private String user_login_test_time;
        private long user_test_id;

        /**
         * video_interview_check and webcam_method are ints whose values are not interpreted
         * anywhere in this class.
         */
        private int video_interview_check;
        /**
         * Gson fills this only if the JSON carries a viewType key holding one of the ViewType
         * constant names; otherwise it stays null until setViewType.
         */
        private ViewType viewType;
        private int webcam_method;

        public int getAttempted_questions() {
            return attempted_questions;
        }

        public String getCandidate_emailid() {
            return candidate_emailid;
        }

        public long getCandidate_id() {
            return candidate_id;
        }

        public String getCandidate_last_name() {
            return candidate_last_name;
        }

        public String getCandidate_name() {
            return candidate_name;
        }

        public long getEnd_time() {
            return end_time;
        }

        public int getNo_of_correct_questions() {
            return no_of_correct_questions;
        }

        public long getSchedule_id() {
            return schedule_id;
        }

        public String getSchedule_name() {
            return schedule_name;
        }

        public int getSkipped_questions() {
            return skipped_questions;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getTest_id() {
            return test_id;
        }

        public String getTest_name() {
            return test_name;
        }

        public int getTest_total_duration() {
            return test_total_duration;
        }

        public int getTest_type() {
            return test_type;
        }

        public int getTest_version() {
            return test_version;
        }

        public String getTime() {
            return time;
        }

        public int getTotal_no_of_questions() {
            return total_no_of_questions;
        }

        public float getTotal_result() {
            return total_result;
        }

        public float getTotal_test_marks() {
            return total_test_marks;
        }

        public String getUser_login_test_time() {
            return user_login_test_time;
        }

        public long getUser_test_id() {
            return user_test_id;
        }

        public int getVideo_interview_check() {
            return video_interview_check;
        }

        public ViewType getViewType() {
            return viewType;
        }

        public int getWebcam_method() {
            return webcam_method;
        }

        public void setAttempted_questions(int attempted_questions) {
            this.attempted_questions = attempted_questions;
        }

        public void setCandidate_emailid(String candidate_emailid) {
            this.candidate_emailid = candidate_emailid;
        }

        public void setCandidate_id(long candidate_id) {
            this.candidate_id = candidate_id;
        }

        public void setCandidate_last_name(String candidate_last_name) {
            this.candidate_last_name = candidate_last_name;
        }

        public void setCandidate_name(String candidate_name) {
            this.candidate_name = candidate_name;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setNo_of_correct_questions(int no_of_correct_questions) {
            this.no_of_correct_questions = no_of_correct_questions;
        }

        public void setSchedule_id(long schedule_id) {
            this.schedule_id = schedule_id;
        }

        public void setSchedule_name(String schedule_name) {
            this.schedule_name = schedule_name;
        }

        public void setSkipped_questions(int skipped_questions) {
            this.skipped_questions = skipped_questions;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setTest_id(long test_id) {
            this.test_id = test_id;
        }

        public void setTest_name(String test_name) {
            this.test_name = test_name;
        }

        public void setTest_total_duration(int test_total_duration) {
            this.test_total_duration = test_total_duration;
        }

        public void setTest_type(int test_type) {
            this.test_type = test_type;
        }

        public void setTest_version(int test_version) {
            this.test_version = test_version;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTotal_no_of_questions(int total_no_of_questions) {
            this.total_no_of_questions = total_no_of_questions;
        }

        /**
         * Assigns without this. because the parameter name differs from the field; the effect is
         * the same as in the other setters.
         */
        public void setTotal_result(float totalResult) {
            total_result = totalResult;
        }

        public void setTotal_test_marks(float total_test_marks) {
            this.total_test_marks = total_test_marks;
        }

        public void setUser_login_test_time(String user_login_test_time) {
            this.user_login_test_time = user_login_test_time;
        }

        public void setUser_test_id(long user_test_id) {
            this.user_test_id = user_test_id;
        }

        public void setVideo_interview_check(int video_interview_check) {
            this.video_interview_check = video_interview_check;
        }

        public void setViewType(ViewType viewType) {
            this.viewType = viewType;
        }

        public void setWebcam_method(int webcam_method) {
            this.webcam_method = webcam_method;
        }

        /**
         * Reached from the outer toString through the list's own toString, so logging the wrapper
         * prints every row in full.
         */
        @Override
        public String toString() {
            return "ResultsData{" +
                    "skipped_questions=" + skipped_questions +
                    ", candidate_last_name='" + candidate_last_name + '\'' +
                    ", schedule_name='" + schedule_name + '\'' +
                    ", no_of_correct_questions=" + no_of_correct_questions +
                    ", schedule_id=" + schedule_id +
                    ", total_test_marks=" + total_test_marks +
                    ", test_total_duration=" + test_total_duration +
                    ", user_test_id=" + user_test_id +
                    ", candidate_name='" + candidate_name + '\'' +
                    ", test_type=" + test_type +
                    ", candidate_emailid='" + candidate_emailid + '\'' +
                    ", candidate_id=" + candidate_id +
                    ", start_time=" + start_time +
                    ", webcam_method=" + webcam_method +
                    ", test_version=" + test_version +
                    ", test_name='" + test_name + '\'' +
                    ", test_id=" + test_id +
                    ", attempted_questions=" + attempted_questions +
                    ", total_no_of_questions=" + total_no_of_questions +
                    ", user_login_test_time='" + user_login_test_time + '\'' +
                    ", video_interview_check=" + video_interview_check +
                    ", end_time=" + end_time +
                    ", time='" + time + '\'' +
                    ", total_result=" + total_result +
                    ", viewType=" + viewType +
                    '}';
        }
    }

}
