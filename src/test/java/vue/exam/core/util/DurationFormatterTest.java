/*
 * Groups small utility checks: formatting a duration by a pattern, a map whose string keys match
 * in any case even when added through putAll, and finding a point inside a concave polygon.
 */
package vue.exam.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DurationFormatterTest {

    @Test
    void durationIsFormattedByThePattern() {
        // 1 hour, 2 minutes and 3 seconds is 3723 seconds, or 3,723,000 milliseconds.
        long millis = ((1 * 60 + 2) * 60 + 3) * 1000L;
        assertEquals("01:02:03", new DurationFormatter("HH:mm:ss").format(millis));
        // the largest field holds the rest
        assertEquals("62:03", new DurationFormatter("mm:ss").format(millis));
        // Duration's own text gives the hours without a leading zero: "1:02:03".
        assertEquals("1:02:03", new Duration(millis).toString());
    }

    @Test
    void caseInsensitiveMapFindsKeysInAnyCase() {
        CaseInsensitiveMap<String, Integer> map = new CaseInsensitiveMap<String, Integer>();
        map.put("Score", 1);
        java.util.Map<String, Integer> more = new java.util.HashMap<String, Integer>();
        more.put("LEVEL", 2);
        map.putAll(more);
        assertEquals(Integer.valueOf(1), map.get("SCORE"));
        assertEquals(Integer.valueOf(2), map.get("level"));
    }

    @Test
    void interiorPointOfAConcavePolygonIsInside() {
        // a U shape whose bounding box centre is outside
        java.awt.Polygon u = new java.awt.Polygon(new int[] { 0, 30, 30, 20, 20, 10, 10, 0 },
                new int[] { 0, 0, 30, 30, 10, 10, 30, 30 }, 8);
        // The box centre (15, 15) falls in the notch between x 10 and 20 that is open from y 10
        // downward, so a centre-only answer would fail contains.
        assertEquals(true, u.contains(ComputationalGeometry.findInteriorPoint(u)));
    }

}
