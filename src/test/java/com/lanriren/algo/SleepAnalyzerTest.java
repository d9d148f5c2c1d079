package com.lanriren.algo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The native sleep algorithm (libSleepAlgo): the formulas written in src/main/jni/SleepAlgo/SleepAlgo.c.
 * Input: total, deep, light (s), wakings, age (years), gender.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepAnalyzerTest {

    /**
     * Rates and score come back as floats; 1e-4 absorbs their rounding.
     */
    private static final float EPS = 1e-4f;

    /**
     * The array length is passed as the count, so the call sees all six values in order: total,
     * deep, light, wakings, age, gender.
     */
    private static SleepAnalyzer analyse(int... values) {
        return new SleepAnalyzer().sleepAlgo(values, values.length);
    }

    private static void assertResult(SleepAnalyzer r, int ifEnough, int quality, int subhealth, int advice,
                                     int lightRange, int deepRange, double lightRate, double deepRate,
                                     double slpRange, double sgstTime, double score) {
        assertEquals(ifEnough, r.getIfEnough());
        assertEquals(quality, r.getSlpQuality());
        assertEquals(subhealth, r.getSubhealth());
        assertEquals(advice, r.getSlpAdvice());
        assertEquals(lightRange, r.getLightRange());
        assertEquals(deepRange, r.getDeepRange());
        assertEquals(lightRate, r.getLightRate(), EPS);
        assertEquals(deepRate, r.getDeepRate(), EPS);
        assertEquals(slpRange, r.getSlpRange(), EPS);
        assertEquals(sgstTime, r.getSgstTime(), EPS);
        assertEquals(score, r.getSlpScore(), EPS);
    }

    /** Enough, too short and too long nights against the age's recommended hours; rates, ranges and score. */
    @Test
    public void nightFollowsTheFormulas() {
        // 30 years (7-9 h): 7 h asleep in 8 h, 25 % deep, 2 wakings -> 50 + 30 + 10
        assertResult(analyse(28800, 7200, 18000, 2, 30, 0), 2, 2, 0, 0, 0, 2, 0.625, 0.25, 1, 7, 90);
        // birthday not set (age 0): an adult's range, the same result
        assertResult(analyse(28800, 7200, 18000, 2, 0, 1), 2, 2, 0, 0, 0, 2, 0.625, 0.25, 1, 7, 90);
        // 70 years (7-8 h): 5 h asleep in 6 h, 1800 s deep, 1 waking -> short and low in deep sleep
        double deepRate = 1800 / 21600.0;
        // Rates are over the total: 16200 / 21600 = 0.75. The range is 5 h against the 7 h
        // minimum. The score is 35.71 + 30 x 0.0833 / 0.13 (19.23) + 15 = 69.95.
        assertResult(analyse(21600, 1800, 16200, 1, 70, 0), 0, 1, 1, 1, 1, 0, 0.75, deepRate, 5 / 7.0, 7,
                50 * 5 / 7.0 + 30 * deepRate / 0.13 + 15);
        // 15 years (8-10 h): 11 h asleep, no waking -> too long
        assertResult(analyse(39600, 9000, 30600, 0, 15, 1), 1, 2, 0, 2, 1, 1, 30600 / 39600.0, 9000 / 39600.0, 1, 8,
                50 * 10 / 11.0 + 30 + 20);
    }

    /** Input it cannot use gives the empty result. */
    @Test
    public void rejectedInputGivesEmptyResult() {
        SleepAnalyzer a = new SleepAnalyzer();
        int[] night = {28800, 7200, 18000, 2, 30, 0};
        // A null array, and a count below or above six, each give the zero result even for a valid
        // night.
        assertResult(a.sleepAlgo(null, 6), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertResult(a.sleepAlgo(night, 4), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertResult(a.sleepAlgo(night, 7), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // No sleep at all gives the empty result rather than rates over a zero total.
        assertResult(analyse(0, 0, 0, 0, 30, 0), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Deep plus light (36000 s) above the 28800 s total is rejected.
        assertResult(analyse(28800, 18000, 18000, 2, 30, 0), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A negative waking count is rejected.
        assertResult(analyse(28800, 7200, 18000, -1, 30, 0), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }
}
