/*
 * Condenses one day's sleep record into a SleepDisplay. The record's index and quality strings are
 * parsed as parallel int arrays and spread over 96 fifteen-minute buckets. The first and last
 * nonzero buckets bound the sleep span. Buckets inside that span yield deep and light durations in
 * seconds, a stage code per bucket and a count of drops to zero, and all of these are set on a new
 * SleepDisplay, which is returned even when no sleep is found.
 */
package com.lanriren.algo;

import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;

import java.util.Arrays;

/**
 * @ClassName SleepDurationAnalyzer
 */
public class SleepDurationAnalyzer {
    /**
     * 获取某段时间起始睡眠时间和起始醒过来的时间
     * @param currentDay
     * @param theDayBefore
     * @return
     */
    public static SleepDisplay analyseSleepDuration(SleepDetails currentDay,SleepDetails theDayBefore){
            int totalSleepDuration = 0;
            int lightSleepDuration = 0;
            int deepSleepDuration = 0;
            int wakingCount = 0;
            int sleepTime = 0;
            int wakeTime = 0;
            int sleepTimeOffset = 0;
            int wakeTimeOffset = 0;
            // Starts empty so the display receives a zero-length array rather than null when no
            // span is found.
            int[] values = new int[]{};
            SleepDisplay sleepDisplay = new SleepDisplay();
            // 24 * 60 / 15 = 96 slots; slot i starts i * 15 minutes into the day, and 0 is treated
            // as not asleep.
            int[] qualitys = new int[24 * 60 / 15];
            Arrays.fill(qualitys, 0);
            //记录当前天的睡眠情况，每15分钟一个值
            if (currentDay != null) {
                // Each index must lie in 0..95, and qualitys must be at least as long as indexs,
                // or an ArrayIndexOutOfBoundsException is thrown. A repeated index keeps its last
                // value.
                int[] indexs = StringUtils.stringToIntArray(currentDay.getIndexs());
                int[] currentDayQualitys = StringUtils.stringToIntArray(currentDay.getQualitys());
                for (int i = 0; i < indexs.length; i++) {
                    qualitys[indexs[i]] = (int) currentDayQualitys[i];
                    KLog.e("SleepDurationAnalyzer的数据",currentDayQualitys[i]);
                }
            }
            //获取睡觉时间
            int asleepTimeIndex = -1;
            for (int i = 0; i < qualitys.length; i++) {
                if (asleepTimeIndex == -1 && qualitys[i] !=0) {
                    asleepTimeIndex = i;
                    break;
                }
            }
            //获取真实清醒时间
            int wakeTimeIndex = -1;
            if (asleepTimeIndex != -1) {
                // The scan stops at the first sleep slot, which is nonzero, so it always finds a
                // match. wakeTimeIndex is exclusive. Example: nonzero slots 4, 5, 7, 8 and 9 give
                // asleepTimeIndex 4 and wakeTimeIndex 10.
                for (int i = qualitys.length - 1; i >= asleepTimeIndex; i--) {
                    if (wakeTimeIndex == -1 &&qualitys[i] !=0) {
                        wakeTimeIndex = i + 1;
                        break;
                    }
                }
                if (asleepTimeIndex != -1 && wakeTimeIndex != -1) {
                    int asleepTime = 0;
                    // Only nonzero slots count, so gaps shorten the total: in the example, 5 slots
                    // give 5 * 900 = 4500 seconds.
                    for (int i = asleepTimeIndex; i < wakeTimeIndex; i++) {
                        if(qualitys[i] !=0){
                            asleepTime++;
                        }
                    }
                    //睡觉总时长
                    totalSleepDuration = asleepTime * 15 * 60;

                    int index = 0;
                    values = new int[wakeTimeIndex - asleepTimeIndex];
                    for (int i = asleepTimeIndex; i < wakeTimeIndex; i++) {

                        // Quality 1..50 gives code 1 and 51..120 gives code 2; each such slot adds
                        // 900 seconds to its duration.
                        if ((qualitys[i] > 0) && (qualitys[i] <= 50)) {
                            deepSleepDuration += 15 * 60;
                            values[index] = 1;
                        } else if ((qualitys[i] > 50) && (qualitys[i] <= 120)) {
                            lightSleepDuration += 15 * 60;
                            values[index] = 2;
                        } else if ((qualitys[i] > 120) && (qualitys[i] <= 255)||qualitys[i] ==0) {
                            values[index] = 3;
                        }
                        // Counts each nonzero slot followed by a zero slot. The guard keeps i + 1
                        // inside the span. In the example, slot 5 followed by slot 6 gives one
                        // waking.
                        if (i < wakeTimeIndex - 1) {
                            if (qualitys[i] != 0 && qualitys[i + 1] == 0) {
                                wakingCount++;
                            }
                        }
                        index++;
                    }

                    // Both pairs are seconds from the start of the slot grid: in the example, slot
                    // 4 gives 3600 and slot 10 gives 9000.
                    sleepTimeOffset = asleepTimeIndex * 15 * 60;
                    wakeTimeOffset = wakeTimeIndex * 15 * 60;
                    sleepTime = asleepTimeIndex * 15 * 60;
                    wakeTime = wakeTimeIndex * 15 * 60;
                }
                sleepDisplay.setTotalSleepDuration(totalSleepDuration);
                sleepDisplay.setLightSleepDuration(lightSleepDuration);
                sleepDisplay.setDeepSleepDuration(deepSleepDuration);
                sleepDisplay.setWakingCount(wakingCount);
                KLog.e("sleepTime",sleepTime);
                sleepDisplay.setSleepTime(sleepTime);
                sleepDisplay.setWakeTime(wakeTime);
                sleepDisplay.setValues(values);
                sleepDisplay.setSleepTimeOffset(sleepTimeOffset);
                sleepDisplay.setWakeTimeOffset(wakeTimeOffset);
            } else {
                // Reached when no slot is nonzero, including when currentDay is null; only zero
                // defaults and the empty values array are set.
                sleepDisplay.setLightSleepDuration(lightSleepDuration);
                sleepDisplay.setDeepSleepDuration(deepSleepDuration);
                sleepDisplay.setWakingCount(wakingCount);
                sleepDisplay.setSleepTime(sleepTime);
                sleepDisplay.setWakeTime(wakeTime);
                sleepDisplay.setValues(values);
                sleepDisplay.setSleepTimeOffset(sleepTimeOffset);
                sleepDisplay.setWakeTimeOffset(wakeTimeOffset);
            }
            return sleepDisplay;

    }
}
