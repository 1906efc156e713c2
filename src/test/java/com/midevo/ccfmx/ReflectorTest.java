/*
 * Checks that reflector finds a declare-styleable's attribute array by name, equal to the
 * generated R.styleable array, and returns null for a name with no such styleable.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReflectorTest {

    @Test
    public void findsAStyleableByNameAndNullForAMissingOne() {
        assertArrayEquals(R.styleable.OCRCameraLayout,
                reflector.getResourceDeclareStyleableIntArray(RuntimeEnvironment.getApplication(), "OCRCameraLayout"));
        assertNull(reflector.getResourceDeclareStyleableIntArray(RuntimeEnvironment.getApplication(), "NoSuchStyleable"));
    }
}
