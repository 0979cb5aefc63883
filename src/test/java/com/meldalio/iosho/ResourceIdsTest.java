package com.meldalio.iosho;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.meldalio.iosho.common.helpers.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** aapt's R keeps the ids that R.java and R.2.java give; the app reads its resources by them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void givenIdsAreKeptAndResolve() {
        Context app = RuntimeEnvironment.getApplication();
        // R.java: drawable ic_osho_checkmark=0x7f080369, looked up by name as the app does
        assertEquals(0x7f080369, Utils.getResourceId(app, "ic_osho_checkmark"));
        // R.2.java: string osho_reg=2131952793, style AppTheme=2132017164
        assertEquals(2131952793, R.string.osho_reg);
        assertEquals("com.meldalio.iosho:string/osho_reg", app.getResources().getResourceName(2131952793));
        assertEquals(2132017164, R.style.AppTheme);
        // styleable attrs keep their entry numbers in type 0x01 (README)
        assertEquals(0x7f0101ca, R.styleable.cs_CircularSeekBar[R.styleable.cs_CircularSeekBar_cs_circle_color]);
    }
}
