/*
 * Wraps a DngCreator with the Image it encodes so both are written and closed together.
 */
package app.camera;

import android.annotation.TargetApi;
import android.hardware.camera2.DngCreator;
import android.media.Image;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;

public class DngWriter {

    public final DngCreator dngCreator;
    public final Image image;

    public DngWriter(DngCreator dngCreator, Image image) {
        this.dngCreator = dngCreator;
        this.image = image;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void writeDng(OutputStream stream) throws IOException {
        try {
            dngCreator.writeImage(stream, image);
        } catch (AssertionError | IllegalStateException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void close() {
        // Closes the image, then the creator; writeDng cannot use them afterwards.
        image.close();
        dngCreator.close();
    }
}
