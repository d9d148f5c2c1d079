package com.lanriren.algo.pulse;

/**
 * @ClassName PulseAnalyzer
 * @Description 由平均心率和年龄估算血压 (mmHg)
 *
 * Estimate of blood pressure at rest from the mean heart rate of a measurement and the age:
 * <ul>
 * <li>reference at a resting 70 bpm: systolic = 100 + age, the traditional "100 plus age" rule for systolic pressure;
 * diastolic = 80, the conventional normal diastolic pressure, taken as constant with age (diastolic pressure
 * changes little with age: Franklin et al., Circulation 1997;96:308, Framingham Heart Study);</li>
 * <li>heart rate, by the mean arterial pressure formula of Meaney et al. (Heart 2000;84:64):
 * MAP = DBP + f(HR) x PP with f(HR) = 0.33 + 0.0012 x HR. With mean and diastolic pressure held at the reference,
 * the pulse pressure scales as PP = (20 + age) x f(70) / f(HR).</li>
 * </ul>
 * So sbp = 80 + (20 + age) x 0.414 / (0.33 + 0.0012 x hr) and dbp = 80, rounded to whole mmHg.
 * A heart rate below 30 bpm or above the age-predicted maximum 220 - age (Fox et al., 1971), or an age outside
 * 1..120, gives 0/0 (no result).
 */
public class PulseAnalyzer {

    private int sbp;    //收缩压 mmHg
    private int dbp;    //舒张压 mmHg

    public PulseAnalyzer() {

    }

    /**
     * @param avgHr mean heart rate of the measurement (bpm)
     * @param age   age in years
     * @return this, holding the estimate (0/0 for input it cannot use)
     */
    public PulseAnalyzer pulseBpAlgo(int avgHr, int age) {
        if (age < 1 || age > 120 || avgHr < 30 || avgHr > 220 - age) {
            sbp = 0;
            dbp = 0;
        } else {
            double pulsePressure = (20 + age) * (0.33 + 0.0012 * 70) / (0.33 + 0.0012 * avgHr);
            dbp = 80;
            sbp = (int) Math.round(dbp + pulsePressure);
        }
        return this;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }
}
