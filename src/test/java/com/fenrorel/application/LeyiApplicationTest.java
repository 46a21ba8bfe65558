/*
 * Checks that Robolectric starts LeyiApplication from the manifest and that getMetaDataValue
 * returns the manifest's channel value, or null for a key with no entry.
 */
package com.fenrorel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeyiApplicationTest {
    @Test
    public void startsFromManifestAndReadsItsMetaData() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LeyiApplication);
        assertEquals("official", LeyiApplication.getMetaDataValue("channel"));
        assertNull(LeyiApplication.getMetaDataValue("absent"));
    }
}
