package camera;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the camera sensor, which a host without a camera (Robolectric) lacks: it makes the
 * JPEG that the camera would hand the still ImageReader, at the reader's size and the request's
 * JPEG quality, from a picture the run or test supplies. Naming, EXIF, folder and thumbnail stay
 * the project's own work.
 */
public class StandInSensor {
    public static byte[] expose(Bitmap scene, int width, int height, int quality) {
        Bitmap frame = Bitmap.createScaledBitmap(scene, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
