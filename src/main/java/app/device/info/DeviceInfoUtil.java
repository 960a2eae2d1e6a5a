/*
 * Gathers facts about the device's chip, CPU cores, clock speed and memory from kernel files,
 * system properties and Build fields, and turns them into a chip vendor id and a performance rank.
 * collectDeviceInfo is the main path: getChipVendorId picks a vendor-specific CpuHandler, which is
 * kept in DeviceConfig.cpuHandler; the handler matches hardware names against CPU beans, and the
 * match is looked up in the three RankState lists to set SceneState.mode. Chips the handler cannot
 * match are uploaded once through DeviceInfoApi. The remaining methods build analytics event names
 * for EventTracker or send events to Firebase Analytics through the lazily created shared
 * analytics instance. They also offer DES helpers keyed by DeviceConfig.
 */
package app.device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.deviceinfo.http.request.DeviceInfoRequest;
import com.prilaren.procamera.App;
import com.prilaren.procamera.bean.Filter;

import app.common.text.util.StringUtil;
import app.ext.base.config.device.cpu.DeviceConfig;
import app.core.device.RankState;
import app.core.device.info.cpu.AllwinnerCpuHandler;
import app.core.device.info.cpu.AmlogicCpuHandler;
import app.core.device.info.cpu.BroadcomCpuHandler;
import app.core.device.info.cpu.CpuHandler;
import app.core.device.info.cpu.HisiliconCpuHandler;
import app.core.device.info.cpu.MarvellCpuHandler;
import app.core.device.info.cpu.MediatekCpuHandler;
import app.core.device.info.cpu.QualcommCpuHandler;
import app.core.device.info.cpu.RockchipCpuHandler;
import app.core.device.info.cpu.SamsungCpuHandler;
import app.core.device.info.cpu.SpreadtrumCpuHandler;
import app.core.device.info.cpu.TiCpuHandler;
import app.core.device.net.DeviceInfoApi;
import app.core.device.util.RequestSerializer;
import app.core.stats.local.ConfigFlags;
import app.core.stats.local.LocalStatsStore;
import app.device.DeviceMemory;
import app.ui.common.ValueCallback;
import app.device.ToastUtil;
import app.camera.Camera2Manager;
import app.camera.settings.CameraSettings;
import app.camera.settings.FilterManager;
import app.camera.settings.SceneState;
import app.common.util.CameraUtils;
import app.common.util.EventTracker;
import app.media.util.state.AppStatePrefs;
import app.media.util.state.FunctionState;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.Security;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.internal.Util;

/**
 * Holds only static members and no instance state, so every caller shares the static analytics
 * field and the DeviceConfig and RankState globals it writes.
 */
public class DeviceInfoUtil {

    /**
     * Null until initAnalytics runs, either called directly or lazily from logEvent and
     * logEventWithParam when App.appContext is set; both logging methods skip Firebase while it
     * stays null.
     */
    public static FirebaseAnalytics analytics;

    /**
     * Reports a failure by handing null to the callback; the exception only feeds a local message,
     * and nothing happens when the callback is null.
     */
    public static <T> void notifyCallbackFailure(Exception exc, ValueCallback<T> resultCallback) {
        if (resultCallback != null) {
            String message = "callbackFailure:  ex=" + exc;
            resultCallback.accept(null);
        }
    }

    public static String readFileContent(String filePath) {
        InputStream inputStream;
        // Runs the system cat binary in a child process instead of opening the file directly, and
        // collects whatever it writes to stdout.
        String[] command = new String[2];
        command[0] = "/system/bin/cat";
        command[1] = filePath;
        StringBuilder sb = new StringBuilder();
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        Process process = null;
        try {
            process = processBuilder.start();
            inputStream = process.getInputStream();
            // Reads in 24-byte chunks until read returns -1 at end of stream; each chunk is
            // decoded on its own with the platform default charset.
            byte[] buffer = new byte[24];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    sb.append(new String(buffer, 0, read));
                } else {
                    break;
                }
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, from starting the process or from reading, discards partial output,
            // so the caller gets an empty string rather than null.
            sb = new StringBuilder("");
        } finally {
            // Ends the process and closes its streams, on error too.
            if (process != null) {
                process.destroy();
            }
        }
        // Trimming drops the trailing newline cat prints, so a file holding "0-7\n" comes back as
        // "0-7", ready for parsing.
        return sb.toString().trim();
    }


    /**
     * Decodes Base64 text and DES-decrypts it with DeviceConfig.desKey and desIv. It returns null
     * when the input, key or IV is null, an empty string when decoding or decryption throws, and
     * otherwise the plaintext as UTF-8.
     */
    public static String decryptString(String string) {
        String key = DeviceConfig.desKey;
        String result = null;
        if (string != null && key != null && DeviceConfig.desIv != null) {
            byte[] decrypted = null;
            try {
                // Flag 2 is Base64.NO_WRAP. desDecrypt rethrows its checked exceptions unchecked,
                // so the empty catch here catches every failure and leaves decrypted null.
                decrypted = desDecrypt(Base64.decode(string.getBytes("utf-8"), 2), key.getBytes());
            } catch (Exception ignored) {
            }
            try {
                result = decrypted == null ? "" : new String(decrypted, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return result;
    }

    /**
     * DES in CBC mode with PKCS7 padding, using the Bouncy Castle provider and DeviceConfig.desIv
     * as the IV; decrypted bytes are returned, and any failure is rethrown through sneakyThrow.
     */
    public static byte[] desDecrypt(byte[] buf, byte[] keyBytes) {
        try {
            // DESKeySpec takes the first 8 bytes of keyBytes and throws InvalidKeyException when
            // fewer than 8 are given.
            SecretKey generateSecret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
            // The provider must be registered before Cipher.getInstance asks for "BC"; repeating
            // the call on later invocations is harmless, because addProvider leaves an already
            // installed provider in place.
            Security.addProvider(new BouncyCastleProvider());
            Cipher instance = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
            String desIv = DeviceConfig.desIv;
            if (desIv != null) {
                // Mode 2 is Cipher.DECRYPT_MODE; for CBC with DES, the IV bytes must be exactly 8
                // long or init throws.
                instance.init(2, generateSecret, new IvParameterSpec(desIv.getBytes()));
                return instance.doFinal(buf);
            }
            // Reached only when desIv is null; the catch below passes this exception on unchanged.
            throw new RuntimeException("IvParameterSpec init error!");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Mirror of desDecrypt with the same key, IV and provider rules, so output from this method
     * decrypts there.
     */
    public static byte[] desEncrypt(byte[] buf, byte[] keyBytes) {
        try {
            SecretKey generateSecret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
            Security.addProvider(new BouncyCastleProvider());
            Cipher instance = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
            String desIv = DeviceConfig.desIv;
            if (desIv != null) {
                // Mode 1 is Cipher.ENCRYPT_MODE.
                instance.init(1, generateSecret, new IvParameterSpec(desIv.getBytes()));
                return instance.doFinal(buf);
            }
            throw new RuntimeException("IvParameterSpec init error!");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs a save-failure event whose name combines the current mode and a reason label chosen by
     * the reason code, 1 to 7.
     */
    public static void reportSaveFailure(int reason) {
        String mode = "";
        // Only video mode sets a prefix and sends an extra generic event; in other modes the mode
        // part stays empty, so the event name begins with an underscore.
        if (FunctionState.getInstance().isVideo()) {
            mode = "Video";
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "Video_保存失败", "1.0");
        }
        String reasonName = "";
        // Codes outside 1 to 7 leave reasonName empty, so reason 0 in video mode yields
        // "Video_保存失败_" with nothing after it.
        if (reason == 1) {
            reasonName = "切到后台";
        } else if (reason == 2) {
            reasonName = "启动读写文件失败";
        } else if (reason == 3) {
            reasonName = "启动相机控制失败";
        } else if (reason == 4) {
            reasonName = "启动储存空间不够";
        } else if (reason == 5) {
            reasonName = "启动RUNTIME_EXCEPTION";
        } else if (reason == 6) {
            reasonName = "录制结束保存";
        } else if (reason == 7) {
            reasonName = "其它情况";
        }
        // In video mode with reason 3 the event is "Video_保存失败_" followed by the reason-3 label.
        String event = mode + "_保存失败_" + reasonName;
        ToastUtil.noop();
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", event, "1.0");
    }

    /**
     * Tries three sources in order, Build.HARDWARE, then the ro.board.platform property, then the
     * Hardware line of /proc/cpuinfo, and moves on only while the id is 0 or -1.
     */
    public static int getChipVendorId() {
        int vendor = chipsetIdOf(Build.HARDWARE.toLowerCase());
        // The board platform defaults to the string "Null" when it is unset; after lowercasing,
        // that matches no rule and gives 0, so the cpuinfo source is tried next.
        if (vendor <= 0) {
            vendor = chipsetIdOf(getBoardPlatform());
        }
        if (vendor <= 0) {
            vendor = chipsetIdOf(readCpuHardware());
        }
        // May still be 0 (unknown) or -1 (known prefix, unrecognised model) when all three sources
        // fail.
        return vendor;
    }

    // Maps a hardware/platform name to a chip vendor id: 0 when empty or unknown, -1 when the prefix matches but the model does not.
    public static int chipsetIdOf(String str) {
        // Null and empty input both count as unknown.
        if (str == null || str.isEmpty()) {
            return 0;
        }
        // Lowercasing here lets callers pass raw values such as Build.HARDWARE or cpuinfo text in
        // any case.
        str = str.toLowerCase();
        // This check runs before the general rules because it uses contains, not startsWith:
        // "sc7731e" matches s[cp][78] followed by digits and gives 4, while "sc7a" gives -1 at
        // once and never reaches the later sc rule.
        if (str.contains("sc7") || str.contains("sp7")) {
            // find searches anywhere in the string, so prefixes before the model number do not
            // stop a match.
            return Pattern.compile("s[cp][78]\\d{2,}").matcher(str).find() ? 4 : -1;
        }
        if (str.startsWith("ud7")) {
            return Pattern.compile("ud7\\d{2,}").matcher(str).find() ? 4 : -1;
        }
        // Rules are tried top to bottom, and the first one that applies decides, e.g. "mt6765"
        // returns 1 here.
        if (str.startsWith("mt") || str.startsWith("mediatek")) {
            return 1;
        }
        if (str.startsWith("rk")) {
            return 2;
        }
        if (str.startsWith("qcom") || str.startsWith("msm") || str.startsWith("apq")
                || str.startsWith("lahaina") || str.contains("qualcomm")) {
            return 3;
        }
        // Catches sc/sp names without the digit 7, e.g. "sc9863a" matches s[cp] followed by two or
        // more digits and gives 4.
        if (str.startsWith("sc") || str.startsWith("sp")) {
            return Pattern.compile("s[cp]\\d{2,}|scx\\d+").matcher(str).find() ? 4 : -1;
        }
        if (str.startsWith("ums")) {
            return Pattern.compile("ums\\d{2,}").matcher(str).find() ? 4 : -1;
        }
        if (str.contains("exynos") || str.contains("smdk") || str.contains("samsung") || str.startsWith("s5e")) {
            return 5;
        }
        if (str.startsWith("hi")) {
            // "hi3660" matches hi followed by digits and gives 6, while a name such as "hikey"
            // starts with hi but has no digits and gives -1.
            return Pattern.compile("hi\\d+").matcher(str).find() ? 6 : -1;
        }
        if (str.startsWith("kirin")) {
            return 6;
        }
        if (str.startsWith("pxa")) {
            return 7;
        }
        if (str.startsWith("amlogic")) {
            return 9;
        }
        if (str.startsWith("sun")) {
            return Pattern.compile("sun\\d+").matcher(str).find() ? 10 : -1;
        }
        if (str.startsWith("omap4")) {
            return 11;
        }
        if (str.startsWith("song") || str.equals("meri")) {
            return 12;
        }
        // Only gs101 and gs201 match; any other name starting with gs gives -1.
        if (str.startsWith("gs")) {
            return Pattern.compile("gs[12]01").matcher(str).find() ? 15 : -1;
        }
        if (str.startsWith("rtd28")) {
            return 16;
        }
        // Nothing in this method returns 8, and ids 12, 15 and 16 have no case in
        // collectDeviceInfo's switch, so those chips get no handler there.
        return 0;
    }

    /**
     * Derives the core count from the kernel's present-CPU range.
     */
    public static int getCpuCoreCount() {
        String content = readFileContent("/sys/devices/system/cpu/present");
        // A single-core range such as "0" has no dash and yields 0, the same value used for
        // unreadable files.
        if (TextUtils.isEmpty(content) || !content.contains("-")) {
            return 0;
        }
        try {
            // For "0-7" the upper bound 7 plus one gives 8 cores; a list such as "0-3,5" fails to
            // parse and falls into the catch, returning 0.
            return Integer.parseInt(content.split("-")[1]) + 1;
        } catch (Exception e) {
            Log.e("CpuInfoUtil", "getCpuCoreCount: ", e);
            return 0;
        }
    }

    /**
     * Returns the text after the first ": " on the first /proc/cpuinfo line that contains
     * "hardware" in any case, or null when there is no such line or reading fails.
     */
    public static String readCpuHardware() {
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader);
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    if (line.toLowerCase().contains("hardware") && line.contains(": ")) {
                        // For "Hardware\t: Qualcomm Technologies, Inc SM8150" the result is
                        // "Qualcomm Technologies, Inc SM8150".
                        String result = line.substring(line.indexOf(": ") + 2);
                        reader.close();
                        fileReader.close();
                        return result;
                    }
                } else {
                    reader.close();
                    fileReader.close();
                    // End of file without a match; both readers are closed before returning.
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads each core's cpuinfo_max_freq in turn and returns the highest value, in MHz, or 0 when
     * the core count is unknown.
     */
    public static int getMaxCpuFreq() {
        int cpuCoreCount = getCpuCoreCount();
        if (cpuCoreCount <= 0) {
            return 0;
        }
        int currentMax = 0;
        for (int i = 0; i < cpuCoreCount; i++) {
            // Locale.getDefault only affects digit formatting here; core indexes run from 0 to
            // cpuCoreCount - 1.
            String cpufreqPath = String.format(Locale.getDefault(), "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", i);
            String content = readFileContent(cpufreqPath);
            int freq = 0;
            try {
                // An unreadable core gives an empty string, parseInt throws, and freq stays 0, so
                // that core cannot raise the maximum.
                freq = Integer.parseInt(content);
                // Scale kHz/Hz values down to MHz.
                while (freq > 10000) {
                    // A kHz reading of 2841600 divides once to 2841; a value that already looks
                    // like MHz, such as 1800, is left unchanged.
                    freq /= 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentMax = Math.max(currentMax, freq);
        }
        return currentMax;
    }

    /**
     * Resolves a content Uri to a filesystem path by querying its "_data" column, applying the
     * given selection, and returns the first row's value or null.
     */
    public static String getFilePathFromUri(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // The query may return null, for example when the provider cannot be resolved; that
            // case, like an empty result, gives null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the result has no
                // "_data" column; the finally block still closes the cursor.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds a new client restricted to HTTP/1.1, with 45-second connect, read and write timeouts;
     * each call returns a separate client.
     */
    public static OkHttpClient buildHttpClient() {
        return new OkHttpClient().newBuilder().protocols(Util.immutableList(new Protocol[]{Protocol.HTTP_1_1})).connectTimeout(45, TimeUnit.SECONDS).readTimeout(45, TimeUnit.SECONDS).writeTimeout(45, TimeUnit.SECONDS).build();
    }

    public static String getBoardPlatform() {
        // The "Null" default flows into chipsetIdOf (unknown) and into the uploaded platform
        // field, which keeps it because it is not empty.
        return getSystemProperty("ro.board.platform", "Null");
    }

    public static String getCameraResolutionKey(int id) {
        return StringUtil.concatInt("camera_resolution_", id);
    }

    /**
     * Reads a hidden android.os.SystemProperties value by reflection and returns defaultValue when
     * the property is empty or the reflective call fails.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // The method is static, so the receiver passed to invoke is ignored; passing "" as the
            // platform default lets the next step tell an unset property apart from a set one.
            value = (String) cls.getDeclaredMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{key, ""});
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
            return defaultValue;
        }
        // Exceptions other than the four caught reflective ones, such as a ClassCastException, are
        // not caught and reach the caller.
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * E.g. index 2 and cameraId 1 give "video_quality_2_1".
     */
    public static String getVideoQualityKey(int index, int cameraId) {
        StringBuilder sb = new StringBuilder();
        sb.append("video_quality_");
        sb.append(index);
        sb.append("_");
        sb.append(cameraId);
        return sb.toString();
    }

    /**
     * Synchronized so that concurrent lazy initialisations from logEvent and logEventWithParam do
     * not overlap; readers of analytics do not lock.
     */
    public static synchronized void initAnalytics(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Runs on the caller's thread: it ranks the CPU, sets SceneState.mode, may start an
     * asynchronous upload, prepares camera state, and runs the runnable last.
     */
    public static void collectDeviceInfo(final Context context, Runnable runnable) {
        SceneState sceneState = SceneState.getInstance();
        CpuBean bean = null;

        // Clearing the lists and the loaded flag before load forces a fresh load of all three rank
        // lists on every call.
        RankState.context = App.appContext;
        RankState.loaded = false;
        RankState.firstList = null;
        RankState.secondList = null;
        RankState.thirdList = null;
        RankState.load();
        List<CpuBean> firstList = RankState.firstList;
        List<CpuBean> secondList = RankState.secondList;
        List<CpuBean> thirdList = RankState.thirdList;
        // The handler is chosen once and then reused from DeviceConfig; ids 0, -1, 12, 15 and 16
        // leave it null, which later gives rank -1.
        if (DeviceConfig.cpuHandler == null) {
            switch (getChipVendorId()) {
                case 1:
                    DeviceConfig.cpuHandler = new MediatekCpuHandler();
                    break;
                case 2:
                    DeviceConfig.cpuHandler = new RockchipCpuHandler();
                    break;
                case 3:
                    DeviceConfig.cpuHandler = new QualcommCpuHandler();
                    break;
                case 4:
                    DeviceConfig.cpuHandler = new SpreadtrumCpuHandler();
                    break;
                case 5:
                    DeviceConfig.cpuHandler = new SamsungCpuHandler();
                    break;
                case 6:
                    DeviceConfig.cpuHandler = new HisiliconCpuHandler();
                    break;
                case 7:
                    DeviceConfig.cpuHandler = new MarvellCpuHandler();
                    break;
                case 8:
                    DeviceConfig.cpuHandler = new BroadcomCpuHandler();
                    break;
                case 9:
                    DeviceConfig.cpuHandler = new AmlogicCpuHandler();
                    break;
                case 10:
                    DeviceConfig.cpuHandler = new AllwinnerCpuHandler();
                    break;
                case 11:
                    DeviceConfig.cpuHandler = new TiCpuHandler();
                    break;
                default:
                    break;
            }
        }

        CpuHandler cpuHandler = DeviceConfig.cpuHandler;
        CpuBean matched;
        if (cpuHandler != null) {
            // A handler already marked done keeps its earlier result, and matching is skipped.
            if (!cpuHandler.done) {
                List<CpuBean> beans = cpuHandler.readBeans();
                String hardwareName = cpuHandler.readHardwareName();
                // Names are tried from most to least specific: the handler's own hardware name,
                // then Build.HARDWARE, then the board platform, and each later attempt runs only
                // while done is still false.
                cpuHandler.matchBeans(hardwareName, beans);
                if (!cpuHandler.done) {
                    hardwareName = Build.HARDWARE;
                    cpuHandler.matchBeans(hardwareName, beans);
                }
                if (!cpuHandler.done) {
                    hardwareName = getBoardPlatform();
                    cpuHandler.matchBeans(hardwareName, beans);
                }
                // hardwareName ends up holding the last name tried, which is the one uploaded as
                // jsonModel when matching fails.
                cpuHandler.prepare();
                cpuHandler.hardwareName = hardwareName;
                // Unknown chip: upload the device info once so it can be added to the lists.
                if (!cpuHandler.done) {
                    SharedPreferences preferences = RankState.context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
                    // The upload is skipped when SP_DEVICE_INFO is already true; this method only
                    // reads the flag and hands the preferences to DeviceInfoCallback.
                    if (!preferences.getBoolean("SP_DEVICE_INFO", false)) {
                        DeviceInfoRequest request = new DeviceInfoRequest();
                        request.model = Build.MODEL;
                        // Falls back to Build.MODEL when the market-name property is empty or
                        // unreadable.
                        request.marketName = getSystemProperty("ro.product.marketname", request.model);
                        request.brand = Build.BRAND;
                        request.manufacturer = Build.MANUFACTURER;
                        request.product = Build.PRODUCT;
                        request.device = Build.DEVICE;
                        request.board = Build.BOARD;
                        String cpuBrand;
                        switch (getChipVendorId()) {
                            case 1:
                                cpuBrand = "MediaTek";
                                break;
                            case 2:
                                cpuBrand = "Rockchip";
                                break;
                            case 3:
                                cpuBrand = "Qualcomm";
                                break;
                            case 4:
                                cpuBrand = "Spreadtrum";
                                break;
                            case 5:
                                cpuBrand = "Samsung";
                                break;
                            case 6:
                                cpuBrand = "HiSilicon";
                                break;
                            case 7:
                                cpuBrand = "Marvell";
                                break;
                            case 8:
                                cpuBrand = "Broadcom";
                                break;
                            case 9:
                                cpuBrand = "Amlogic";
                                break;
                            case 10:
                                cpuBrand = "Allwinner";
                                break;
                            case 11:
                                cpuBrand = "TI";
                                break;
                            default:
                                cpuBrand = null;
                                break;
                        }
                        request.cpuBrand = cpuBrand;
                        request.cpuName = readCpuHardware();
                        request.hardware = Build.HARDWARE;
                        request.platform = getBoardPlatform();
                        CpuHandler configuredHandler = DeviceConfig.cpuHandler;
                        if (configuredHandler != null) {
                            request.jsonModel = configuredHandler.hardwareName;
                        } else {
                            request.jsonModel = "";
                        }

                        // Every field is normalised from null or empty to "" so that the
                        // serialized request never holds nulls.
                        if (TextUtils.isEmpty(request.model)) {
                            request.model = "";
                        }
                        if (TextUtils.isEmpty(request.marketName)) {
                            request.marketName = "";
                        }
                        if (TextUtils.isEmpty(request.brand)) {
                            request.brand = "";
                        }
                        if (TextUtils.isEmpty(request.manufacturer)) {
                            request.manufacturer = "";
                        }
                        if (TextUtils.isEmpty(request.product)) {
                            request.product = "";
                        }
                        if (TextUtils.isEmpty(request.device)) {
                            request.device = "";
                        }
                        if (TextUtils.isEmpty(request.board)) {
                            request.board = "";
                        }
                        if (TextUtils.isEmpty(request.cpuBrand)) {
                            request.cpuBrand = "";
                        }
                        if (TextUtils.isEmpty(request.cpuName)) {
                            request.cpuName = "";
                        }
                        if (TextUtils.isEmpty(request.hardware)) {
                            request.hardware = "";
                        }
                        if (TextUtils.isEmpty(request.platform)) {
                            request.platform = "";
                        }
                        if (TextUtils.isEmpty(request.jsonModel)) {
                            request.jsonModel = "";
                        }

                        DeviceInfoApi deviceInfoApi = DeviceInfoApi.Holder.INSTANCE;
                        // An empty serialization means no request is sent.
                        String serialize = RequestSerializer.serialize(request);
                        Log.e("PostMan", "postRequest: " + request + " " + serialize);

                        if (!TextUtils.isEmpty(serialize)) {
                            String formatUrl = StringUtil.concat(deviceInfoApi.baseUrl, "deviceInfo/insertDeviceInfo");
                            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data", serialize).build();
                            // Posts the serialized request as the "data" part of a multipart form
                            // to the deviceInfo/insertDeviceInfo path under the API's base URL,
                            // with two fixed client headers.
                            Request newRequest = new Request.Builder().url(formatUrl).header("X-App-Edition", "1").header("X-OS", "a").post(body).build();
                            // enqueue runs the request on OkHttp's dispatcher threads, so ranking
                            // and the runnable below do not wait for the response.
                            deviceInfoApi.client.newCall(newRequest).enqueue(new DeviceInfoCallback(preferences));
                        } else {
                            // The callback's failure handling runs immediately with both arguments
                            // null, so it must accept null call and exception.
                            new DeviceInfoCallback(preferences).onFailure(null, null);
                        }
                    }
                }
            }
            // May be null even with a handler when no name matched.
            matched = cpuHandler.result;
        } else {
            matched = null;
        }
        // The rank lists are searched in order, first, second, then third, and the first bean
        // found for the cpu name wins; when none has it, the handler's own bean supplies the rank.
        if (matched != null && !TextUtils.isEmpty(matched.cpuName)) {
            String cpuName = matched.cpuName;
            bean = DeviceConfig.findCpuBean(cpuName, firstList);
            if (bean == null) {
                bean = DeviceConfig.findCpuBean(cpuName, secondList);
                if (bean == null) {
                    bean = DeviceConfig.findCpuBean(cpuName, thirdList);
                    if (bean == null) {
                        bean = matched;
                    }
                }
            }
        }
        // -1 marks an unranked device, both when no bean was found and when no handler exists.
        sceneState.mode = bean != null ? bean.rank : -1;
        AppStatePrefs appStatePrefs = AppStatePrefs.AppStateHolder.INSTANCE;
        // takeFlag gates this event by the isFirstSendRankGA key; rank -1 is reported with a fixed
        // label instead of a number.
        if (appStatePrefs.takeFlag("isFirstSendRankGA")) {
            int mode = sceneState.mode;
            EventTracker.logEvent("白名单2K4K_HDCameraA", "白名单2K4K_HDCameraA", StringUtil.concatParts("rank", mode == -1 ? "无法识别" : StringUtil.intToString(mode, ""), "_设备数"), "1.6.1");
        }
        // Restores the saved function index before the Camera2 choice, and only then runs the
        // runnable, so it sees the final mode and rank.
        FunctionState.currentMode = FunctionState.getInstance().getSavedIndex();
        Camera2Manager.useCamera2Api(context);
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Sends device and memory statistics, each guarded by its own takeFlag key so that the two
     * parts are decided independently.
     */
    public static void reportDeviceStats() {
        if (AppStatePrefs.AppStateHolder.INSTANCE.takeFlag("isFirstSendDeviceInfoGA")) {
            String substring;
            String model = Build.MODEL;
            String release = Build.VERSION.RELEASE;

            String hardware = null;
            try {
                // Same first-match parsing of the Hardware line as readCpuHardware; an IOException
                // leaves hardware null, and the event is still sent.
                FileReader fileReader = new FileReader("/proc/cpuinfo");
                BufferedReader reader = new BufferedReader(fileReader);
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        substring = null;
                        break;
                    }
                    if (line.toLowerCase().contains("hardware") && line.contains(": ")) {
                        substring = line.substring(line.indexOf(": ") + 2);
                        break;
                    }
                }
                reader.close();
                fileReader.close();
                hardware = substring;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The event name joins model, Android release and hardware with underscores, e.g.
            // model_14_hardware.
            EventTracker.logEvent("HDcamera_C_Android_机型统计", "HDcamera_C_Android_机型统计", StringUtil.concatAll(model, "_", release, "_", hardware), "1.0");
        }
        if (AppStatePrefs.AppStateHolder.INSTANCE.takeFlag("isFirstSendMemoryGA")) {
            // Dividing by 1024 three times turns the total into GiB, so 3221225472 becomes 3.0.
            float memoryGb = DeviceMemory.getTotalMemory() / 1024.0f / 1024.0f / 1024.0f;
            // Each upper bound is exclusive: 3.0 falls in "2_4" and exactly 6.0 falls in "6_8".
            String memoryRange = memoryGb < 2.0f ? "2以下"
                    : memoryGb < 4.0f ? "2_4" : memoryGb < 6.0f ? "4_6" : memoryGb < 8.0f ? "6_8" : memoryGb < 12.0f ? "8_12" : "12以上";
            EventTracker.logEvent("白名单2K4K_HDCameraA", "白名单2K4K_HDCameraA", StringUtil.concatParts("手机内存", memoryRange, "_设备数"), "1.6.1");
        }
    }

    /**
     * Always logs the shot counters through reportPhotoCount first, then filter events only in
     * photo or video mode with a filter selected.
     */
    public static void reportFilterStats() {
        reportPhotoCount();
        if (FunctionState.getInstance().isPhoto() || FunctionState.FunctionStateHolder.INSTANCE.isVideo()) {
            Filter filter = FilterManager.getInstance().selectedFilter;
            if (filter != null) {
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_滤镜", "1.0");
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_滤镜_" + filter.categoryName, "1.0");
                String event = "拍摄统计_滤镜_" + filter.categoryName + "_强度";
                // Intensity is cut to tenths and scaled by ten: 0.57 becomes 5.7, then 5, then 50,
                // so the event ends in "_强度50".
                int intensity = (int) (FilterManager.getInstance().intensity * 10.0f) * 10;
                // Intensities below 0.1 truncate to 0 and are reported as 1, so the suffix is
                // never 0.
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", event + (intensity != 0 ? intensity : 1), "1.0");
                if (FunctionState.FunctionStateHolder.INSTANCE.isVideo()) {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_滤镜_视频", "1.0");
                } else {
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_滤镜_图片", "1.0");
                }
            }
        }
    }

    /**
     * Sends one event with no parameters; before sending, it lazily sets up analytics and, when
     * ConfigFlags.enabled is on, records the event locally as well.
     */
    public static void logEvent(String eventName) {
        if (analytics == null) {
            Context context = App.appContext;
            if (context != null) {
                initAnalytics(context);
            }
        }
        // name must be non-null, since sanitizing calls trim on it.
        String sanitizeEventName = sanitizeEventName(eventName);
        // The local store receives the sanitized name under the "old_version" tag as both an event
        // and a count, whether or not Firebase is available.
        if (ConfigFlags.enabled) {
            LocalStatsStore statsStore = LocalStatsStore.getInstance();
            statsStore.recordEvent(sanitizeEventName, "old_version");
            statsStore.recordCount(sanitizeEventName, "old_version");
        }
        FirebaseAnalytics firebaseAnalytics = analytics;
        // Firebase is skipped silently when App.appContext was null and analytics could not be
        // created.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(sanitizeEventName, null);
        }
    }

    /**
     * Sends eventName with a single string parameter named paramName, whose value is the sanitized
     * label; the value argument goes only to ConfigFlags.
     */
    public static void logEventWithParam(String paramName, String eventName, String label, String value) {
        if (analytics == null) {
            Context context = App.appContext;
            if (context != null) {
                initAnalytics(context);
            }
        }
        // Unlike sanitizeEventName, this leaves "&" as it is; label must be non-null.
        String sanitizedParam = label.trim().replaceAll(" ", "_").replaceAll("'", "_").replaceAll("-", "_");
        String sanitizedEvent = sanitizeEventName(eventName);
        // Receives the raw event name and label, before sanitizing.
        ConfigFlags.recordParams(eventName, label, value);
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(paramName, sanitizedParam);
            analytics.logEvent(sanitizedEvent, bundle);
        }
    }

    /**
     * Logs video statistics for the finished recording, then delegates to reportFilterStats, which
     * in turn logs the shot counters.
     */
    public static void reportVideoStats(boolean isFront, long durationMs) {
        if (isFront) {
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_Video_前置", "1.0");
        }
        CameraSettings instance = CameraSettings.getInstance();
        // The frame-rate event is sent for every call and uses App.cameraId, not isFront.
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_Video_帧率为" + instance.getVideoFps(App.cameraId), "1.0");
        // Format, frame size, duration and orientation events are sent only in video mode.
        if (FunctionState.getInstance().isVideo()) {
            switch (CameraSettings.getInstance().getVideoFormat()) {
                case 0:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_视频格式_h264", "1.0");
                    break;
                case 1:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_视频格式_hevc", "1.0");
                    break;
                case 2:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_视频格式_3gpp", "1.0");
                    break;
                case 3:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_视频格式_webm", "1.0");
                    break;
                default:
                    ToastUtil.noop();
                    break;
            }
            // Size indexes 0 to 3 map to 4K, 1080, 720 and 480; any other index sends no size
            // event.
            switch (CameraSettings.getInstance().getVideoSize(isFront)) {
                case 0:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_画幅_4K", "1.0");
                    break;
                case 1:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_画幅_1080", "1.0");
                    break;
                case 2:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_画幅_720", "1.0");
                    break;
                case 3:
                    EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_画幅_480", "1.0");
                    break;
            }
            // 45 minutes lands in "31_60min" and 30.5 minutes in "0_30min" because each bound is
            // exclusive; 121 minutes or more gives an empty suffix, leaving the name as
            // "video_录制时长统计_".
            float minutes = durationMs * 1.0f / 1000.0f / 60.0f;
            EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据",
                    "video_录制时长统计_" + (minutes < 31.0f ? "0_30min"
                    : minutes < 61.0f ? "31_60min" : minutes < 91.0f ? "61_90min" : minutes < 121.0f ? "91_120min" : ""), "1.0");
            // getScreenFit is read again for the second check; values other than 0 or 1 send no
            // orientation event.
            if (CameraSettings.getInstance().getScreenFit() == 0) {
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_video_横屏", "1.1");
            } else if (CameraSettings.getInstance().getScreenFit() == 1) {
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄统计_video_竖屏", "1.1");
            }
        }
        // Runs in every mode, after the video-only events.
        reportFilterStats();
    }

    /**
     * Logs the total-shots event, then one per-mode event for saved indexes 0 to 4 (photo, video,
     * burst, slow shutter, time lapse); other indexes log only the total.
     */
    public static void reportPhotoCount() {
        EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "拍摄总次数", "1.0");
        switch (FunctionState.getInstance().getSavedIndex()) {
            case 0:
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "Photo_拍摄次数", "1.0");
                return;
            case 1:
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "Video_拍摄次数", "1.0");
                return;
            case 2:
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "Burst_拍摄次数", "1.0");
                return;
            case 3:
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "slowShutter_拍摄次数", "1.0");
                return;
            case 4:
                EventTracker.logEvent("HDcamera_C_Android_用户行为数据", "HDcamera_C_Android_用户行为数据", "timeLapse_拍摄次数", "1.0");
                return;
            default:
                ToastUtil.noop();
                return;
        }
    }

    /**
     * Trims the name and replaces spaces, apostrophes, ampersands and hyphens with underscores,
     * e.g. " a-b c'd&e " becomes "a_b_c_d_e"; a null name throws NullPointerException.
     */
    public static String sanitizeEventName(String name) {
        return name.trim().replaceAll(" ", "_").replaceAll("'", "_").replaceAll("&", "_").replaceAll("-", "_");
    }

    // Rethrows checked crypto exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed; the cast
        // is erased at runtime and the original exception is thrown unchanged, so the declared
        // return value is never produced and only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
