/*
 * Java side of a native extractor: the constructor calls nativeSetup and discards the long it
 * returns, and finalize only chains to Object.finalize, rethrowing any Throwable unchecked.
 */
package com.prilaren.vav.videoextractor;

public class VideoExtractor {

    public VideoExtractor(){
        nativeSetup();
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final native long nativeSetup();

    private void onFrameGot(byte[] argb){


    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
