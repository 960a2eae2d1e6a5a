/*
 * Static helpers for a camera app's screens: toggling view visibility and selection, scrolling
 * items in a RecyclerView, naming GL and EGL error codes, file and stream I/O, decoding and
 * rotating bitmaps, mapping a point between two views of one tree, the focus-mode menu list, and
 * device or locale checks. Most methods stand alone, but several share static state: pointBuffer
 * and matrixCache are scratch objects reused by every convertPointToView call, focusModes is built
 * once by getFocusModes, and context must be assigned before isChinaLocale or isChinaSim runs. The
 * asset, resource and content-URI paths read App.appContext. Bitmap loading runs in one fixed
 * order: read the bounds, choose a sample size, decode, read the EXIF orientation, then rotate.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES30;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Supplier;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.App;

import app.camera.orientation.panel.ParamItem;
import d.f.k.params.menu.ParamMenuItem;
import app.camera.settings.CameraSettings;
import app.device.DeviceMemory;
import app.device.FadeOutListener;
import app.device.ScreenUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

public class CameraUtils {

    /**
     * Two-element scratch array that convertPointToView creates on its first call and reuses
     * afterwards, so its contents are overwritten on every call.
     */
    public static float[] pointBuffer;
    /**
     * Receives the inverse of a view's matrix during the downward walk in convertPointToView; it
     * is created lazily the first time a view with a non-identity matrix is met.
     */
    public static Matrix matrixCache;
    /**
     * Read by isChinaLocale and isChinaSim. It must be assigned before either is called, because
     * both dereference it without a null check.
     */
    public static Context context;

    /**
     * ORs the immersive, hide-navigation and layout-fullscreen flags into the current visibility,
     * so flags that are already set stay in place; a null window does nothing.
     */
    public static void hideSystemUi(@Nullable Window window) {
        if (window == null) return;
        View decorView = window.getDecorView();
        int uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE;
        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int oldVis = decorView.getSystemUiVisibility();
        int newVis = oldVis | uiFlags;
        decorView.setSystemUiVisibility(newVis);
    }

    /**
     * GL and EGL codes share one switch, which compiles only because no two of these constants
     * have the same value; an unknown code falls through to hex, so 1234 becomes "0x4d2".
     */
    public static String errorCodeToString(int errorCode) {
        switch (errorCode) {
            // GL
            case GL10.GL_INVALID_ENUM:
                return "GL_INVALID_ENUM";
            case GL10.GL_INVALID_VALUE:
                return "GL_INVALID_VALUE";
            case GL10.GL_INVALID_OPERATION:
                return "GL_INVALID_OPERATION";
            case GL10.GL_STACK_OVERFLOW:
                return "GL_STACK_OVERFLOW";
            case GL10.GL_STACK_UNDERFLOW:
                return "GL_STACK_UNDERFLOW";
            case GL10.GL_OUT_OF_MEMORY:
                return "GL_OUT_OF_MEMORY";
            case GLES30.GL_INVALID_FRAMEBUFFER_OPERATION:
                return "GL_INVALID_FRAMEBUFFER_OPERATION";

            // EGL
            case EGL10.EGL_SUCCESS:
                return "EGL_SUCCESS";
            case EGL10.EGL_NOT_INITIALIZED:
                return "EGL_NOT_INITIALIZED";
            case EGL10.EGL_BAD_ACCESS:
                return "EGL_BAD_ACCESS";
            case EGL10.EGL_BAD_ALLOC:
                return "EGL_BAD_ALLOC";
            case EGL10.EGL_BAD_ATTRIBUTE:
                return "EGL_BAD_ATTRIBUTE";
            case EGL10.EGL_BAD_CONTEXT:
                return "EGL_BAD_CONTEXT";
            case EGL10.EGL_BAD_CONFIG:
                return "EGL_BAD_CONFIG";
            case EGL10.EGL_BAD_CURRENT_SURFACE:
                return "EGL_BAD_CURRENT_SURFACE";
            case EGL10.EGL_BAD_DISPLAY:
                return "EGL_BAD_DISPLAY";
            case EGL10.EGL_BAD_SURFACE:
                return "EGL_BAD_SURFACE";
            case EGL10.EGL_BAD_MATCH:
                return "EGL_BAD_MATCH";
            case EGL10.EGL_BAD_PARAMETER:
                return "EGL_BAD_PARAMETER";
            case EGL10.EGL_BAD_NATIVE_PIXMAP:
                return "EGL_BAD_NATIVE_PIXMAP";
            case EGL10.EGL_BAD_NATIVE_WINDOW:
                return "EGL_BAD_NATIVE_WINDOW";
            case EGL11.EGL_CONTEXT_LOST:
                return "EGL_CONTEXT_LOST";
            default:
                return "0x" + Integer.toHexString(errorCode);
        }
    }

    public static void setSelectedAll(boolean selected, View... views) {
        // The array itself must not be null, because length is read before any check; null entries
        // inside the array are skipped.
        if (views.length < 1) return;
        for (View v : views) {
            if (v != null) v.setSelected(selected);
        }
    }

    public static void setInvisible(View... views) {
        // A null or empty array is a no-op. INVISIBLE keeps each view's layout space, unlike the
        // GONE branch of setVisibleOrGone.
        if (views == null || views.length < 1) return;
        for (View v : views) {
            if (v != null) v.setVisibility(View.INVISIBLE);
        }
    }

    public static void setVisible(View... views) {
        if (views == null || views.length < 1) return;
        for (View v : views) {
            if (v != null) v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The visible branch delegates to setVisible; the hidden branch uses GONE, so those views no
     * longer take up layout space.
     */
    public static void setVisibleOrGone(boolean visible, View... views) {
        if (visible) {
            setVisible(views);
        } else {
            // Unlike setVisible, this branch reads views.length without a null check, so the array
            // must be non-null here.
            if (views.length < 1) return;
            for (View v : views) {
                if (v != null) v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An argument of -1 keeps the existing margin, so setMargins(v, -1, 20, -1, -1) changes only
     * the top margin to 20. For the same reason -1 cannot be set as a real margin, and views whose
     * params are not MarginLayoutParams are left untouched.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(
                    left == -1 ? p.leftMargin : left,
                    top == -1 ? p.topMargin : top,
                    right == -1 ? p.rightMargin : right,
                    bottom == -1 ? p.bottomMargin : bottom);
            // The params are set back on the view so that it requests a new layout with the
            // changed margins.
            view.setLayoutParams(p);
        }
    }

    public static void fadeIn(final View target) {
        if (target == null) {
            return;
        }
        // Cancelling any running animation first stops an earlier fade from overriding the state
        // set below.
        target.animate().cancel();
        // Alpha is already 1 before the animation starts, so the 500 ms animation to 1 leaves the
        // view fully opaque; the FadeOutListener, built with the view and 1500, receives that
        // animation's callbacks.
        target.setAlpha(1);
        target.setVisibility(View.VISIBLE);
        target.animate().alpha(1).setDuration(500)
                .setListener(new FadeOutListener(target, 1500));
    }

    /**
     * ViewGroups are sent through setGroupSelected so that every descendant takes the same state;
     * plain views change only themselves.
     */
    public static void setSelectedViews(boolean selected, View... views) {
        if (views.length < 1) return;
        for (View v : views) {
            if (v != null) {
                if (v instanceof ViewGroup) {
                    setGroupSelected(selected, (ViewGroup) v);
                } else {
                    v.setSelected(selected);
                }
            }
        }
    }

    /**
     * Depth-first recursion: each non-null group is updated, then each child, and nested groups
     * recurse. Null groups in the varargs are skipped.
     */
    public static void setGroupSelected(boolean selected, ViewGroup... groups) {
        if (groups.length < 1) return;
        for (ViewGroup group : groups) {
            if (group != null) {
                group.setSelected(selected);
                for (int i = 0; i < group.getChildCount(); i++) {
                    View v = group.getChildAt(i);
                    if (v instanceof ViewGroup) {
                        setGroupSelected(selected, (ViewGroup) v);
                    } else {
                        v.setSelected(selected);
                    }
                }
            }
        }
    }

    /**
     * Lines are joined without separators because readLine strips the line terminators, so a file
     * holding "a\nb" returns "ab". An empty file gives "", and any IOException (a missing file
     * included) gives null. The reader is closed in finally on every path.
     */
    public static String readFileText(@NonNull String filePath) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Works like readFileText, including the dropped line breaks and null on IOException. It
     * decodes with the platform default charset, and closing the reader also closes the caller's
     * stream.
     */
    public static String readStream(InputStream stream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Both isLandscape and isPortrait return false when the configuration reports an undefined
     * orientation.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * Centers only when lm.canScrollHorizontally() holds. The center is taken from the screen width, not the
     * RecyclerView width. With a 1080 px screen, a 200 px child at x=600 and offset 0, start is
     * 440 and the scroll is 160 px.
     */
    public static void centerItem(RecyclerView rv, int pos, int offset, boolean smooth) {
        // The child is found only if it is currently laid out, so a position that is off screen
        // leaves the list unmoved. Adding offset 40 to the javadoc example gives a scroll of 120
        // instead of 160.
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm == null) return;

        View child = lm.findViewByPosition(pos);
        if (child == null) return;

        int dis = 0;
        float start = 0;
        if (lm.canScrollHorizontally()) {
            start = (ScreenUtil.getScreenWidth() - child.getWidth()) / 2.0f;
            dis = (int) (child.getX() - start) - offset;
            if (smooth) {
                // The negative dis of an item left of centre scrolls the content right; the smooth
                // path takes 200 ms with the default interpolator (null).
                rv.smoothScrollBy(dis, 0, null, 200);
            } else {
                rv.scrollBy(dis, 0);
            }
        }
    }

    /**
     * The target is scrolled into range first so that it gets laid out. Centering is then posted,
     * so it runs on a later pass of the message loop, when findViewByPosition can return the
     * child. A null list or a negative position is ignored.
     */
    public static void scrollAndCenter(@Nullable final RecyclerView rv, final int scrollTo, boolean smooth, int offset) {
        if (rv == null || scrollTo < 0) return;
        if (smooth) {
            rv.smoothScrollToPosition(scrollTo);
        } else {
            rv.scrollToPosition(scrollTo);
        }
        rv.post(() -> CameraUtils.centerItem(rv, scrollTo, offset, smooth));
    }

    /**
     * The offset counts in item widths: a child at x=500 with width 100 and offset 2 scrolls by
     * 300, which leaves it two item widths from the left edge. Vertical layout managers do
     * nothing.
     */
    public static void scrollItemToLeft(@NonNull RecyclerView rv, int pos, int offset, boolean smooth) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm == null) return;

        View child = lm.findViewByPosition(pos);
        if (child == null) return;

        int dis = 0;
        int width = child.getWidth();
        if (lm.canScrollHorizontally()) {
            dis = (int) ((float) child.getX() - width * offset);
            if (smooth) {
                rv.smoothScrollBy(dis, 0);
            } else {
                rv.scrollBy(dis, 0);
            }
        }

    }

    // 从后往前移除所有ItemDecoration
    public static void removeItemDecorations(RecyclerView rv) {
        // Counting down from the last index keeps every index that has not yet been visited valid
        // as decorations are removed; with three decorations the indices removed are 2, 1, then 0.
        for (int i = rv.getItemDecorationCount() - 1; i >= 0; i--) {
            int count = rv.getItemDecorationCount();
            if (i < 0 || i >= count) {
                throw new IndexOutOfBoundsException(i + " is an invalid index for size " + count);
            }
            int countAgain = rv.getItemDecorationCount();
            if (i < 0 || i >= countAgain) {
                throw new IndexOutOfBoundsException(i + " is an invalid index for size " + countAgain);
            }
            rv.removeItemDecoration(rv.getItemDecorationAt(i));
        }
    }

    /**
     * The message supplier is called only when the check fails, so building the message costs
     * nothing on the passing path.
     */
    public static void checkOrThrow(Supplier<String> msg, Supplier<Boolean> check) {
        if (!check.get()) {
            throw new RuntimeException(msg.get());
        }
    }

    // 总内存（GB）在首次调用时缓存
    public static boolean isLowMemory() {
        // A negative lastValue means the value has not been computed yet. The raw total is divided
        // by 1024 three times, so a total of 2147483648 becomes 2.0, which is below 2.1 and
        // returns true.
        if (DeviceMemory.lastValue < 0) {
            DeviceMemory.lastValue = DeviceMemory.getTotalMemory() / 1024f / 1024f / 1024f;
        }
        return DeviceMemory.lastValue < 2.1f;
    }

    /**
     * min is tested first: clamp(-3, 0, 10) is 0 and clamp(15, 0, 10) is 10. If min is greater
     * than max, any v of at least min returns max.
     */
    public static int clamp(int v, int min, int max) {
        return v < min ? min : (Math.min(v, max));
    }

    public static boolean isBitmapValid(@Nullable Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isContentUri(String uriOrPath) {
        if (TextUtils.isEmpty(uriOrPath)) return false;
        return uriOrPath.startsWith("content://");
    }

    /**
     * Children are deleted before their directory because File.delete fails on a directory that is
     * not empty.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                boolean succ;
                succ = file.delete();
                Log.d("FileUtil", "deleteFile: 删除文件成功 " + succ);
            } else if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                // listFiles returns null on an I/O error, and in that case the directory itself is
                // kept.
                if (listFiles == null) return;
                for (File f : listFiles) {
                    deleteRecursively(f);
                }
                // The result of deleting the directory is ignored; only file deletions are logged
                // with their result.
                file.delete();
            }
        } else {
            Log.e("Files", "file is not exist！");
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        // The isRecycled guard makes a second call on the same bitmap harmless.
        if (!bitmap.isRecycled()) bitmap.recycle();
    }

    public static void recycleBitmapAndGc(Bitmap bitmap) {
        if (bitmap == null) return;
        // The GC request is made only when a live bitmap was actually recycled.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation, boolean recycleSource) {
        // Any multiple of 360, including 0 and -360, returns the input as it is; a 90-degree turn
        // makes a 100x50 bitmap 50x100.
        if (bitmap == null || rotation % 360 == 0) return bitmap;
        Bitmap oldBmp = bitmap;
        Matrix m = new Matrix();
        m.postRotate(rotation);
        Bitmap target = null;
        try {
            target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // After an OutOfMemoryError the source is returned, and because target then equals oldBmp
        // it is not recycled even when recycleSource is true.
        if (target == null) target = bitmap;
        if (oldBmp != target && recycleSource) {
            recycleBitmap(oldBmp);
        }
        // setHasAlpha is applied to whichever bitmap is returned, the source included when the
        // rotation fell back.
        target.setHasAlpha(true);
        return target;
    }

    public static void convertPointToView(PointF point, View childView, View targetView) {
        if (pointBuffer == null) {
            pointBuffer = new float[2];
        }
        float[] buf = pointBuffer;
        buf[0] = point.x;
        buf[1] = point.y;
        // Each chain lists the view itself and then its ancestors, and it ends at the first parent
        // that is not a View.
        ArrayList<View> path2View = new ArrayList<>();
        path2View.add(childView);
        while (childView.getParent() != null && childView.getParent() instanceof View) {
            childView = (View) childView.getParent();
            path2View.add(childView);
        }
        ArrayList<View> pathChildView = new ArrayList<>();
        pathChildView.add(targetView);
        while (targetView.getParent() != null && targetView.getParent() instanceof View) {
            targetView = (ViewGroup) targetView.getParent();
            pathChildView.add(targetView);
        }
        int lenChilds = path2View.size();
        int lenParents = pathChildView.size();
        int minLen = Math.min(lenChilds, lenParents);
        int sameIndexCount = 0;
        // Comparing the chains from their root ends counts the shared ancestors; sameIndexCount 0
        // means the two views are in different trees, and the point is then written back
        // unchanged.
        for (int i = 0; i < minLen; i++) {
            View childV = path2View.get(lenChilds - i - 1);
            View partV = pathChildView.get(lenParents - i - 1);
            if (childV == partV) {
                sameIndexCount++;
            } else {
                break;
            }
        }
        if (sameIndexCount == 0) {
            Log.e("TAG", "convertPointFromViewToView: not in a same view tree");
        } else {
            //先从子view向公共父view转换
            for (int i = 0; i < lenChilds - sameIndexCount; i++) {
                View fromV = path2View.get(i);
                View toV = path2View.get(i + 1);
                Matrix m = fromV.getMatrix();
                if (!m.isIdentity()) {
                    m.mapPoints(buf);
                }
                buf[0] -= toV.getScrollX() - fromV.getLeft();
                buf[1] -= toV.getScrollY() - fromV.getTop();
            }
            //再从公共父view向目标view转换
            for (int i = 0; i < lenParents - sameIndexCount; i++) {
                View fromV = pathChildView.get(lenParents - i - 1);
                View toV = pathChildView.get(lenParents - i - 1 - 1);
                buf[0] += fromV.getScrollX() - toV.getLeft();
                buf[1] += fromV.getScrollY() - toV.getTop();
                Matrix m = toV.getMatrix();
                if (!m.isIdentity()) {
                    if (matrixCache == null) {
                        matrixCache = new Matrix();
                    }
                    Matrix inverse = matrixCache;
                    // A matrix that cannot be inverted, such as a zero scale, is skipped rather
                    // than applied.
                    if (m.invert(inverse)) {
                        inverse.mapPoints(buf);
                    }
                }
            }
        }
        point.set(buf[0], buf[1]);
    }

    /**
     * Returns false for a null path or a missing input. The output's parent directories are
     * created, and an existing output is truncated. The copy runs in 1 KB chunks and reports true
     * only after the whole input has been written. Any exception gives false, and the output may
     * then be left partly written.
     */
    public static boolean copyFile(String inputFile, String outputFile) {
        if (inputFile == null || outputFile == null) return false;
        File input = new File(inputFile);
        File output = new File(outputFile);
        if (!input.exists()) {
            return false;
        }
        boolean success = false;
        FileInputStream fs = null;
        FileOutputStream fos = null;
        try {
            fs = new FileInputStream(input);
            ensureFileExists(output);
            fos = new FileOutputStream(output);
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = fs.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fs != null) fs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Both streams are closed on every path, so the caller gives up ownership of them; true only
     * after read has returned -1.
     */
    public static boolean copyStream(final InputStream is, final OutputStream os) {
        boolean success = false;
        try {
            final byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * A file path with no parent, such as "a.txt", is returned without anything being created. A
     * failed mkdirs surfaces as an IOException from createNewFile, and createNewFile's false
     * result for an existing file is ignored.
     */
    public static File ensureFileExists(File file) throws IOException {
        if (file.getParent() != null) {
            File parentFile = new File(file.getParent());
            if (!parentFile.exists())
                parentFile.mkdirs();
        }

        if (file.getParent() != null && !file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Does the same as ensureFileExists, but starting from a path string.
     */
    public static File ensureFileAt(String path) throws IOException {
        final File file = new File(path);
        if (file.getParent() != null) {
            File parentFile = new File(file.getParent());
            if (!parentFile.exists())
                parentFile.mkdirs();
        }

        if (file.getParent() != null && !file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Unlike ensureFileAt, this also creates a file whose path has no parent directory.
     */
    public static File createFileOrThrow(String path) throws IOException {
        final File file = new File(path);
        if (file.getParent() != null) {
            File parentFile = new File(file.getParent());
            if (!parentFile.exists())
                parentFile.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * The target is truncated and written in the platform default charset; an IOException gives
     * false. FileWriter itself creates a parentless file that ensureFileAt left alone.
     */
    public static boolean writeFileText(String text, String targetPath) {
        BufferedWriter writer = null;
        boolean succ = false;
        try {
            writer = new BufferedWriter(new FileWriter(ensureFileAt(targetPath)));
            writer.write(text);
            succ = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return succ;
    }

    /**
     * src is opened as an app asset: first only the bounds are decoded, then the image is decoded,
     * then the EXIF orientation is read and the bitmap is rotated to match. An IOException from
     * opening the asset propagates to the caller. An empty src or a failed decode returns null.
     */
    @Nullable
    public static Bitmap loadOrientedBitmap(@NonNull String src) throws IOException {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(src)) {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            int orientation = 0;
            try (InputStream in = App.appContext.getAssets().open(src)) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, opts);
                opts.inJustDecodeBounds = false;
            }

            // 压缩
            double ratio = 1.0f * opts.outWidth / opts.outHeight;
            final int monthArea = Integer.MAX_VALUE;
            // The area cap is split by aspect ratio. For 4000x3000, ratio is about 1.333, so
            // destHalfHeight is about 40132 and destHalfWidth about 53510; both exceed the source,
            // so inSampleSize stays 1.
            int destHalfHeight = (int) Math.sqrt(monthArea / ratio);
            int destHalfWidth = (int) (destHalfHeight * ratio);
            int srcHalfWidth = opts.outWidth;
            int srcHalfHeight = opts.outHeight;

            // 计算实际压缩比
            int inSampleSize = 1;
            // Both source sides are halved first, and the sample size doubles only while both
            // halved sides, divided by it, are still above the target.
            if (srcHalfHeight > destHalfHeight || srcHalfWidth > destHalfWidth) {
                srcHalfHeight = srcHalfHeight / 2;
                srcHalfWidth = srcHalfWidth / 2;
                while ((srcHalfHeight / inSampleSize) > destHalfHeight
                        && (srcHalfWidth / inSampleSize) > destHalfWidth) {
                    inSampleSize *= 2;
                }
            }
            opts.inSampleSize = inSampleSize;

            // 解码
            int decodedArea = opts.outWidth / inSampleSize * (opts.outHeight / inSampleSize);
            double areaRatio = 1.0;
            // When the sampled area is still above the cap, the square root of the two areas'
            // ratio gives a linear scale. BitmapFactory applies it as inTargetDensity/inDensity;
            // at areaRatio 1.0 the two are equal and no scaling happens.
            if (decodedArea > monthArea) {
                areaRatio = (float) Math.sqrt(1.0 * monthArea / decodedArea);
            }
            opts.inDensity = 1000000;
            opts.inTargetDensity = (int) (opts.inDensity * areaRatio);
            try (InputStream in = App.appContext.getAssets().open(src)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bitmap != null) {
                // Density 0 (DENSITY_NONE) keeps the bitmap from being rescaled again when it is
                // drawn into canvases of other densities.
                bitmap.setDensity(0);
                // 读取图片旋转角度
                try {
                    ExifInterface exif;
                    // Content URIs read their EXIF through a file descriptor from the
                    // ContentResolver, which is closed on both the success and failure paths;
                    // other sources reread the asset stream.
                    if (CameraUtils.isContentUri(src)) {
                        Uri uri = Uri.parse(src);
                        final ParcelFileDescriptor descriptor = App.appContext.getContentResolver().openFileDescriptor(uri, "r");
                        if (descriptor == null) {
                            if (descriptor != null) {
                                descriptor.close();
                            }
                            return bitmap;
                        }
                        try {
                            final FileDescriptor fd = descriptor.getFileDescriptor();
                            exif = new ExifInterface(fd);
                        } catch (Throwable exception) {
                            try {
                                descriptor.close();
                            } catch (Throwable closeError) {
                                exception.addSuppressed(closeError);
                            }
                            throw exception;
                        }
                        descriptor.close();
                    } else {
                        // src names an asset, so its EXIF is read from the asset stream.
                        try (InputStream in = App.appContext.getAssets().open(src)) {
                            exif = new ExifInterface(in);
                        }
                    }
                    int orientationSaved = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Only the three plain rotations are mapped. Flipped, transposed or unknown
                    // orientations leave orientation at 0, so no rotation happens.
                    switch (orientationSaved) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                    }
                } catch (IOException e) {
                    Log.d("BitmapUtil", "readPictureDegree: ", e);
                }

                // 旋转图片
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(orientation);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The unrotated bitmap is recycled once the rotated copy exists, so only the
                    // returned bitmap stays valid.
                    CameraUtils.recycleBitmapAndGc(bitmap);
                    bitmap = newBitmap;
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes with the caller's options and rotates by any angle that is not a multiple of 360. A
     * failed decode yields null, and exceptions other than OutOfMemoryError are swallowed.
     */
    public static Bitmap decodeRotatedBitmap(String file, BitmapFactory.Options opts, int rotation) {
        Bitmap originalBmp = null;
        try {
            originalBmp = BitmapFactory.decodeFile(file, opts);
            if (rotation % 360 != 0) {
                Matrix m = new Matrix();
                m.postRotate(rotation);
                Bitmap temp_bitmap = Bitmap.createBitmap(originalBmp, 0, 0,
                        originalBmp.getWidth(), originalBmp.getHeight(), m, true);
                if (temp_bitmap == null) {
                    temp_bitmap = originalBmp;
                }
                if (originalBmp != temp_bitmap) {
                    originalBmp.recycle();
                }
                originalBmp = temp_bitmap;
            }
        } catch (OutOfMemoryError e) {
            opts.inSampleSize++;
            if (originalBmp != null) {
                originalBmp.recycle();
            }
            return decodeRotatedBitmap(file, opts, rotation);
        } catch (Exception ignored) {
        }
        return originalBmp;
    }

    /**
     * flag 0 reads a file path or content URI, 1 an asset, and 2 a resource id written as a
     * decimal string (a non-numeric string throws NumberFormatException). Any other flag returns
     * {-1, -1} without decoding.
     */
    public static int[] decodeImageSize(String path, int flag) throws IOException {
        int[] size = new int[]{-1, -1};
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Only the bounds are decoded, so no pixel memory is allocated whatever the image size.
        if (flag == 1) {
            try (InputStream in = App.appContext.getAssets().open(path)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
        } else if (flag == 2) {
            BitmapFactory.decodeResource(App.appContext.getResources(),
                    Integer.valueOf(path), opts);
        } else if (flag == 0) {
            if (isContentUri(path)) {
                Uri uri = Uri.parse(path);
                ParcelFileDescriptor descriptor = App.appContext.getContentResolver().openFileDescriptor(uri, "r");
                if (descriptor != null) {
                    try {
                        final FileDescriptor fd = descriptor.getFileDescriptor();
                        BitmapFactory.decodeFileDescriptor(fd, null, opts);
                    } catch (Throwable exception) {
                        try {
                            descriptor.close();
                        } catch (Throwable closeError) {
                            exception.addSuppressed(closeError);
                        }
                        throw exception;
                    }
                }
                if (descriptor != null) {
                    descriptor.close();
                }
            } else {
                BitmapFactory.decodeFile(path, opts);
            }
        } else {
            return size;
        }
        // The size stays {-1, -1} unless the decoder reported both dimensions as positive.
        if (opts.outWidth > 0 && opts.outHeight > 0) {
            size[0] = opts.outWidth;
            size[1] = opts.outHeight;
        }
        return size;
    }

    public static boolean deleteFile(String path) {
        // Returns false for a null or empty path; File.delete also returns false for a missing
        // file or a non-empty directory.
        if (TextUtils.isEmpty(path)) return false;
        return new File(path).delete();
    }

    /**
     * Built on the first call and cached in focusModes. The caller receives the shared mutable
     * list itself, so any change to it is seen by every later caller. The first integers of the
     * entries run 2, 1, 5, 3, 4, 0, so that number differs from the list index.
     */
    public static List<ParamItem> getFocusModes() {
        if (focusModes == null) {
            focusModes = new ArrayList<>();
            focusModes.add(new ParamMenuItem(2, R.drawable.selector_pro_focus_mode_icon_continue,
                    R.drawable.selector_pro_focus_tab_mode_icon_continue, "focus_mode_continuous_picture", R.string.Continuous));
            focusModes.add(new ParamMenuItem(1, R.drawable.selector_pro_focus_mode_icon_macro,
                    R.drawable.selector_pro_focus_tab_mode_icon_macro, "focus_mode_macro", R.string.Macro));
            focusModes.add(new ParamMenuItem(5, R.drawable.selector_pro_focus_mode_icon_lock,
                    R.drawable.selector_pro_focus_tab_mode_icon_lock, "focus_mode_locked", R.string.Lock));
            focusModes.add(new ParamMenuItem(3, R.drawable.selector_pro_focus_mode_icon_infinity,
                    R.drawable.selector_pro_focus_tab_mode_icon_infinity, "focus_mode_infinity", R.string.Infinity));
            focusModes.add(new ParamMenuItem(4, R.drawable.selector_mode_auto_icon,
                    R.drawable.selector_mode_auto_icon_tab, "focus_mode_auto", R.string.Auto));
            focusModes.add(new ParamMenuItem(0,
                    R.drawable.selector_mode_manual_icon, R.drawable.selector_mode_manual_icon_tab,
                    "focus_mode_manual2", R.string.Manual));
        }
        return focusModes;
    }

    /**
     * Null until getFocusModes first runs.
     */
    public static List<ParamItem> focusModes;

    public static boolean isManualFocusMode() {
        // Compares against the same string that getFocusModes uses for its manual entry;
        // TextUtils.equals treats a null focus type as no match.
        return TextUtils.equals(CameraSettings.getInstance().getFocusType(), "focus_mode_manual2");
    }

    public static boolean isFocusLocked() {
        return TextUtils.equals(CameraSettings.getInstance().getFocusType(), "focus_mode_locked");
    }

    @Nullable
    public static ParamItem findMode(String mode, List<ParamItem> list) {
        ParamItem found = null;
        if (list != null && list.size() > 0) {
            Iterator<ParamItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                ParamItem item = iterator.next();
                if (TextUtils.equals(item.label, mode)) {
                    found = item;
                    break;
                }
            }
        }

        if (found == null) {
            DebugLog.log("ModeMenuHelper-查不到对应模式-" + mode + "\nlist为：" + list);
        }
        return found;
    }

    /**
     * get string from resource.
     *
     * @param id id
     */
    public static String getAppString(@StringRes int id) {
        return App.appContext.getString(id);
    }

    /** True when the screen has a display cutout (notch) the window can see. */
    public static boolean hasCutout(Activity activity) {
        // Always false below API 28. It is also false while the decor view is not yet attached,
        // because getRootWindowInsets returns null then.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** True for screens longer than 16:9, whose layout spreads the bottom bar wider. */
    public static boolean isWideScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The threshold is about 1.828. A 1080x2340 screen gives about 2.167 and counts as wide,
        // while 1080x1920 gives about 1.778 and does not. The positive-side check prevents a
        // division by zero.
        return shortSide > 0 && longSide / shortSide > 16f / 9f + 0.05f;
    }

    /**
     * Hide-all: fades out those of the views that are shown, then hides them (at full alpha, so the
     * next visibility update that shows them shows them whole).
     */
    public static void animateViews(View[] views) {
        for (View view : views) {
            // Views that are already invisible or gone are skipped, so their end action never runs
            // and their alpha is not touched.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.animate().alpha(0f).setDuration(150).withEndAction(() -> {
                    view.setVisibility(View.INVISIBLE);
                    view.setAlpha(1f);
                }).start();
            }
        }
    }

    /**
     * 格式化时间.
     *
     * @param timeInSeconds 时间
     */
    public static String formatDuration(long timeInSeconds) {
        // Hours are not wrapped: 3725 gives "01:02:05" and 90000 gives "25:00:00". A negative
        // input yields negative fields, such as "-5" for the seconds of -5.
        int seconds = (int) (timeInSeconds % 60);
        int minutes = (int) (timeInSeconds / 60 % 60);
        long hour = timeInSeconds / 60 / 60;
        return String.format(Locale.getDefault(), "%02d", hour) + ":" +
                String.format(Locale.getDefault(), "%02d", minutes) + ":" +
                String.format(Locale.getDefault(), "%02d", seconds);
    }

    public static boolean isChinaLocale() {
        // Reads the country from the static context's configuration and matches any country string
        // containing "CN" in any letter case.
        String country = context.getResources().getConfiguration().locale.getCountry();
        return !TextUtils.isEmpty(country)
                && country.toUpperCase(Locale.US).contains("CN");
    }

    public static boolean isChinaSim() {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String operator = null;
        if (telephonyManager != null) {
            try {
                // An exception from getSimOperator is swallowed, and the SIM is then treated as
                // having no operator.
                operator = telephonyManager.getSimOperator();
            } catch (Exception e) {
            }
        }
        // A null or empty operator, or one containing "null" in any letter case, counts as
        // invalid; a valid operator returns true only when it starts with "460".
        boolean invalid = operator == null || operator.equals("") || operator.toLowerCase(Locale.US).contains("null");
        return !invalid && operator.startsWith("460");
    }

}
