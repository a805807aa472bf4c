/*
 * Wraps the platform Vibrator behind static vibrate overloads that check for vibrator hardware,
 * then use VibrationEffect on O and later and the older vibrate calls before that. A single
 * Vibrator is fetched through the application context on first use and then reused. The one-shot
 * overloads treat -1 as the default amplitude, and the pattern, int-array and JSON overloads all
 * feed vibrate(Context, long[], int). Exceptions from the vibrator calls are swallowed, so a bad
 * argument silently produces no vibration.
 */
package app.device;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import codec.StringDecoder;

/**
 * 　　　震动调用核心类
 */
public class VibrationUtils {
    /**
     * Fetched once through the application context, so the cached service is not tied to whichever
     * component first called in.
     */
    private static Vibrator vibrator;


    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return vibrator;
    }

    /**
     * 　　　默认振幅单次震动
     *
     * @param milliseconds 时间
     */
    public static void vibrate(Context context, long milliseconds) {
        // -1 is the sentinel for the device's default amplitude.
        vibrate(context, milliseconds, -1);
    }

    /**
     * 　　　通用震动
     *
     * @param context      上下文
     * @param milliseconds 时间
     * @param amplitude    振幅
     */

    public static void vibrate(Context context, long milliseconds, int amplitude) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // -1 maps to DEFAULT_AMPLITUDE and other values pass through; createOneShot
                    // rejects a non-positive duration or an amplitude outside 1 to 255, and that
                    // exception is caught below.
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude == -1 ?
                            VibrationEffect.DEFAULT_AMPLITUDE : amplitude));
                } else {
                    // Before O there is no amplitude control, so the amplitude argument is
                    // ignored.
                    vibrator.vibrate(milliseconds);

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 　　　单个周期震动
     *
     * @param pattern 震动周期规则
     */
    public static void vibrate(Context context, long[] pattern) {
        // A repeat of -1 plays the pattern once.
        vibrate(context, pattern, -1);
    }

    /**
     * 　　　解析json字符串来震动
     *
     * @param json   震动周期规则
     * @param repeat 重复起始下标，-1表示不重复
     */
    public static void vibrateFromJson(Context context, String json, int repeat) {
        try {
            JSONObject obj = new JSONObject(json);
            // The pattern comes from a JSON array under a decoded key; parseLong of each element's
            // text turns [0, "200", 100] into {0, 200, 100}.
            JSONArray array = obj.getJSONArray(StringDecoder.decode(new byte[]{66, 7, 71, 22, 93, 71, 92}, ""));
            long[] pattern = new long[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // A non-numeric element throws NumberFormatException, which this method does not
                // catch.
                pattern[i] = Long.parseLong(array.get(i).toString());
            }
            vibrate(context, pattern, repeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 　　　震动实体调用
     *
     * @param ints   震动周期规则
     * @param repeat 重复起始下标，-1表示不重复
     */
    public static void vibrate(Context context, int[] ints, int repeat) {
        // A null or empty array returns without vibrating.
        if (ints == null || ints.length <= 0) {
            return;
        }
        long[] milliseconds = new long[ints.length];
        for (int i = 0; i < ints.length; i++) {
            milliseconds[i] = ints[i];
        }
        vibrate(context, milliseconds, repeat);
    }


    /**
     * 根据规则震动手机
     *
     * @param pattern 震动周期规则
     * @param repeat  重复起始下标，-1表示不重复
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // The pattern alternates off and on durations starting with a delay, so {0,
                    // 200, 100, 200} gives two 200 ms pulses 100 ms apart; repeat is the index to
                    // loop back to.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
                } else {
                    vibrator.vibrate(pattern, repeat);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 　　　震动+波形震动
     *
     * @param pattern    震动周期规则
     * @param amplitudes 波形震动规则 数组
     * @param repeat     重复起始下标，-1表示不重复
     */
    public static void vibrate(Context context, long[] pattern, int[] amplitudes, int repeat) {
        try {
            Vibrator vibrator = getVibrator(context);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Amplitudes must match the pattern in length; a mismatch throws
                    // IllegalArgumentException, which is swallowed below.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes,
                            repeat));
                } else {
                    // Before O the amplitudes are dropped and only the timing pattern plays.
                    vibrator.vibrate(pattern, repeat);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 　　　取消震动
     */
    public static void cancelVibration(Context context) {
        try {
            // A null vibrator throws here, and the catch swallows it.
            getVibrator(context).cancel();
        } catch (Exception e) {

        }
    }
}
