/*
 * Checks that CameraUtils.deleteRecursively removes a temporary folder together with a nested
 * subfolder and the file inside it. A plain File.delete refuses to remove a folder that is not
 * empty.
 */
package app.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void deleteRecursivelyRemovesTheFolderWithItsSubfolders() throws Exception {
        File folder = Files.createTempDirectory("frames").toFile();
        File sub = new File(folder, "sub");
        // The setup steps are asserted, so the test fails at setup rather than at the final check
        // if the tree could not be made.
        assertTrue(sub.mkdir());
        assertTrue(new File(sub, "frame_0.png").createNewFile());
        CameraUtils.deleteRecursively(folder);
        assertFalse(folder.exists());
    }
}
