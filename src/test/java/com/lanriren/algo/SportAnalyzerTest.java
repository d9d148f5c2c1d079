package com.lanriren.algo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The native sport algorithm (libSportAlgo): the formulas written in src/main/jni/SportAlgo/SportAlgo.c.
 */
@RunWith(RobolectricTestRunner.class)
public class SportAnalyzerTest {

    /**
     * Distance and energy are float sums of products; 1e-3 absorbs their rounding.
     */
    private static final float EPS = 1e-3f;

    /**
     * 96 slots of 15 minutes each, as the band times below show. Arguments are slot and steps
     * pairs, and an odd count throws; other slots stay 0.
     */
    private static float[] day(int... slotAndSteps) {
        float[] values = new float[96];
        for (int i = 0; i < slotAndSteps.length; i += 2) {
            values[slotAndSteps[i]] = slotAndSteps[i + 1];
        }
        return values;
    }

    /**
     * user holds gender, weight in kg and optionally a third value; its length is passed as the
     * count.
     */
    private static SportAnalyzer analyse(float[] values, int n, int... user) {
        return new SportAnalyzer().daySptAlgo(values, n, user, user.length);
    }

    private static void assertEmpty(SportAnalyzer r) {
        assertEquals(0, r.getDistan(), 0);
        assertEquals(0, r.getEnergy(), 0);
        assertEquals(0, r.getScore(), 0);
        assertEquals(0, r.getRice() + r.getChicken() + r.getCola() + r.getIceCream(), 0);
        assertEquals(0, r.getDayIntsty() + r.getHighIntstyTime() + r.getMidIntstyTime() + r.getLowIntstyTime(), 0);
        assertEquals(0, r.getHighNum() + r.getMidNum() + r.getLowNum());
        assertEquals(0, r.getHighIndex().length + r.getMidIndex().length + r.getLowIndex().length);
    }

    /** Cadence bands, stride by gender, walking / running energy, food servings, WHO level and score. */
    @Test
    public void dayFollowsTheFormulas() {
        // a man of 65 kg: one slot of each band (2000, 1500, 900 steps) and one below them (300)
        SportAnalyzer r = analyse(day(32, 2000, 33, 1500, 40, 900, 50, 300), 96, 0, 65, 25);
        // A man's stride is 0.415 x 1.70 m = 0.7055 m, so the 2000-step slot covers 1.411 km.
        double stride = 0.415 * 1.70;
        double runKm = 2000 * stride / 1000;
        double walkKm = (1500 + 900 + 300) * stride / 1000;
        // Running costs 1.0 kcal per kg per km and walking 0.5. The running slot alone gives 65 x
        // 1.411 = 91.7, and the total is about 153.6.
        double energy = 1.0 * 65 * runKm + 0.5 * 65 * walkKm;
        assertEquals(runKm + walkKm, r.getDistan(), EPS);
        assertEquals(energy, r.getEnergy(), EPS);
        assertEquals(energy / 195, r.getRice(), EPS);
        assertEquals(energy / 216, r.getChicken(), EPS);
        assertEquals(energy / 138.6, r.getCola(), EPS);
        assertEquals(energy / 207, r.getIceCream(), EPS);
        // Each banded slot adds 15 minutes; the 300-step slot adds distance and energy but no
        // time.
        assertEquals(15, r.getHighIntstyTime());
        assertEquals(15, r.getMidIntstyTime());
        assertEquals(15, r.getLowIntstyTime());
        assertEquals(1, r.getHighNum());
        assertEquals(1, r.getMidNum());
        assertEquals(1, r.getLowNum());
        assertArrayEquals(new int[]{32}, r.getHighIndex());
        assertArrayEquals(new int[]{33}, r.getMidIndex());
        assertArrayEquals(new int[]{40}, r.getLowIndex());
        // 7 x (15 + 2 x 15) = 315 min a week: level 3, score capped at 100
        assertEquals(3, r.getDayIntsty());
        assertEquals(100, r.getScore(), EPS);

        // a woman of 50 kg, one moderate slot just at the band edge and one just under the low band
        r = analyse(day(10, 1500, 11, 899), 96, 1, 50);
        // A woman's stride is 0.413 x 1.60 m. Both slots are walking: 2399 steps at 0.5 kcal per
        // kg per km.
        stride = 0.413 * 1.60;
        assertEquals(0.5 * 50 * (1500 + 899) * stride / 1000, r.getEnergy(), EPS);
        // 1500 is inside the moderate band; 899 is one step under the low band's 900, so it counts
        // for energy only.
        assertEquals(0, r.getHighNum());
        assertEquals(0, r.getLowNum());
        assertArrayEquals(new int[]{10}, r.getMidIndex());
        // 7 x 15 = 105 min a week: level 1, score 35
        assertEquals(1, r.getDayIntsty());
        assertEquals(35, r.getScore(), EPS);
        // only the first n slots are read
        assertEquals(0, analyse(day(10, 1500), 10, 1, 50).getMidNum());
    }

    /** Average week of the days' moderate-equivalent minutes against the WHO 150 / 300 min bands. */
    @Test
    public void weekAndMonthLevels() {
        SportAnalyzer a = new SportAnalyzer();
        // An idle week is 0. 149 minutes is level 1, 150 is level 2, and 300 or more is level 3.
        assertEquals(0, a.weekSptAlgo(new int[7], 7));
        assertEquals(1, a.weekSptAlgo(new int[]{100, 49, 0, 0, 0, 0, 0}, 7));
        assertEquals(2, a.weekSptAlgo(new int[]{100, 50, 0, 0, 0, 0, 0}, 7));
        assertEquals(3, a.weekSptAlgo(new int[]{100, 100, 100, 0, 0, 0, 0}, 7));
        // The month level uses the average day x 7: thirty days of 10 minutes give 70 a week.
        int[] month = new int[30];
        Arrays.fill(month, 10);
        assertEquals(1, a.monthSptAlgo(month, 30));   // 70 min a week
        Arrays.fill(month, 45);
        assertEquals(3, a.monthSptAlgo(month, 30));   // 315 min a week
        // n = 2 averages only the first two days; the 900 is never read.
        assertEquals(2, a.monthSptAlgo(new int[]{50, 10, 900}, 2));   // first 2 days: 60 x 7 / 2 = 210
    }

    /** Input the algorithms cannot use gives their empty result. */
    @Test
    public void rejectedInputGivesEmptyResult() {
        float[] values = day(32, 2000);
        assertEmpty(analyse(null, 96, 0, 65, 25));
        assertEmpty(analyse(values, 0, 0, 65, 25));
        assertEmpty(analyse(values, 97, 0, 65, 25));
        assertEmpty(analyse(values, 96, 0));            // no weight
        assertEmpty(analyse(values, 96, 0, 0, 25));     // weight 0
        assertEmpty(analyse(values, 96, 2, 65, 25));    // no such gender
        // One negative slot voids the whole day, including the valid 2000-step slot.
        assertEmpty(analyse(day(32, 2000, 33, -1), 96, 0, 65, 25));
        // A null user array is rejected even though its count says 3.
        assertEmpty(new SportAnalyzer().daySptAlgo(values, 96, null, 3));

        SportAnalyzer a = new SportAnalyzer();
        assertEquals(0, a.weekSptAlgo(null, 7));
        // A count of zero gives level 0.
        assertEquals(0, a.weekSptAlgo(new int[]{300}, 0));
        // A count larger than the array gives 0.
        assertEquals(0, a.weekSptAlgo(new int[]{300}, 2));
        // A negative day makes the month level 0.
        assertEquals(0, a.monthSptAlgo(new int[]{300, -1}, 2));
    }
}
