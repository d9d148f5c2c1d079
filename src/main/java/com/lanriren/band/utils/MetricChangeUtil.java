/*
 * Converts body and distance values between metric and imperial units and picks the matching unit
 * label for display. Values are held in metric: showCorrectValue turns them into imperial when the
 * imperial mode is set, and showMeticValue turns user-entered imperial values back into metric.
 * Both use the fixed factors below and the mode and type codes listed above showCorrectUnit. Each
 * converted result is rounded to four decimals, while metric mode passes the value through
 * untouched.
 */
package com.lanriren.band.utils;

import android.content.Context;

import com.lanriren.band.R;
import com.socks.library.KLog;

import java.math.BigDecimal;

public class MetricChangeUtil{
    private static final String TAG = "MetricChangeUtil";
    /**
     * The two factor sets are rounded separately and are not exact reciprocals, so a round trip
     * drifts: 70 kg becomes 154.182 lb, which converts back to 69.998628 and rounds to 69.9986 kg.
     */
    private static final double INCH_TO_CM = 2.54;
    private static final double MILE_TO_KM = 1.609;
    private static final double POUND_TO_KG = 0.454;
    private static final double CM_TO_INCH = 0.3937;
    private static final double KM_TO_MILE = 0.6215;
    private static final double KG_TO_POUND = 2.2026;

    public  static double inchToCm(double inch) {
        return INCH_TO_CM * inch;
    }
    public static double mileToKm(double mile) {
        return MILE_TO_KM * mile;
    }
    public static double poundToKg(double pound) {
        return POUND_TO_KG * pound;
    }

    public  static double cmToInch(double cm) {
        KLog.e(TAG, "cmToInch cm ===>" + cm);
        return CM_TO_INCH * cm;
    }
    public static double kmToMile(double km) {
        KLog.e(TAG, "kmToMile km ===>" + km);
        return KM_TO_MILE * km;
    }
    public static double kgToPound(double kg) {
        KLog.e(TAG, "kgToPound kg ===>" + kg);
        return KG_TO_POUND * kg;
    }

    // metricValue: 0 = metric, 1 = imperial; type: 0 = weight, 1 = height, 2 = distance
    public static String showCorrectUnit(Context mContext, int metricValue, int type) {
        KLog.e(TAG, "showCorrectUnit metricValue = " + metricValue + " type = " + type);
        // Any code outside the listed ones falls through every switch and yields this empty label.
        String unit = "";
        switch (metricValue) {
            case 0 :
                switch (type) {
                    case 0 :
                        unit = mContext.getString(R.string.weight_unit_kg);
                        break;
                    case 1:
                        unit = mContext.getString(R.string.unit_cm);
                        break;
                    case 2:
                        unit = mContext.getString(R.string.distance_unit_km);
                        break;
                    default:
                        break;
                }
                break;
            case 1 :
                switch (type) {
                    case 0 :
                        unit = mContext.getString(R.string.weight_unit_pound);
                        break;
                    case 1:
                        unit = mContext.getString(R.string.unit_inch);
                        break;
                    case 2:
                        unit = mContext.getString(R.string.distance_unit_mile);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        KLog.e(TAG, "showCorrectUnit unit = " + unit);
        return unit;
    }

    /**
     * With mode 1 it reads value as metric and returns pounds, inches or miles; mode 0 returns the
     * input exactly, without the rounding below.
     */
    public static double showCorrectValue(int metricValue, int type, double value){
        KLog.e(TAG, "showCorrectValue metricValue = " + metricValue + " type = " + type + " value = " + value);
        // Stays 0 when the mode is imperial but the type is unknown, or when the mode is neither
        // code, so those calls return 0.0.
        double valueTemp = 0;
        switch (metricValue) {
            case 0 :
                return value;
            case 1 :
                switch (type) {
                    case 0 :
                        valueTemp = kgToPound(value);
                        break;
                    case 1:
                        valueTemp = cmToInch(value);
                        break;
                    case 2:
                        valueTemp = kmToMile(value);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // new BigDecimal(double) keeps the exact binary value before half-up rounding to four
        // places; for example kmToMile(10.123) gives about 6.2914445, returned as 6.2914.
        BigDecimal b = new BigDecimal(valueTemp);
        double result = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        KLog.e(TAG, "showCorrectValue temp = " + valueTemp + " result = " + result);
        value = result;
        return value;
    }

    /**
     * Works in the opposite direction to showCorrectValue: with mode 1 it reads value as pounds,
     * inches or miles and returns kilograms, centimetres or kilometres, so 3 miles gives 4.827 km.
     */
    public static double showMeticValue(int metricValue, int type, double value){
        KLog.e(TAG, "showMeticValue metricValue = " + metricValue + " type = " + type + " value = " + value);
        double valueTemp = 0;
        switch (metricValue) {
            case 0 :
                return value;
            case 1 :
                switch (type) {
                    case 0 :
                        valueTemp = poundToKg(value);
                        break;
                    case 1:
                        valueTemp = inchToCm(value);
                        break;
                    case 2:
                        valueTemp = mileToKm(value);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Same four-place half-up rounding as showCorrectValue, so values converted back to metric
        // are rounded to four decimals.
        BigDecimal b = new BigDecimal(valueTemp);
        double result = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        KLog.e(TAG, "showMeticValue temp = " + valueTemp + " result = " + result);
        value = result;
        return value;
    }
}
