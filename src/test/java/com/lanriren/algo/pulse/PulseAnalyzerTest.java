package com.lanriren.algo.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Blood pressure from heart rate and age: sbp = 80 + (20 + age) x 0.414 / (0.33 + 0.0012 x hr), dbp = 80.
 */
public class PulseAnalyzerTest {

    /**
     * Pressures are ints rounded to nearest: 153.6 gives 154, 143.7 gives 144, 143.4 gives 143.
     */
    private static void assertBp(PulseAnalyzer p, int sbp, int dbp) {
        assertEquals(sbp, p.getSbp());
        assertEquals(dbp, p.getDbp());
    }

    @Test
    public void estimateFollowsAgeAndHeartRate() {
        PulseAnalyzer p = new PulseAnalyzer();
        // pulseBpAlgo returns the same analyzer, so calls can be chained.
        assertSame(p, p.pulseBpAlgo(70, 25));
        assertBp(p, 125, 80);                          // the reference: 100 + age at 70 bpm
        assertBp(p.pulseBpAlgo(100, 60), 154, 80);     // 80 + 80 x 0.414 / 0.45 = 153.6
        assertBp(p.pulseBpAlgo(50, 40), 144, 80);      // 80 + 60 x 0.414 / 0.39 = 143.7
        assertBp(p.pulseBpAlgo(160, 60), 143, 80);     // at the age-predicted maximum 220 - 60: 143.4
    }

    @Test
    public void unusableInputGivesNoResult() {
        PulseAnalyzer p = new PulseAnalyzer().pulseBpAlgo(70, 25);
        // Each case first sets a valid 125/80; a rejected reading clears it to 0/0 rather than
        // keeping it.
        assertBp(p.pulseBpAlgo(0, 25), 0, 0);
        // Rejected: 29 bpm, age 0, age 121, and a rate above 220 minus age.
        assertBp(new PulseAnalyzer().pulseBpAlgo(70, 25).pulseBpAlgo(29, 25), 0, 0);
        assertBp(new PulseAnalyzer().pulseBpAlgo(70, 25).pulseBpAlgo(161, 60), 0, 0);   // over 220 - age
        assertBp(new PulseAnalyzer().pulseBpAlgo(70, 25).pulseBpAlgo(70, 0), 0, 0);     // birthday not set
        assertBp(new PulseAnalyzer().pulseBpAlgo(70, 25).pulseBpAlgo(70, 121), 0, 0);
    }
}
