/*
 * Runs CustomAppActivity under Robolectric against a loopback AliyunServer that is started once
 * for the whole class and stores what it receives under the shared temporary folder. Both endpoint
 * properties point the activity's Aliyun clients at that server. Each test calls the activity with
 * a plain Activity as host, then checks the stored files and the ShadowLog lines. The tests poll
 * with await instead of asserting right after the calls.
 */
package cc.draroren.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.function.BooleanSupplier;

import aliyun.AliyunServer;

@RunWith(RobolectricTestRunner.class)
public class CustomAppActivityTest {
    /**
     * As a class rule, one folder serves every test and is deleted after the last one; it is also
     * the server's storage root.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final CustomAppActivity app = new CustomAppActivity();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and start returns the port it chose.
        String endpoint = "http://127.0.0.1:" + AliyunServer.start(0, folder.getRoot().toPath());
        // Both properties are set in @BeforeClass, so they exist before any test instance builds
        // its CustomAppActivity.
        System.setProperty("wizard.log.endpoint", endpoint);
        System.setProperty("wizard.oss.endpoint", endpoint);
    }

    @Test
    public void showToastShowsTheMessageAsALongToast() {
        app.showToast(game, "Welcome, wizard");
        assertEquals("Welcome, wizard", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void putAliyunLogSendsEachJsonObjectAsOneLogAndDropsOthers() throws Exception {
        app.android_PutAliyunLog(game, "not json");
        app.android_PutAliyunLog(game, "{\"event\":\"level\",\"score\":7}");
        app.android_PutAliyunLog(game, "{\"event\":\"start\",\"user\":\"u1\"}");
        app.android_PutAliyunLog(game, "{\"event\":\"end\"}");
        // The server appends ".log" to the POST path, so the file name is the request path plus
        // that suffix.
        Path log = folder.getRoot().toPath().resolve("wizardlog/wizard-logstore-1.log");
        // Only two of the four calls are expected to arrive: the non-JSON string and the object
        // with a numeric value are not.
        await(() -> logged("log put: 0") == 2);
        // The line order relies on the stub client sending from a single thread in queue order.
        assertEquals(List.of("{\"event\":\"start\",\"user\":\"u1\"}", "{\"event\":\"end\"}"), Files.readAllLines(log));
    }

    @Test
    public void putAliyunFileUploadsEachFileUnderItsKeyAndSkipsAMissingOne() throws Exception {
        byte[] save = "level=3".getBytes();
        Path first = Files.write(folder.newFile().toPath(), save);
        Path second = Files.write(folder.newFile().toPath(), "gold=9".getBytes());
        app.android_PutAliyunFile(game, "saves", "missing", folder.getRoot() + "/none");
        app.android_PutAliyunFile(game, "saves", "u1/save.dat", first.toString());
        app.android_PutAliyunFile(game, "saves", "u1/save2.dat", second.toString());
        Path bucket = folder.getRoot().toPath().resolve("saves");
        // This matches the server's ETag format, upper-case hex MD5 of the body, so it picks out
        // the first file's upload.
        String etag = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(save));
        await(() -> logged("Upload success: ") == 2);
        assertEquals(1, logged("Upload success: " + etag + ","));
        // The bucket holding only "u1" shows that the missing file's key was never written.
        assertEquals(List.of("u1"), List.of(bucket.toFile().list()));
        assertEquals("level=3", Files.readString(bucket.resolve("u1/save.dat")));
        assertEquals("gold=9", Files.readString(bucket.resolve("u1/save2.dat")));
    }

    private static long logged(String prefix) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop gives up after 200 checks of 50 ms each, about 10 seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is checked once more so that a result arriving during the last sleep still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
