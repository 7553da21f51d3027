// Stands in for the game engine: plays the game's Activity and calls CustomAppActivity as its scripts do.
package cc.draroren.wizard;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CustomAppActivity app = new CustomAppActivity();
        app.showToast(game, System.getProperty("toast"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        app.android_PutAliyunLog(game, System.getProperty("log"));
        app.android_PutAliyunFile(game, System.getProperty("bucket"), System.getProperty("key"), System.getProperty("file"));
        // The game stays up while both clients deliver.
        Thread.sleep(5000);
    }
}
