/*
 * Checks two Utils helpers: basicParams setting Utils.dpi from the screen density, and
 * convertToBangla swapping digits.
 */
package com.weltetro.bpllive;

import static org.junit.Assert.assertEquals;

import com.weltetro.bpllive.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppTest {

    @Test
    public void basicParamsReportTheDensityBucket() {
        // Each pair is a set qualifier and its expected bucket: ldpi reports mdpi, tvdpi reports
        // hdpi, while xhdpi and xxxhdpi report themselves.
        String[][] cases = {{"ldpi", "mdpi"}, {"tvdpi", "hdpi"}, {"xhdpi", "xhdpi"}, {"xxxhdpi", "xxxhdpi"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            Utils.basicParams(RuntimeEnvironment.getApplication());
            assertEquals(c[0], c[1], Utils.dpi);
        }
    }

    @Test
    public void convertToBanglaSwapsEveryDigit() {
        // Each digit is replaced by its Bengali form, while the colon and the space pass through
        // unchanged.
        assertEquals("১০:৩৫ ২৪৬৭৮৯", Utils.convertToBangla("10:35 246789"));
    }
}
