/*
 * libSportAlgo: the native methods of com.lanriren.algo.SportAnalyzer (JNI, plain C).
 *
 * Input of daySptAlgo, as StepHistoryActivity.setAnalyseView feeds it:
 *   values  the day's steps per 15-minute slot (DbData.getDbMinuteStep, slot 0 = 00:00-00:15)
 *   n       the number of slots to read (the caller passes values.length; the Java declaration names it gender_flag)
 *   indVal  the user: [0] gender (0 = male, 1 = female), [1] weight in kg, [2] age in years (not needed here)
 *   numb    the number of items in indVal
 *
 * Per slot i with s_i steps (a cadence of s_i / 15 steps per minute), the cadence bands of Tudor-Locke et al.,
 * "How fast is fast enough? Walking cadence (steps/min) as a practical estimate of intensity in adults",
 * Br J Sports Med 2018: >= 130 steps/min vigorous, 100-129 moderate; 60-99 sporadic to purposeful (light) walking:
 *   high   s_i >= 1950 (130 x 15)      mid   1500 <= s_i < 1950      low   900 <= s_i < 1500
 *   highIntstyTime / midIntstyTime / lowIntstyTime = 15 min x the slots of each band,
 *   highNum / midNum / lowNum = those slot counts, highIndex / midIndex / lowIndex = the slot indexes.
 * Distance: stride L = 0.415 x height (men) or 0.413 x height (women), the usual pedometer rule; indVal carries no
 *   height, so average heights 170 cm / 160 cm are taken: L = 0.7055 m / 0.6608 m.
 *   distan (km) = sum(s_i) x L / 1000.
 * Energy (kcal): the ACSM metabolic equations (ACSM's Guidelines for Exercise Testing and Prescription), horizontal
 *   part: walking 0.1 and running 0.2 mL O2 per kg per metre, at 5 kcal per litre of O2, i.e. 0.5 and 1.0 kcal per
 *   kg per km; vigorous slots count as running:
 *   energy = weight x sum(k_i x s_i x L / 1000), k_i = 1.0 for high slots, else 0.5.
 * Food equivalents (servings), energies from USDA food composition tables:
 *   rice = energy / 195 (a 150 g bowl of cooked white rice, 130 kcal/100 g),
 *   chicken = energy / 216 (a 100 g roasted drumstick with skin), cola = energy / 138.6 (a 330 mL can, 42 kcal/100 mL),
 *   iceCream = energy / 207 (100 g of vanilla ice cream).
 * Activity as moderate-equivalent minutes, one vigorous minute counting as two moderate ones (WHO, Global
 *   recommendations on physical activity for health, 2010: 150 min/week moderate, 300 min/week for more benefit):
 *   eq = midIntstyTime + 2 x highIntstyTime; weekly = 7 x eq.
 *   dayIntsty = level(weekly): 0 if weekly == 0, 1 if < 150, 2 if < 300, else 3.
 *   score = min(100, 100 x weekly / 300).
 * Rejected input (no values, n outside 1..values.length, numb < 2 or more than indVal holds, gender not 0/1,
 * weight <= 0, a negative or non-number step count) gives the empty result: all zero, empty index arrays.
 *
 * weekSptAlgo / monthSptAlgo: the days' moderate-equivalent minutes (eq above, one per day, numb days)
 *   -> level(sum x 7 / numb), the same WHO weekly bands; rejected input (no array, numb outside 1..length,
 *   a negative day) -> 0.
 */
#include <jni.h>
#include <stdlib.h>

#define SLOT_MINUTES 15
#define HIGH_STEPS (130 * SLOT_MINUTES)
#define MID_STEPS (100 * SLOT_MINUTES)
#define LOW_STEPS (60 * SLOT_MINUTES)

/* the WHO weekly bands of moderate-equivalent minutes */
static int activityLevel(double weeklyMinutes)
{
    if (weeklyMinutes <= 0) return 0;
    if (weeklyMinutes < 150) return 1;
    if (weeklyMinutes < 300) return 2;
    return 3;
}

static jintArray newIntArray(JNIEnv *env, const jint *values, jsize count)
{
    jintArray array = (*env)->NewIntArray(env, count);
    if (array != NULL && count > 0) (*env)->SetIntArrayRegion(env, array, 0, count, values);
    return array;
}

JNIEXPORT jobject JNICALL Java_com_lanriren_algo_SportAnalyzer_daySptAlgo(JNIEnv *env, jobject thiz,
        jfloatArray values, jint n, jintArray indVal, jint numb)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(FFFFFFFIIIIIII[I[I[I)V");
    double energy = 0, distance = 0, weekly, score;
    int high = 0, mid = 0, low = 0, valid, i;
    jint user[3] = {0, 0, 0};
    jfloat *steps = NULL;
    jint *highIndex = NULL, *midIndex = NULL, *lowIndex = NULL;
    jobject result;

    valid = values != NULL && indVal != NULL && n > 0 && n <= (*env)->GetArrayLength(env, values)
            && numb >= 2 && numb <= (*env)->GetArrayLength(env, indVal);
    if (valid) {
        (*env)->GetIntArrayRegion(env, indVal, 0, numb < 3 ? numb : 3, user);
        valid = (user[0] == 0 || user[0] == 1) && user[1] > 0;
    }
    if (valid) {
        steps = malloc(sizeof(jfloat) * n);
        highIndex = malloc(sizeof(jint) * n);
        midIndex = malloc(sizeof(jint) * n);
        lowIndex = malloc(sizeof(jint) * n);
        (*env)->GetFloatArrayRegion(env, values, 0, n, steps);
        for (i = 0; i < n; i++) {
            if (!(steps[i] >= 0)) valid = 0;
        }
    }
    if (valid) {
        double stride = user[0] == 0 ? 0.415 * 1.70 : 0.413 * 1.60;
        for (i = 0; i < n; i++) {
            double km = steps[i] * stride / 1000.0;
            distance += km;
            if (steps[i] >= HIGH_STEPS) {
                energy += 1.0 * user[1] * km;
                highIndex[high++] = i;
            } else {
                energy += 0.5 * user[1] * km;
                if (steps[i] >= MID_STEPS) midIndex[mid++] = i;
                else if (steps[i] >= LOW_STEPS) lowIndex[low++] = i;
            }
        }
    }
    weekly = 7.0 * (mid * SLOT_MINUTES + 2.0 * high * SLOT_MINUTES);
    score = 100.0 * weekly / 300.0;
    if (score > 100) score = 100;
    result = (*env)->NewObject(env, cls, ctor, (jfloat) distance, (jfloat) energy, (jfloat) score,
            (jfloat) (energy / 195.0), (jfloat) (energy / 216.0), (jfloat) (energy / 138.6), (jfloat) (energy / 207.0),
            (jint) activityLevel(weekly), (jint) (high * SLOT_MINUTES), (jint) (mid * SLOT_MINUTES),
            (jint) (low * SLOT_MINUTES), (jint) high, (jint) mid, (jint) low,
            newIntArray(env, highIndex, high), newIntArray(env, midIndex, mid), newIntArray(env, lowIndex, low));
    free(steps);
    free(highIndex);
    free(midIndex);
    free(lowIndex);
    return result;
}

/* level of the average week over the given days' moderate-equivalent minutes */
static jint periodLevel(JNIEnv *env, jintArray minutes, jint numb)
{
    double sum = 0;
    jint *days;
    int i, negative = 0;
    if (minutes == NULL || numb <= 0 || numb > (*env)->GetArrayLength(env, minutes)) return 0;
    days = (*env)->GetIntArrayElements(env, minutes, NULL);
    for (i = 0; i < numb; i++) {
        if (days[i] < 0) negative = 1;
        sum += days[i];
    }
    (*env)->ReleaseIntArrayElements(env, minutes, days, JNI_ABORT);
    return negative ? 0 : activityLevel(sum * 7.0 / numb);
}

JNIEXPORT jint JNICALL Java_com_lanriren_algo_SportAnalyzer_weekSptAlgo(JNIEnv *env, jobject thiz,
        jintArray weekcal_sport, jint numb)
{
    return periodLevel(env, weekcal_sport, numb);
}

JNIEXPORT jint JNICALL Java_com_lanriren_algo_SportAnalyzer_monthSptAlgo(JNIEnv *env, jobject thiz,
        jintArray monthcal_sport, jint numb)
{
    return periodLevel(env, monthcal_sport, numb);
}
