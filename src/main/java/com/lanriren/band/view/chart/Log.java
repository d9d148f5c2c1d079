/*
 * Writes debug messages under the tag "bessel" only while the static isDebug flag is true.
 */
package com.lanriren.band.view.chart;

public class Log {

    private static boolean isDebug = true ;

    public static void d(String msg) {
        if(isDebug)
            android.util.Log.d("bessel", msg.toString());
    }

}
