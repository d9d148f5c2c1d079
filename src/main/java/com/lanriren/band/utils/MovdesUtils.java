/*
 * Computes a body mass index rounded to one decimal, maps it to an integer factor, and scales that
 * factor to a threshold. For any non-NaN BMI the factor peaks at 8 near 24 and falls off on both
 * sides, never below 2.
 */
package com.lanriren.band.utils;

import com.socks.library.KLog;

import java.text.DecimalFormat;

public class MovdesUtils {

    // calculate BMI
    public static Double getBMI(double weight, double height) {
        // Units must agree with the formula, e.g. 70 and 1.75 give 22.857..., returned as 22.9.
        double bmi = weight / (height * height);
        KLog.e("bmi", bmi);
        double bmiKey = MovdesUtils.getDouble(bmi, "#.0");
        return bmiKey;

    }

    public static double getDouble(double sourceData, String sf) {
        KLog.e("sourceData", sourceData);
        DecimalFormat df = new DecimalFormat(sf);
        KLog.e(sf);
        String str = df.format(sourceData);
        KLog.e(str);
        // DecimalFormat follows the default locale and may write a comma as decimal separator; the
        // pattern has no grouping, so that comma is swapped for a dot for parseDouble.
        if (str.indexOf(",") > 0) {
            str = str.replace(",", ".");
        }
        return Double.parseDouble(str);
    }

    public static int getFactorBybmi(double bmi) {
        int factor = 0;

            // thinness
            if (bmi < 18.5) {

                // E.g. BMI 16 gives round(5.25) = 5; the floor of 2 applies below 3.5 here and
                // above 37 in the obese branch.
                factor = (int) Math.round(6 - (18.5 - bmi) * 0.3);
                if (factor < 2) {
                    factor = 2;
                }

            // normal weight
            } else if (bmi < 24.0&&bmi>=18.5) {

                factor = (int) Math.round(8 - (24 - bmi) * 0.4);

            // over weight (pre-obese)
            }
            else if (bmi < 28.0&&bmi>=24) {

                factor = (int) Math.round(8 - (bmi - 24) * 0.8);

                // obese
            } else  if (bmi >=28) {

                factor = (int) Math.round(6.0 - (bmi - 28) * 0.5);
                if (factor < 2) {
                    factor = 2;
                }
            }

        return factor;
    }

	/*
	 * ThresholdValue = ThresholdFactor * 1000
	 */

    public static int getThresholdValue(int ThresholdFactor) {
        int ThresholdValue = ThresholdFactor * 1000;

        return ThresholdValue;
    }
}
