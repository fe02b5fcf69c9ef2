package app.backup.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import app.ads.AppState;
import app.config.ListLayout;

/** Job 30: ad rows ask for ads through loadAdsDefault. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerHelperTest {

    @Test
    public void adRowsBoundWhileAdsLoadStartNoSecondChain() {
        AppState.setContext(RuntimeEnvironment.getApplication());
        View row = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowLooper.idleMainLooper();
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());

        FileManagerHelper.loadAdsDefault(ListLayout.BANNER, row);
        int oneChain = queue.internalGetSize();
        FileManagerHelper.loadAdsDefault(ListLayout.BANNER, row);
        assertEquals(oneChain, queue.internalGetSize());

        // Once the chain has run out, the next row asks again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        int idle = queue.internalGetSize();
        FileManagerHelper.loadAdsDefault(ListLayout.BANNER, row);
        assertTrue(queue.internalGetSize() > idle);
    }
}
