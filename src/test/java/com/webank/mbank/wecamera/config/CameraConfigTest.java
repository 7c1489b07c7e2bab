/*
 * Checks, under Robolectric with the app booted before each test, how selectors pick one value
 * from the list a camera reports, and how converters turn raw camera sizes and fps arrays into
 * filtered lists for those selectors. The first test covers priority picks and chained selectors,
 * and the second covers the converters feeding the first-item selector.
 */
package com.webank.mbank.wecamera.config;

import static com.nortevel.zzq.host.AppHost.boot;
import static org.junit.Assert.*;

import android.hardware.Camera;

import com.nortevel.zzq.host.HostApp;
import com.webank.mbank.wecamera.config.convert.CameraConverter;
import com.webank.mbank.wecamera.config.feature.FpsRange;
import com.webank.mbank.wecamera.config.feature.Resolution;
import com.webank.mbank.wecamera.config.selector.DefaultSelectors;
import com.webank.mbank.wecamera.config.selector.FocusModes;
import com.webank.mbank.wecamera.config.selector.NoneSelector;
import com.webank.mbank.wecamera.config.selector.Selectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The face camera's focus mode, preview size and fps range chosen from what the camera lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class CameraConfigTest {

    @Before
    public void setUp() {
        boot();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void valueAndChainSelectorsPickByPriority() {
        // Priority runs continuous-video, then auto, then fixed: each case drops the best mode so
        // the next one wins, and a list with none of them, an empty list or null gives null.
        ItemSelector<String> focus = FocusModes.defaultFocus();
        assertEquals("continuous-video", focus.select(Arrays.asList("auto", "fixed", "continuous-video"), null));
        assertEquals("auto", focus.select(Arrays.asList("fixed", "macro", "auto"), null));
        assertEquals("fixed", focus.select(Arrays.asList("infinity", "fixed"), null));
        assertNull(focus.select(Arrays.asList("infinity", "macro"), null));
        assertNull(focus.select(Collections.emptyList(), null));
        assertNull(focus.select(null, null));

        // NONE and the null entry give no pick here, so torch is tried first and then off; a list
        // with neither, such as only auto, gives null.
        ItemSelector<String> flash = Selectors.chain(NoneSelector.NONE, null, Selectors.torch(), Selectors.off());
        assertEquals("torch", flash.select(Arrays.asList("off", "torch"), null));
        assertEquals("off", flash.select(Arrays.asList("red-eye", "off"), null));
        assertNull(flash.select(Collections.singletonList("auto"), null));
        try {
            Selectors.chain();
            fail("an empty chain is refused");
        } catch (IllegalArgumentException expected) {
            // the chain needs one selector at least
        }
    }

    @Test
    public void converterSortsSizesAndFirstSelectorTakesTheLargest() {
        // camera.new Size needs a Camera instance because Size is an inner class, so the test
        // opens camera 0 and releases it at the end.
        Camera camera = Camera.open(0);
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(320, 240), null, camera.new Size(1280, 720),
                camera.new Size(640, 480));
        // Four entries go in and three come out: the null is dropped and the rest come largest
        // first (1280x720, 640x480, 320x240), so the first-item selector gets 1280x720.
        List<Resolution> resolutions = CameraConverter.toResolutions(sizes);
        assertEquals(3, resolutions.size());
        Resolution first = DefaultSelectors.firstItem().select(resolutions, null);
        assertEquals(1280, first.width);
        assertEquals(720, first.height);
        assertEquals(320, resolutions.get(2).width);
        // A null size list still converts without throwing, and picking from the result gives
        // null.
        assertNull(DefaultSelectors.firstItem().select(CameraConverter.toResolutions(null), null));

        // The one-element array and the null are dropped, and both two-element ranges are kept,
        // including the equal 30000..30000 one.
        List<FpsRange> fps = CameraConverter.toFpsRanges(Arrays.asList(new int[]{15000, 30000}, new int[]{7000}, null,
                new int[]{30000, 30000}));
        assertEquals(2, fps.size());
        assertEquals(15000, fps.get(0).min);
        assertEquals(30000, fps.get(0).max);
        assertTrue(CameraConverter.toFpsRanges(null).isEmpty());
        camera.release();
    }
}
