/*
 * Checks that getCountryZipCode gives an empty string while no SIM country is set, and "886" once
 * the shadow TelephonyManager reports SIM country "tw".
 */
package com.zaldenia.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.quasanix.twgp.GameTestBase;

import org.junit.Test;

public class SystemUtilTest extends GameTestBase {

    @Test
    public void countryZipCodeOfTheSim() {
        assertEquals("", game.getCountryZipCode());
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimCountryIso("tw");
        assertEquals("886", game.getCountryZipCode());
    }
}
