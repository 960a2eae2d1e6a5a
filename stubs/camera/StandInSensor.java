package camera;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the camera sensor, which a host without a camera (Robolectric) lacks: it makes the
 * JPEG that the camera would hand the still ImageReader, at the reader's size and the request's
 * JPEG quality, from a picture the run or test supplies. Naming, EXIF, folder and thumbnail stay
 * the project's own work. The host's MediaRecorder writes nothing either: record appends the frames
 * the recorder would have been fed to the file it was given.
 */
public class StandInSensor {
    public static byte[] expose(Bitmap scene, int width, int height, int quality) {
        Bitmap frame = Bitmap.createScaledBitmap(scene, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static void record(String path, Bitmap scene, int width, int height, int frames) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            for (int i = 0; i < frames; i++) {
                out.write(expose(scene, width, height, 90));
            }
        }
    }
}
