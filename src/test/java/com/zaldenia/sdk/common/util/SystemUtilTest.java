package com.zaldenia.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.quasanix.twgp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    @Test
    public void countryZipCodeOfTheSim() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", game.getCountryZipCode());
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimCountryIso("tw");
        assertEquals("886", game.getCountryZipCode());
    }
}
