/*
 * Static helpers used across the SDK: resource id lookup by name, null-tolerant text comparison, a
 * type-aware emptiness test, bitmap downsampling and JPEG size reduction, random strings, file
 * extensions, date formatting, clipboard copy and thread CPU time. The other utilities use the
 * emptiness test as a gate before they act on strings, collections, arrays and JSON objects.
 * Bitmaps go through decodeSampledBitmap first to cut the pixel count, then through compressBitmap
 * to cut the encoded size. The class has no fields, so nothing is kept between calls.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 常规功能函数工具类
 */
public class CommonUtil {
	/**
	 * Defaults to the drawable type. Like the other typed helpers, getIdentifier returns 0 when
	 * packageName holds no resource with that name and type.
	 */
	public static int getResourceId(Context context, String packageName, String name){
		return getResourceIdOfType(context, packageName, name, "drawable");
	}

	/**
	 * The type is the resource folder name, such as "drawable", "string" or "layout". The typed
	 * helpers below pass it as a fixed value.
	 */
	public static int getResourceIdOfType(Context context, String packageName, String name, String type){
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public static int getDimenId(Context context, String packageName, String name) {
		return context.getResources().getIdentifier(name, "dimen", packageName);
	}

	public static int getStringId(Context context, String packageName, String name){
		return context.getResources().getIdentifier(name, "string", packageName);
	}

	public static int getLayoutId(Context context, String packageName, String name){
		return context.getResources().getIdentifier(name, "layout", packageName);
	}

	public static int getStyleId(Context context, String packageName, String name){
		return context.getResources().getIdentifier(name, "style", packageName);
	}

	public static int getColorId(Context context, String packageName, String name){
		return context.getResources().getIdentifier(name, "color", packageName);
	}

	public static int getViewId(Context context, String packageName, String name) {
		return context.getResources().getIdentifier(name, "id", packageName);
	}

    /**
     * Case-sensitive form. The four-argument overload handles nulls.
     */
    public static boolean equalsText(String s1, String s2, boolean trim) {
        return equalsText(s1, s2, trim, false);
    }

    /**
     * 也可以用于比较 两个可为NULL的object
     *
     * @param s1
     * @param s2
     * @param trim
     * @param caseDiff
     * @return
     */
    public static boolean equalsText(String s1, String s2, boolean trim, boolean caseDiff) {
        boolean r = false;
        // Two nulls are equal, and a null against a non-null string is unequal, so the
        // dereferences below run only when both are non-null. For example, (null, null) gives true
        // and (null, "") gives false.
        if (isNull(s1) && isNull(s2)) // 都为空
        {
            r = true;
        } else if (isNull(s1) && isNotNull(s2) // 有一个为空
                || isNull(s2) && isNotNull(s1)) {
            r = false;
        } else {
            // Setting caseDiff to true lowercases both sides, which makes the match
            // case-insensitive. With trim and caseDiff both true, ("  Abc", "abc ") gives true.
            if (trim) {
                if (caseDiff) {
                    r = s1.trim().toLowerCase().equals(s2.trim().toLowerCase());
                } else {
                    r = s1.trim().equals(s2.trim());
                }
            } else {
                if (caseDiff) {
                    r = s1.toLowerCase().equals(s2.toLowerCase());
                } else {
                    r = s1.equals(s2);
                }
            }
        }
        return r;
    }

    /**
     * 是否为空, String检测是否为"",Date检测是否为默认的, Long与Integer是否为最小值,包括null
     *
     * @param obj
     *            任意类型的 实例
     * @return
     */
    public static boolean isEmpty(Object obj) {
        // Null is empty. Each recognised type then has its own sentinel: "" for strings, time 0
        // for dates, MIN_VALUE for Long and Integer, size 0 for collections and maps, and no keys
        // for a JSONObject.
        boolean empty = true;
        if (null != obj) {
            if (obj instanceof String) {
                empty = ((String) obj).equals("");
            } else if (obj instanceof Date) {
                empty = ((Date) obj).getTime() == 0;
            } else if (obj instanceof Long) {
                empty = ((Long) obj).longValue() == Long.MIN_VALUE;
            } else if (obj instanceof Integer) {
                empty = ((Integer) obj).intValue() == Integer.MIN_VALUE;
            } else if (obj instanceof Collection) {
                empty = ((Collection<?>) obj).size() == 0;
            } else if (obj instanceof Map) {
                empty = ((Map<?, ?>) obj).size() == 0;
            } else if (obj instanceof JSONObject) {
                empty = ((JSONObject) obj).keys().hasNext() ? false : true;
            } else {
                // Every other type, arrays included, falls back to toString(). An array's default
                // toString() is never "", so any non-null array counts as not empty, even one of
                // length 0.
                empty = obj.toString().equals("");
            }
        }
        return empty;
    }

    /**
     * 是否不为空,特别的String检测是否为"",Date检测是否为默认的, Long与Integer是否为最小值,... null则返回false
     *
     * @param obj
     *            任意类型的 实例
     * @return
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 当前毫秒
     *
     * @return 毫秒
     */
    public static long currentTimeMillis() {
        // Returns the same wall-clock milliseconds as System.currentTimeMillis(), read through a
        // Date.
        return new Date().getTime();
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops in steps of 10 from 100 until the kilobyte count is at most 100 or quality
        // reaches 0, so there are at most ten retries. Because of the integer division, output of
        // up to 103423 bytes (100 * 1024 + 1023) already passes.
        while (baos.toByteArray().length / 1024 > 100 && quality > 0) {
            // reset() empties the buffer, so each attempt measures only its own output.
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Decodes the last attempt into a new bitmap. The size limit applies to the encoded bytes,
        // not to the memory the returned bitmap uses.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    public static Bitmap decodeSampledBitmap(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // This first pass fills only outWidth and outHeight and allocates no pixels, so the scale
        // can be chosen before the real decode.
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // The longer side sets a truncated integer scale against a 480x800 box. A 2000x1500 image
        // gives 2000 / 480 = 4.16, so be = 4. A 1000x1200 portrait gives 1200 / 800 = 1.5, so be =
        // 1.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Both branches already give at least 1, because the side they divide is larger than the
        // divisor. This keeps inSampleSize positive in every case. A null result from the second
        // decode is returned as null and is not compressed.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bm = BitmapFactory.decodeFile(srcPath, newOpts);
        // 压缩好比例大小后再进行质量压缩
        return bm == null ? null : CommonUtil.compressBitmap(bm);
    }

    public static String randomString(int length) {
        StringBuffer sb = new StringBuffer();
        // Builds length characters drawn from the 62 ASCII letters and digits, using a new
        // java.util.Random on each call. A length of zero or less gives "".
        if (length > 0) {
            Random random = new Random();
            String letterChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            int lengthOfLetterChars = letterChars.length();
            for (int i = 0; i < length; i++) {
                int rndNum = random.nextInt(lengthOfLetterChars);
                sb.append(letterChars.charAt(rndNum));
            }
        }
        return sb.toString();
    }

    /**
     * 获取文件的扩展名
     *
     * @param file
     * @return
     */
    public static String getFileExtension(File file) {
        String result = "";
        try {
            String name = file.getName();
            // Takes the text after the last dot of the name: "a.tar.gz" gives "gz", ".profile"
            // gives "profile", and a name with no dot gives "". A null file throws inside the try
            // and also yields "".
            result = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatNow(String type) {
        return formatDate(new Date(), type);
    }

    public static String formatDate(Date date, String type) {
        String result = "";
        try {
            // Creates a new SimpleDateFormat for the default locale on each call. Any exception,
            // such as an invalid pattern, is swallowed and the result is "".
            SimpleDateFormat sdf = new SimpleDateFormat(type);
            result = sdf.format(date);
        } catch (Exception e) {

        }
        return result;
    }

    public static void copyToClipboard(Context context, String str) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "copydata" is only the clip's label. The copied text is str.
        ClipData clip = ClipData.newPlainText("copydata", str);
        cm.setPrimaryClip(clip);
    }

    public static int getThreadTimeMillisAsInt() {

        int time = -1;
        try {
            // Thread CPU time in milliseconds, reduced modulo Integer.MAX_VALUE so the long fits
            // in an int without turning negative. The result is -1 only if the call throws.
            time = Long.valueOf(SystemClock.currentThreadTimeMillis() % Integer.MAX_VALUE).intValue();
        } catch (Exception ignored) {
        }
        return time;
    }
}
