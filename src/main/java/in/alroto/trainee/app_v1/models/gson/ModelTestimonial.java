/*
 * Holds a list of testimonial records and defines the record shape as an inner class. The inner
 * class has a getter and setter for each field and a toString for logging. ModelTestimonial only
 * wraps the list. Each Testimonial carries company, user, title, comment, logo and timing fields,
 * and no setter checks its value. Testimonial is a non-static inner class, so Java code that
 * creates one needs an enclosing ModelTestimonial instance, as in outer.new Testimonial().
 */
package in.alroto.trainee.app_v1.models.gson;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ModelTestimonial {
    /**
     * Stays null until setData is called, so getData can return null rather than an empty list;
     * check it before iterating.
     */
    private ArrayList<Testimonial> data;

    public ArrayList<Testimonial> getData() {
        return data;
    }

    public void setData(ArrayList<Testimonial> data) {
        this.data = data;
    }

    /**
     * Non-static, so each instance keeps a hidden reference to the ModelTestimonial that created
     * it. Its toString prints the fields in a different order from their declaration, starting
     * with status.
     */
    public class Testimonial {
        /**
         * These five fields are set to null explicitly, which is the default a String field gets
         * anyway, so removing the initializers changes nothing.
         */
        private String partner_site_id = null;
        private String company_logo_position = null;
        private String interview_date = null;
        private String interview_location = null;
        private String link = null;

        /**
         * Left uninitialized, so like the fields above it starts as null. toString prints it as
         * the word null inside quotes, for example comments='null'.
         */
        private String comments;
        private String company_name;
        /**
         * Epoch seconds. A double holds whole numbers exactly up to 2^53, so a value near
         * 1,700,000,000 reads back unchanged.
         */
        private double created_time;
        /**
         * display_order, status and update_type are floats, so a whole value such as 3 prints
         * as 3.0 in toString.
         */
        private float display_order;
        private String logo;
        private float status;
        private String title;
        private float update_type;
        /**
         * Stored as a double, so toString uses Double formatting: 1700000000.0 prints as 1.7E9,
         * because Java switches to scientific notation at 10,000,000 and above.
         */
        private double updated_time;
        private String user_name;

        public String getComments() {
            return comments;
        }

        public String getCompany_logo_position() {
            return company_logo_position;
        }

        public String getCompany_name() {
            return company_name;
        }

        public double getCreated_time() {
            return created_time;
        }

        public float getDisplay_order() {
            return display_order;
        }

        public String getInterview_date() {
            return interview_date;
        }

        public String getInterview_location() {
            return interview_location;
        }

        public String getLink() {
            return link;
        }

        public String getLogo() {
            return logo;
        }

        public String getPartner_site_id() {
            return partner_site_id;
        }

        public float getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public float getUpdate_type() {
            return update_type;
        }

        public double getUpdated_time() {
            return updated_time;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setCompany_logo_position(String company_logo_position) {
            this.company_logo_position = company_logo_position;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setCreated_time(double created_time) {
            this.created_time = created_time;
        }

        public void setDisplay_order(float display_order) {
            this.display_order = display_order;
        }

        public void setInterview_date(String interview_date) {
            this.interview_date = interview_date;
        }

        public void setInterview_location(String interview_location) {
            this.interview_location = interview_location;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setPartner_site_id(String partner_site_id) {
            this.partner_site_id = partner_site_id;
        }

        public void setStatus(float status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdate_type(float update_type) {
            this.update_type = update_type;
        }

        public void setUpdated_time(double updated_time) {
            this.updated_time = updated_time;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        @Override
        public String toString() {
            // Concatenation turns a null String into the text null and a float 0 into 0.0. So an
            // unset Testimonial prints status=0.0 and every text field as 'null' without throwing.
            return "Testimonial{" +
                    "status=" + status +
                    ", partner_site_id='" + partner_site_id + '\'' +
                    ", title='" + title + '\'' +
                    ", company_logo_position='" + company_logo_position + '\'' +
                    ", display_order=" + display_order +
                    ", comments='" + comments + '\'' +
                    ", updated_time=" + updated_time +
                    ", interview_date='" + interview_date + '\'' +
                    ", interview_location='" + interview_location + '\'' +
                    ", link='" + link + '\'' +
                    ", company_name='" + company_name + '\'' +
                    ", created_time=" + created_time +
                    ", logo='" + logo + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", update_type=" + update_type +
                    '}';
        }
    }
}
