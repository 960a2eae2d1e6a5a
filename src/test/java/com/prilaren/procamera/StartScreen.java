/*
 * Starts whichever activity the manifest marks as the launcher, on the same back and front cameras
 * and permissions that ScreenTest sets up, then saves a PNG of its window. The class does not
 * extend ScreenTest, so none of that class's resets of saved state run here; only its static
 * camera() characteristics are reused. The launcher is resolved through the package manager rather
 * than named, built through setup(), and the main looper is drained. The decor view is then
 * measured and drawn into a bitmap, and the file's size is the only check.
 */
package com.prilaren.procamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric is the host. It does the host's part only: a back
 * and a front camera in the camera service, the app's permissions granted, the launcher activity
 * of the manifest started through its lifecycle, and a screenshot written to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w780dp-h360dp-land")
public class StartScreen {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", ScreenTest.camera(CameraMetadata.LENS_FACING_BACK));
        shadowOf(manager).addCamera("1", ScreenTest.camera(CameraMetadata.LENS_FACING_FRONT));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);

        // The intent is limited to the app's own package, so resolveActivity finds this app's
        // launcher entry; a null result would throw at info.activityInfo below.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setClassName makes the started intent carry the resolved class along with the MAIN and
        // LAUNCHER parts, as a launcher tap would send it.
        Activity activity = Robolectric.buildActivity(screen, launcher.setClassName(app, info.activityInfo.name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Measured EXACTLY at the decor view's current size, which the qualifiers fix as a 780 by
        // 360 dp landscape screen, so the bitmap matches the window.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode on the class, the canvas renders real pixels, so the PNG
        // shows the screen as drawn.
        root.draw(new Canvas(shot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + info.activityInfo.name + " started; screenshot: " + file.getAbsolutePath());
        // A non-empty file is the only assertion: the test shows that the screen starts and draws,
        // not what it shows.
        assertTrue(file.length() > 0);
    }
}
