/*
 * Stand-in for the stacked bar chart of AChartEngine's demo, as the sleep screens use it: it builds the GraphicalView
 * of one night (a bar per 15-minute slot, coloured and sized by its sleep code, between the sleep and wake times)
 * or of a week / month (a bar per day, its deep, light and awake parts stacked).
 */
package org.achartengine.chartdemo.demo.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.GraphicalView;

import java.util.List;

public class SalesStackedBarChart {

    /** Colours of deep sleep, light sleep and awake, the order of the codes 1, 2, 3 and of the series. */
    private static final int[] COLORS = {Color.rgb(72, 61, 139), Color.rgb(123, 104, 238), Color.rgb(255, 165, 0)};

    /**
     * One night.
     * @param sleepTime text under the left end ("HH:mm")
     * @param wakeTime  text under the right end
     * @param values    one code per 15-minute slot from sleep to wake: 1 deep, 2 light, 3 awake; a deep slot's bar
     *                  is full height, a light one 2/3, an awake one 1/3
     */
    public GraphicalView getMyDaySleepGraphicalView(Context context, final String sleepTime, final String wakeTime,
                                                    final double[] values) {
        final float density = context.getResources().getDisplayMetrics().density;
        return new GraphicalView(context, new GraphicalView.Chart() {
            @Override
            public void draw(Canvas canvas, int width, int height) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(12 * density);
                float bottom = height - paint.getTextSize() - 6 * density;
                float slot = (float) width / Math.max(1, values.length);
                for (int i = 0; i < values.length; i++) {
                    int code = (int) values[i];
                    if (code >= 1 && code <= 3) {
                        paint.setColor(COLORS[code - 1]);
                        canvas.drawRect(i * slot, bottom - bottom * (4 - code) / 3, (i + 1) * slot, bottom, paint);
                    }
                }
                paint.setColor(Color.GRAY);
                canvas.drawText(sleepTime, 0, height - 3 * density, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(wakeTime, width, height - 3 * density, paint);
            }
        });
    }

    /**
     * A week or month.
     * @param series [deep, light, awake], one value per day each; a day's bar stacks them bottom up, all bars on one
     *               scale (the highest day fills the height); days are numbered from 1 under the bars
     */
    public GraphicalView getMyGraphicalView(Context context, final List<double[]> series) {
        final float density = context.getResources().getDisplayMetrics().density;
        return new GraphicalView(context, new GraphicalView.Chart() {
            @Override
            public void draw(Canvas canvas, int width, int height) {
                int days = 0;
                for (double[] s : series) {
                    days = Math.max(days, s == null ? 0 : s.length);
                }
                double max = 0;
                for (int d = 0; d < days; d++) {
                    max = Math.max(max, dayTotal(series, d));
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(12 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                float bottom = height - paint.getTextSize() - 6 * density;
                float slot = (float) width / Math.max(1, days);
                for (int d = 0; d < days; d++) {
                    float y = bottom;
                    for (int k = 0; k < series.size() && k < COLORS.length; k++) {
                        double[] s = series.get(k);
                        double v = s == null || d >= s.length ? 0 : s[d];
                        float h = max > 0 ? (float) (v / max * bottom) : 0;
                        paint.setColor(COLORS[k]);
                        canvas.drawRect(d * slot + slot / 5, y - h, (d + 1) * slot - slot / 5, y, paint);
                        y -= h;
                    }
                    paint.setColor(Color.GRAY);
                    canvas.drawText(String.valueOf(d + 1), d * slot + slot / 2, height - 3 * density, paint);
                }
            }
        });
    }

    private static double dayTotal(List<double[]> series, int day) {
        double total = 0;
        for (double[] s : series) {
            total += s == null || day >= s.length ? 0 : s[day];
        }
        return total;
    }
}
