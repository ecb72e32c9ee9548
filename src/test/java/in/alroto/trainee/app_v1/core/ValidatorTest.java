/*
 * Calls the static checks directly, with no screen or server, pairing each accepted input with
 * near misses that must fail. Each test covers one checker: phone and email formats, the 2xx rule
 * on ApiResult codes, Aadhaar numbers, and HTML detection.
 */
package in.alroto.trainee.app_v1.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.alroto.trainee.app_v1.util.HtmlDetector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks that forms and replies pass through before a request is sent or a reply is read. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void mobileEmailAndEmptyText() {
        assertTrue(Validator.isValidMobile("9876543210"));
        // A leading 5 fails where a leading 9 passes; a country prefix or only nine digits fail
        // too.
        assertFalse(Validator.isValidMobile("5876543210"));
        assertFalse(Validator.isValidMobile("+919876543210"));
        assertFalse(Validator.isValidMobile("987654321"));
        assertTrue(Validator.isValidEmail("ravi.kumar@mail.example"));
        assertFalse(Validator.isValidEmail("ravi.kumar@"));
        // The literal text null counts as empty, just like the empty string.
        assertFalse(Validator.isNotEmpty("null"));
        assertFalse(Validator.isNotEmpty(""));
    }

    @Test
    public void onlyA2xxReplyIsASuccess() {
        ApiResult result = new ApiResult();
        result.setCode(204);
        assertTrue(Validator.isSuccessResponse(result));
        result.setCode(404);
        assertFalse(Validator.isSuccessResponse(result));
        // Code 0 is what a result carries when no reply came, so it must not count as success.
        result.setCode(0);
        assertFalse(Validator.isSuccessResponse(result));
        assertFalse(Validator.isSuccessResponse(null));
    }

    @Test
    public void aadhaarNeedsTwelveDigitsWithTheVerhoeffCheckDigit() {
        assertTrue(AadhaarValidator.isValid("234123412346"));
        // Changing only the last digit breaks the check digit, and so does swapping the fourth and
        // fifth digits, a transposition that a plain digit sum would miss.
        assertFalse(AadhaarValidator.isValid("234123412347"));
        assertFalse(AadhaarValidator.isValid("234213412346"));
        assertFalse(AadhaarValidator.isValid("23412341234"));
        assertFalse(AadhaarValidator.isValid("2341 2341 2346"));
        assertFalse(AadhaarValidator.isValid(null));
    }

    @Test
    public void htmlIsToldFromPlainText() {
        assertTrue(HtmlDetector.isHtml("<p>Good pay</p>"));
        assertTrue(HtmlDetector.isHtml("Line one<br/>line two"));
        assertTrue(HtmlDetector.isHtml("Tom &amp; Jerry"));
        // Bare < and > between words are not tags, so text with comparisons stays plain.
        assertFalse(HtmlDetector.isHtml("Marks 5 < 6 and 7 > 3"));
        assertFalse(HtmlDetector.isHtml(null));
    }
}
