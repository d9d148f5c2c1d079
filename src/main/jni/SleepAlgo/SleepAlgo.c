/*
 * libSleepAlgo: the native method of com.lanriren.algo.SleepAnalyzer (JNI, plain C).
 *
 * Input of sleepAlgo, as SleepHistoryActivity.setSleepAnalyseView feeds it from DbData.getDeepsleep (one night):
 *   values[0] total  seconds from falling asleep to waking, awake slots included (SleepDisplay.totalSleepDuration)
 *   values[1] deep   seconds of deep sleep,  values[2] light  seconds of light sleep (15-minute slots)
 *   values[3] the number of wakings,  values[4] age in years,  values[5] gender (0 male, 1 female; not needed here)
 *   timeScope the number of values given (the caller passes values.length).
 *
 * asleep = deep + light seconds, h = asleep / 3600.
 * Recommended sleep [lo, hi] hours by age, National Sleep Foundation (Hirshkowitz et al., Sleep Health 2015;1:40):
 *   1-2 y 11-14, 3-5 y 10-13, 6-13 y 9-11, 14-17 y 8-10, 18-64 y 7-9, 65+ y 7-8; an age outside 1..150 (birthday
 *   not set) counts as an adult of 18-64.
 * ifEnough  = 0 if h < lo (too short), 1 if h > hi (too long), 2 if within.
 * deepRate  = deep / total,  lightRate = light / total (fractions of the night, as the screen shows them).
 * deepRange = 0 / 1 / 2 for deepRate below / within / above 13-23 %, lightRange the same for lightRate and 67-85 %:
 *   the shares of normal adult sleep, slow-wave sleep 13-23 %, light sleep (stages 1 and 2) plus REM 67-85 %
 *   (Carskadon & Dement, "Normal human sleep: an overview", Principles and Practice of Sleep Medicine).
 * slpRange  = min(1, h / lo), the share of the recommended minimum reached.
 * sgstTime  = lo, the suggested hours of sleep.
 * slpScore  = D + P + W (0..100): D = 50 within [lo, hi], 50 x h / lo when short, 50 x hi / h when long;
 *   P = 30 x min(1, deepRate / 0.13); W = max(0, 20 - 5 x wakings).
 * slpQuality = 2 if slpScore >= 80, 1 if >= 60, else 0.
 * subhealth  = 1 when the night is both too short and low in deep sleep (ifEnough 0, deepRange 0), else 0.
 * slpAdvice  = 1 sleep longer (too short), 2 sleep less (too long), 3 deepen sleep (deepRange 0), 0 keep on.
 * Rejected input (no values, timeScope < 5 or more than values holds, total <= 0, a negative figure, deep + light
 * more than total) gives the empty result: all zero.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_lanriren_algo_SleepAnalyzer_sleepAlgo(JNIEnv *env, jobject thiz,
        jintArray values, jint timeScope)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(IIIIIIFFFFF)V");
    jint in[5];
    double total, deep, light, h, lo, hi, deepRate, lightRate, range, score;
    int ifEnough, deepRange, lightRange, quality, advice, wakings, age;

    if (values == NULL || timeScope < 5 || timeScope > (*env)->GetArrayLength(env, values)) {
        return (*env)->NewObject(env, cls, ctor, 0, 0, 0, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }
    (*env)->GetIntArrayRegion(env, values, 0, 5, in);
    total = in[0];
    deep = in[1];
    light = in[2];
    wakings = in[3];
    age = in[4];
    if (total <= 0 || deep < 0 || light < 0 || wakings < 0 || deep + light > total) {
        return (*env)->NewObject(env, cls, ctor, 0, 0, 0, 0, 0, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    if (age >= 1 && age <= 2) { lo = 11; hi = 14; }
    else if (age >= 3 && age <= 5) { lo = 10; hi = 13; }
    else if (age >= 6 && age <= 13) { lo = 9; hi = 11; }
    else if (age >= 14 && age <= 17) { lo = 8; hi = 10; }
    else if (age >= 65 && age <= 150) { lo = 7; hi = 8; }
    else { lo = 7; hi = 9; }

    h = (deep + light) / 3600.0;
    deepRate = deep / total;
    lightRate = light / total;
    ifEnough = h < lo ? 0 : (h > hi ? 1 : 2);
    deepRange = deepRate < 0.13 ? 0 : (deepRate > 0.23 ? 2 : 1);
    lightRange = lightRate < 0.67 ? 0 : (lightRate > 0.85 ? 2 : 1);
    range = h / lo > 1 ? 1 : h / lo;

    score = ifEnough == 2 ? 50 : (ifEnough == 0 ? 50 * h / lo : 50 * hi / h);
    score += deepRate >= 0.13 ? 30 : 30 * deepRate / 0.13;
    score += wakings < 4 ? 20 - 5 * wakings : 0;

    quality = score >= 80 ? 2 : (score >= 60 ? 1 : 0);
    advice = ifEnough == 0 ? 1 : (ifEnough == 1 ? 2 : (deepRange == 0 ? 3 : 0));
    return (*env)->NewObject(env, cls, ctor, (jint) ifEnough, (jint) quality,
            (jint) (ifEnough == 0 && deepRange == 0 ? 1 : 0), (jint) advice, (jint) lightRange, (jint) deepRange,
            (jfloat) lightRate, (jfloat) deepRate, (jfloat) range, (jfloat) lo, (jfloat) score);
}
