package com.renlalin.fclcore.util.versioning;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders game versions: release parts compare numerically ("1.16.5" &lt; "1.17" &lt; "26"), a
 * pre-release ("1.20-pre1", "1.20-rc1") sorts before its release, and a snapshot ("23w45a")
 * compares by its leading number.
 */
public final class GameVersionNumber {

    private GameVersionNumber() {
    }

    public static int compare(String a, String b) {
        String[] sa = split(a), sb = split(b);
        List<Long> pa = parts(sa[0]), pb = parts(sb[0]);
        for (int i = 0; i < Math.max(pa.size(), pb.size()); i++) {
            long x = i < pa.size() ? pa.get(i) : 0, y = i < pb.size() ? pb.get(i) : 0;
            if (x != y) return Long.compare(x, y);
        }
        // Same release: the one without a suffix is the release, which comes after its pre-releases.
        if (sa[1].isEmpty() || sb[1].isEmpty()) return Boolean.compare(sa[1].isEmpty(), sb[1].isEmpty());
        return sa[1].compareTo(sb[1]);
    }

    /** [release part, pre-release suffix]. */
    private static String[] split(String version) {
        String v = version == null ? "" : version.trim();
        int dash = v.indexOf('-');
        return dash < 0 ? new String[]{v, ""} : new String[]{v.substring(0, dash), v.substring(dash + 1)};
    }

    /** The leading number of each dot-separated part ("23w45a" gives 23). */
    private static List<Long> parts(String release) {
        List<Long> result = new ArrayList<>();
        for (String part : release.split("\\.")) {
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) end++;
            result.add(end == 0 ? 0L : Long.parseLong(part.substring(0, Math.min(end, 18))));
        }
        return result;
    }
}
