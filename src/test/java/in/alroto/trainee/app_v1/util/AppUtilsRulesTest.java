/*
 * Checks AppUtils' parsing and formatting helpers directly, with no screen: numbers read from
 * forms and replies, dates converted between display and transfer formats or measured from now,
 * and JSON replies read into strings, ints and ListItem lists. Dates relative to now are built
 * with daysAgo, so the cases do not depend on when the tests run.
 */
package in.alroto.trainee.app_v1.util;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import in.alroto.trainee.app_v1.core.ListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The number, date and JSON rules of AppUtils that the listings, job details and forms show and send. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {
    /**
     * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000; the L keeps the arithmetic in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String daysAgo(long days) {
        // Formats the moment that many days back in the same d MMM yyyy pattern the date helpers
        // are given.
        return new SimpleDateFormat("d MMM yyyy").format(System.currentTimeMillis() - days * DAY);
    }

    @Test
    public void numbersFromFormsAndReplies() {
        // Fractions are cut to the whole part and spaces trimmed; unparsable or null input gives
        // -1.
        assertEquals(72, AppUtils.parseNumber("72.5"));
        assertEquals(15, AppUtils.parseNumber(" 15 "));
        assertEquals(-1, AppUtils.parseNumber("n/a"));
        assertEquals(-1, AppUtils.parseNumber(null));
        assertEquals(2, AppUtils.extractNumber("2 Years"));
        assertEquals(-1, AppUtils.extractNumber("Select"));
        // Months come first, then years: 3 + 2 * 12 = 27, and null months count as 0, so "1 Year"
        // gives 12.
        assertEquals(27, AppUtils.totalMonths("3 Months", "2 Years"));
        assertEquals(12, AppUtils.totalMonths(null, "1 Year"));
        // Only numeric text gets thousands separators; anything else comes back unchanged.
        assertEquals("15,000", AppUtils.formatNumber("15000"));
        assertEquals("n/a", AppUtils.formatNumber("n/a"));
        assertEquals("1 - 3 Years", AppUtils.formatExperienceRange(1, 3));
        // A zero upper bound, or one equal to the lower, collapses to a single value, and 1 takes
        // the singular Year.
        assertEquals("2 Years", AppUtils.formatExperienceRange(2, 0));
        assertEquals("1 Year", AppUtils.formatExperienceRange(1, 1));
    }

    @Test
    public void datesAsShownAndSent() {
        assertEquals("1999-05-14", AppUtils.convertDateBetween("14 May 1999", "d MMM yyyy", "yyyy-MM-dd"));
        // A single-digit month and day are accepted on input, and the day is printed without
        // padding.
        assertEquals("4 May 1999", AppUtils.convertDateBetween("1999-5-4", "yyyy-MM-dd", "d MMM yyyy"));
        assertEquals("5 Mar 2024", AppUtils.convertDate("2024-03-05T10:30:00", "yyyy-MM-dd'T'HH:mm:ss"));
        // Unparsable input gives null rather than throwing.
        assertNull(AppUtils.convertDateBetween("soon", "d MMM yyyy", "yyyy-MM-dd"));

        // Today counts as in the future, yesterday does not.
        assertTrue(AppUtils.isDateInFuture(daysAgo(0)));
        assertFalse(AppUtils.isDateInFuture(daysAgo(1)));

        // A same-day date reads as "few hours", and 40 days rounds down to 1 month.
        assertEquals("few hours", AppUtils.timeAgoShort(daysAgo(0), "d MMM yyyy"));
        assertEquals("3 days", AppUtils.timeAgoShort(daysAgo(3), "d MMM yyyy"));
        assertEquals("1 month", AppUtils.timeAgoShort(daysAgo(40), "d MMM yyyy"));
        assertNull(AppUtils.timeAgoShort("yesterday", "d MMM yyyy"));

        long start = 1_700_000_000_000L;
        assertEquals("45 minutes", AppUtils.formatDuration(start, start + 45 * 60 * 1000));
        assertEquals("2 weeks", AppUtils.formatDuration(start, start + 14 * DAY));
        // Equal start and end give null, not a zero duration.
        assertNull(AppUtils.formatDuration(start, start));
    }

    @Test
    public void jsonRepliesIntoValuesAndLists() throws Exception {
        org.json.JSONObject reply = new org.json.JSONObject("{\"status\":1,\"message\":null}");
        // Numbers come back as strings, and both JSON null and a missing key give null.
        assertEquals("1", AppUtils.optStringSafe(reply, "status"));
        assertNull(AppUtils.optStringSafe(reply, "message"));
        assertNull(AppUtils.optStringSafe(reply, "data"));
        // A missing key in valid JSON gives 0, while text that is not JSON gives -1.
        assertEquals(0, AppUtils.optIntFromJson("{}", "status"));
        assertEquals(-1, AppUtils.optIntFromJson("<html>", "status"));

        // Items with an empty or missing name are dropped, leaving only Pune.
        ArrayList<ListItem> cities = AppUtils.parseItems(new JSONArray("[{\"id\":1,\"name\":\"Pune\"},{\"id\":2,\"name\":\"\"},{\"id\":3}]"), "id", "name");
        assertEquals(1, cities.size());
        assertEquals("Pune", cities.get(0).getName());

        // The branches of every course are flattened into one list in order, so index 1 is branch
        // 8; text that is not JSON gives null.
        ArrayList<ListItem> branches = AppUtils.parseBranches(
                "{\"data\":[{\"course_id\":4,\"branches\":[{\"branch_id\":7,\"branch_name\":\"Fitter\"},{\"branch_id\":8,\"branch_name\":\"Welder\"}]}]}");
        assertEquals(2, branches.size());
        assertEquals(8, branches.get(1).getId());
        assertNull(AppUtils.parseBranches("not json"));
    }
}
