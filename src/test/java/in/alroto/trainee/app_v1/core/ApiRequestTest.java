/*
 * Sends requests through ApiRequest with each HTTP method and checks what arrives at the listener.
 * call is the single entry point: it notes the result count, executes the request, waits until the
 * listener has appended one more result and returns that result, so calls run strictly one after
 * another. Every listener call also folds into allOnMainThread whether it ran on the main looper,
 * and each test asserts that flag at its end. The request code passed in comes back as the
 * result's status, which ties each result to its call.
 */
package in.alroto.trainee.app_v1.core;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.util.AppUtils;
import in.alroto.trainee.app_v2.networking.ApiRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ApiRequest, as every screen sends its requests: the reply (or its absence) reaches the listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Written from the listener and read from the test thread, hence a thread-safe list.
     */
    private final List<ApiResult> results = new CopyOnWriteArrayList<>();
    /**
     * Starts true and is only ever ANDed, so a single callback off the main looper leaves it false
     * for the rest of the test.
     */
    private volatile boolean allOnMainThread = true;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    private ApiResult call(String method, String url, String body, int requestCode) {
        // Index the new result will take; reading it before execute keeps an earlier result from
        // being returned.
        int before = results.size();
        new ApiRequest(result -> {
            allOnMainThread &= Looper.myLooper() == Looper.getMainLooper();
            results.add(result);
        }, RuntimeEnvironment.getApplication(), url, body, method, false, ResponseType.Response, requestCode).execute();
        TestSupport.waitFor(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void getPostPutAndPatchReachTheStandInAndAnswerOnTheMainThread() {
        ApiResult put = call("PUT", "https://api.apprenticeportal.example/v1/candidates/1001/",
                "{\"personal_details\":{\"name\":\"Ravi Verma\"}}", 11);
        assertEquals(11, put.getStatus());
        assertEquals(200, put.getCode());
        // The body's own status field is read with optIntFromJson, apart from the HTTP code
        // checked above.
        assertEquals(1, AppUtils.optIntFromJson(put.getMessage(), "status"));

        ApiResult get = call("GET", "https://api.careerhub.example/v1/candidates/1001/?param=personal", null, 12);
        assertEquals(12, get.getStatus());
        assertTrue(get.getMessage(), get.getMessage().contains("\"name\":\"Ravi Verma\""));

        ApiResult post = call("POST", "https://api.portal.example/v1/candidate-login/",
                "{\"email\":\"ravi.kumar@mail.example\",\"password\":\"" + AppUtils.md5("secret123") + "\"}", 13);
        assertEquals(13, post.getStatus());
        assertEquals(1, AppUtils.optIntFromJson(post.getMessage(), "status"));

        ApiResult patch = call("PATCH", "https://api.jobportal.example/v3/jobs/102/applications/",
                "{\"data\":[{\"applier_id\":1001,\"owner_id\":102,\"status\":15}],\"partner_site_id\":2}", 14);
        assertEquals(14, patch.getStatus());
        assertEquals(200, patch.getCode());
        // The GET after the PATCH shows the application was stored: the applied-jobs reply now
        // includes job 102.
        assertTrue(call("GET", "https://api.jobs.example/v0/user-applied-jobs/1001/", null, 15).getMessage().contains("\"job_id\":102"));

        assertTrue(allOnMainThread);
    }

    @Test
    public void anErrorReplyOrNoServerStillCallsTheListenerWithItsCodeOnly() throws Exception {
        ApiResult missing = call("GET", "https://api.portal.example/v1/no-such-endpoint/", null, 21);
        assertEquals(21, missing.getStatus());
        // An error reply still reaches the listener with its request code as status, but code
        // stays 0 and message null instead of the HTTP error.
        assertEquals(0, missing.getCode());
        assertNull(missing.getMessage());

        int closedPort;
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port
        // nothing listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiResult offline = call("POST", "http://127.0.0.1:" + closedPort + "/v1/candidate-login/", "{}", 22);
        assertEquals(22, offline.getStatus());
        assertEquals(0, offline.getCode());
        assertNull(offline.getMessage());
        assertTrue(allOnMainThread);
    }
}
