/*
 * Static helpers for converting rectangles to and from text, vibrating according to the app
 * settings, reading the package version, working with int bit flags, and small null and number
 * checks.
 */
package com.torlatra.awidget.pro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Vibrator;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.WidgetDefaults;

public final class ValueUtils
{
    /**
     * Joins left, top, right and bottom with semicolons; for example, Rect(1, 2, 30, 40) becomes
     * "1;2;30;40". stringToRect reads that format back.
     */
    public static String rectToString(Rect rect)
    {
        return String.valueOf(rect.left) + ";" + String.valueOf(rect.top) + ";" + String.valueOf(rect.right) + ";" + String.valueOf(rect.bottom);
    }

    public static Rect stringToRect(String data)
    {
        String[] dt = data.split(";");
        // split drops trailing empty fields, so "1;2;3;" has three parts and is rejected. A
        // non-numeric part throws NumberFormatException instead.
        if (dt.length != 4)
            throw new RuntimeException("Wrong StrToRect format " + data);
        return new Rect(Integer.parseInt(dt[0]), Integer.parseInt(dt[1]), Integer.parseInt(dt[2]), Integer.parseInt(dt[3]));
    }

    public static void vibrateShort(Context context)
    {
        vibrate(context, 1);
    }

    public static void vibrateLong(Context context)
    {
        vibrate(context, 2);
    }

    // The requested kind does not change the duration, which always comes from the settings
    private static void vibrate(Context context, int kind)
    {
        Kernel kernel = Kernel.fromContext(context);
        // Vibrates only when boolean setting 13 is on, for the number of milliseconds given by int
        // setting 2.
        if (WidgetDefaults.getBooleanSetting(kernel, null, 13))
            ((Vibrator)kernel.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(WidgetDefaults.getIntSetting(kernel, null, 2));
    }

    public static String getVersionName(Context context)
    {
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: version name "1.4" with code 27 yields "1.4.27". Any failure yields an
            // empty string.
            return pInfo.versionName + "." + String.valueOf(pInfo.versionCode);
        }
        catch (Exception exp)
        {
            return "";
        }
    }

    public static int getVersionCode(Context context)
    {
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        }
        catch (Exception exp)
        {
            return 0;
        }
    }

    /**
     * bitNum counts from the least significant bit. Java uses only the low five bits of a shift
     * count, so 32 acts as 0. Example: isBitSet(2, 5) tests 5 & 4, which is true.
     */
    public static boolean isBitSet(int bitNum, int value)
    {
        return (value & (1 << bitNum)) != 0;
    }

    /**
     * True when value shares at least one bit with mask; a zero mask is always false.
     */
    public static boolean hasAnyFlag(int value, int mask)
    {
        return (value & mask) != 0;
    }

    /**
     * Changes the value only when the bit differs from isSet: setBit(0, 5, false) gives 4,
     * setBit(1, 5, true) gives 7, and setBit(0, 5, true) stays 5.
     */
    public static int setBit(int bitNum, int value, boolean isSet)
    {
        int result = value;
        boolean hasBit = isBitSet(bitNum, value);
        if (hasBit)
        {
            if (!isSet)
            {
                result ^= (1 << bitNum);
            }
        }
        else
        {
            if (isSet)
                result = value | (1 << bitNum);
        }

        return result;
    }

    public static int unboxOr(Integer value, int def)
    {
        return value != null ? value : def;
    }

    public static <T> T firstNonNull(T a, T b)
    {
        return a != null ? a : b;
    }

    /**
     * The title when it is non-empty, else the stored label.
     */
    public static String resolveLabel(String title, String label)
    {
        return title != null && title.length() > 0 ? title : label;
    }

    public static int parseIntOrZero(String string)
    {
        // Null or empty gives 0. Any other text must parse fully, so " 5" or "abc" throws
        // NumberFormatException.
        return string == null || string.length() == 0 ? 0 : Integer.parseInt(string);
    }

    public static boolean approxEquals(double a, double b)
    {
        // Uses an absolute tolerance that does not scale with magnitude; NaN never compares equal.
        return Math.abs(a - b) < 1e-10;
    }
}
