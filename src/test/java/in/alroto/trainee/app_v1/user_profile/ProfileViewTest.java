/*
 * Exercises the My Profile activity under Robolectric against the test server that ProfileSteps
 * reads and writes over HTTP. Before each test the server is reset, candidate 1001 is signed in,
 * write access to external storage is granted and recorded downloads are cleared, and
 * TestSupport.settle runs after each test. Files the user would pick are written into the app's
 * cache directory and returned through receiveResult on the intent the screen started. Each test
 * then compares three things: the text on screen, the profile the server stores, and the user
 * AppDataManager holds locally.
 */
package in.alroto.trainee.app_v1.user_profile;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import in.alroto.trainee.R;
import in.alroto.trainee.TestSupport;
import in.alroto.trainee.app_v1.applied_jobs.ActivityAppliedJobs;
import in.alroto.trainee.app_v1.assessment.ActivityAssessmentCourseListing;
import in.alroto.trainee.app_v1.assessment.ActivityAssessmentHome;
import in.alroto.trainee.app_v1.core.ActivityWeb;
import in.alroto.trainee.app_v1.core.FileUtils;
import in.alroto.trainee.app_v1.database_manager.AppDataManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Profile (ActivityUserProfileView): the profile from the stand-in, its rows, the photo and the resume. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {
    /**
     * The activity built by the latest open(); the choose helpers and the assertions read it, so
     * open() must run before any of them.
     */
    private ActivityUserProfileView screen;

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn();
        // Granted before open(), so the screen starts with the storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears requests recorded by earlier tests, so getRequestCount in the resume test counts
        // only that test's own download.
        ShadowDownloadManager.reset();
    }

    private void open() {
        // setup() takes the activity through create, start and resume so its views exist, but data
        // it loads may still be arriving, hence the waitFor calls after it.
        screen = Robolectric.buildActivity(ActivityUserProfileView.class).setup().get();
    }

    private static File file(String name, int size) throws Exception {
        File created = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Every byte is 'x' except the first eight, which the next line overwrites with a PDF
        // header, so a file starts like a PDF whatever its name. Size must be at least 8, or the
        // copy throws.
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 'x');
        System.arraycopy("%PDF-1.4".getBytes("UTF-8"), 0, bytes, 0, 8);
        Files.write(created.toPath(), bytes);
        return created;
    }

    /** Taps the view and hands the file to the picker it opens, as the user choosing it. */
    private void choose(int viewId, File picked) {
        choose(viewId, Uri.fromFile(picked));
    }

    private void choose(int viewId, Uri picked) {
        // Tapping must start an activity for a result; TestSupport.started returns that intent,
        // and receiveResult answers it with RESULT_OK and the picked URI as data, as a chooser
        // would.
        screen.findViewById(viewId).performClick();
        Intent picker = TestSupport.started(screen);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static File photo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A blank 40 by 30 RGB image encoded as PNG by the JVM's ImageIO; the tests never inspect
        // its pixels.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", photo);
        return photo;
    }

    /** Whether the app still holds this file open. */
    private static boolean held(File path) throws Exception {
        // Resolves symlinks first, because each /proc/self/fd entry links to the real path of an
        // open file and the paths are compared exactly.
        Path real = path.toPath().toRealPath();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            // Each entry is one open descriptor of this process; the first whose link target
            // matches means the file is still open.
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(real)) {
                        return true;
                    }
                } catch (java.io.IOException closed) {
                    // closed while listed
                }
            }
        }
        return false;
    }

    /** A document provider that gives its file's path in _data, as the media store does. */
    public static class Documents extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query reports this file's path.
         */
        static File file;
        /**
         * Keeps the last cursor query returned, so a test can check afterwards that the screen
         * closed it.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One _data column with one row, whatever URI, projection or selection was asked for.
            cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PDF, whatever file is behind it.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body, used to compare what the server serves back with what was
            // uploaded.
            return in.readAllBytes();
        }
    }

    @Test
    public void showsTheServersProfileAndItsRowsOpenTheirScreens() throws Exception {
        // Stores the name in lower case from outside the app, so the wait for "Ravi Kumar Singh"
        // shows the screen both loads from the server and capitalises each word.
        ProfileSteps.put(1001, "{\"personal_details\":{\"name\":\"ravi kumar singh\"}}");
        open();
        // Waits rather than asserting at once, because the profile reaches the screen only after
        // setup() returns.
        TestSupport.waitFor(() -> TestSupport.screenText(screen).contains("Ravi Kumar Singh"));
        String text = TestSupport.screenText(screen);
        // The education row, institute, city and empty-resume hint must appear in this order, one
        // per line, in the screen text.
        assertTrue(text, text.contains("ITI( Fitter )\nGovt. ITI Aundh\nPune\nPlease upload the Resume."));

        // rows and opens are parallel arrays: tapping rows[i] must start exactly opens[i], so keep
        // their order and length in step when adding a row.
        int[] rows = {R.id.layout_personalInfo, R.id.layout_educationDetails, R.id.layout_workExperience, R.id.layout_skills,
                R.id.layout_appliedJobs, R.id.layout_assessments, R.id.layout_assessment_courses, R.id.layout_FAQ4};
        Class<?>[] opens = {ActivityPersonalInfoEdit.class, ActivityEducationalInfoEdit.class, ActivityWorkExpInfoEdit.class,
                ActivitySkillEdit.class, ActivityAppliedJobs.class, ActivityAssessmentHome.class, ActivityAssessmentCourseListing.class,
                ActivityWeb.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent started = TestSupport.started(screen);
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
            // Only two rows have checked extras: the skills row passes the seeded skills as one
            // comma-joined string, and the last FAQ row passes a web address.
            if (rows[i] == R.id.layout_skills) {
                assertEquals("Fitting,Machine Maintenance", started.getStringExtra("skills"));
            } else if (rows[i] == R.id.layout_FAQ4) {
                assertEquals("https://www.learnerportal.example/faq?app=1", started.getStringExtra("url"));
            }
        }

        // FAQ1 and FAQ2 act as an accordion: opening one hides the other, and tapping an open one
        // closes it.
        View one = screen.findViewById(R.id.expand_FAQ1), two = screen.findViewById(R.id.expand_FAQ2);
        screen.findViewById(R.id.layout_FAQ1).performClick();
        // Idles a second of looper time so any expand or collapse posted to the main thread
        // finishes before isShown is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(one.isShown());
        screen.findViewById(R.id.layout_FAQ2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(two.isShown());
        assertFalse(one.isShown());
        screen.findViewById(R.id.layout_FAQ2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(two.isShown());
    }

    @Test
    public void uploadsAPhotoAndUploadsDownloadsAndDeletesTheResume() throws Exception {
        open();
        File photo = photo();
        // The photo comes back as a file URI, as if picked from the gallery.
        choose(R.id.iv_profilePicture, photo);
        ProfileSteps.waitForToast("Image Uploaded Successfully");
        // Uses the path compressImage gives for this photo, where the prepared copy is written,
        // and checks no descriptor of the process still points at it.
        assertFalse(held(new File(FileUtils.compressImage(photo.getPath())))); // the copy it prepares is closed
        String pic = ProfileSteps.server(1001).get("profile_pic").getAsString();
        // The server names the stored image after the candidate id and a numeric suffix, e.g.
        // uploads/1001/image_123.jpg, and the local user must carry the same value.
        assertTrue(pic, pic.matches("uploads/1001/image_\\d+\\.jpg"));
        assertEquals(pic, AppDataManager.getUser(screen).getProfile_pic());
        // A non-empty body proves the image is served where the name points, not only recorded.
        assertTrue(fetch("https://static.careerhub.example/" + pic).length > 0);

        // 3000 bytes is under the 2MB limit that refusesAResumeTooLargeOrNotADocument checks.
        File resume = file("cv.pdf", 3000);
        choose(R.id.iv_upload_resume_btn, resume);
        ProfileSteps.waitForToast("Resume Uploaded Successfully.");
        // The returned string is discarded; the call reads the file once more so the check that
        // follows also covers the encoder releasing it.
        FileUtils.encodeFileToBase64(resume);
        assertFalse(held(resume)); // nor is the file it reads for the upload
        String path = ProfileSteps.server(1001).get("resume_path").getAsString();
        assertEquals(path, AppDataManager.getUser(screen).getResume_path());
        // After an upload the screen shows a fixed file label and a last-updated line; the date
        // itself is not compared.
        assertTrue(TestSupport.screenText(screen).contains("My Resume.pdf\nUpload\nResume Last Updated On: "));

        // toastAfter clears earlier toasts first, so the upload toasts above cannot be returned
        // here.
        assertEquals("Download resume started.", ProfileSteps.toastAfter(() -> screen.findViewById(R.id.iv_download_resume).performClick()));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request, which relies on the reset in setUp.
        assertEquals(1, downloads.getRequestCount());
        Uri url = shadowOf(downloads.getRequest(0)).getUri();
        assertEquals("https://static.careerhub.example/" + path, url.toString());
        // Downloading the same address must return the uploaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(resume.toPath()), fetch(url.toString()));

        screen.findViewById(R.id.iv_delete_resume).performClick();
        TestSupport.waitFor(() -> TestSupport.screenText(screen).contains("Please upload the Resume."));
        // Deleting removes the key from the server entirely and sets the local value to null.
        assertFalse(ProfileSteps.server(1001).has("resume_path"));
        assertEquals(null, AppDataManager.getUser(screen).getResume_path());
    }

    @Test
    public void uploadsAResumePickedFromADocumentProvider() throws Exception {
        // Must be set before the pick, since query reads it when the screen resolves the URI.
        Documents.file = file("cv.pdf", 3000);
        // Registers the provider under the authority of the content URI below, so the resolver
        // routes the query to Documents.
        Robolectric.setupContentProvider(Documents.class, "in.alroto.trainee.test.documents");
        open();
        choose(R.id.iv_upload_resume_btn, Uri.parse("content://in.alroto.trainee.test.documents/cv.pdf"));
        ProfileSteps.waitForToast("Resume Uploaded Successfully.");
        // The screen must close the cursor it got from the provider once it has read the path.
        assertTrue(Documents.cursor.isClosed());
    }

    @Test
    public void aPhotoThatCannotBeSavedIsNotUploaded() throws Exception {
        // Read before opening, so the last assertion can show the stored photo did not change.
        String before = ProfileSteps.server(1001).get("profile_pic").getAsString();
        open();
        // Storage can't take the prepared copy: its folder can't be made.
        Files.write(new File(Environment.getExternalStorageDirectory(), "MyFolder").toPath(), new byte[0]);
        // uncheckedPhoto wraps photo() because a Runnable cannot throw checked exceptions. A plain
        // file named MyFolder now occupies that name, so the folder cannot be made, and the
        // expected outcome is the image error toast.
        assertEquals("Please choose proper image", ProfileSteps.toastAfter(() -> choose(R.id.iv_profilePicture, uncheckedPhoto())));
        assertEquals(before, ProfileSteps.server(1001).get("profile_pic").getAsString());
    }

    private static File uncheckedPhoto() {
        try {
            return photo();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refusesAResumeTooLargeOrNotADocument() throws Exception {
        open();
        // 3 * 1024 * 1024 = 3,145,728 bytes, over the 2MB limit, even though the name ends in .pdf
        // and the content starts with a PDF header.
        assertEquals("File size must be less than 2MB.", ProfileSteps.toastAfter(() -> choose(R.id.iv_upload_resume_btn, uncheckedFile("big.pdf", 3 * 1024 * 1024))));
        // 100 bytes is small enough, but the .txt name is refused even though the content still
        // starts with the PDF header.
        assertEquals("Please choose valid file", ProfileSteps.toastAfter(() -> choose(R.id.iv_upload_resume_btn, uncheckedFile("notes.txt", 100))));
        // Neither refused file reaches the server, and the screen still shows the empty-resume
        // hint.
        assertFalse(ProfileSteps.server(1001).has("resume_path"));
        assertTrue(TestSupport.screenText(screen).contains("Please upload the Resume."));
    }

    private static File uncheckedFile(String name, int size) {
        try {
            return file(name, size);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
