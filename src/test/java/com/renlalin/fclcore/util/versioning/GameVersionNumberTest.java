package com.renlalin.fclcore.util.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameVersionNumberTest {

    @Test
    public void releasesCompareNumericallyPartByPart() {
        String[] ordered = {"1.8.9", "1.16.5", "1.17", "1.20", "1.20.1", "26", "26.1"};
        for (int i = 0; i + 1 < ordered.length; i++) {
            assertTrue(ordered[i] + " < " + ordered[i + 1], GameVersionNumber.compare(ordered[i], ordered[i + 1]) < 0);
            assertTrue(GameVersionNumber.compare(ordered[i + 1], ordered[i]) > 0);
        }
        assertEquals(0, GameVersionNumber.compare("1.17", "1.17.0"));
    }

    @Test
    public void preReleasesSortBeforeTheirRelease() {
        assertTrue(GameVersionNumber.compare("1.20-pre1", "1.20") < 0);
        assertTrue(GameVersionNumber.compare("1.20-pre1", "1.20-rc1") < 0);
        assertTrue(GameVersionNumber.compare("1.20-rc1", "1.19.4") > 0);
    }

    @Test
    public void snapshotsCompareByTheirLeadingNumber() {
        assertTrue(GameVersionNumber.compare("23w45a", "1.20") > 0);
        assertTrue(GameVersionNumber.compare("23w45a", "26") < 0);
    }
}
