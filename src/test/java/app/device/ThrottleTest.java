package app.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrottleTest {

    @Test
    public void secondClickWithinTheWindowIsBlockedAndTheWindowIsNotExtended() {
        Throttle.lastTimes.clear();
        assertFalse(Throttle.isThrottledFor("takePhoto", 200));
        assertTrue(Throttle.isThrottledFor("takePhoto", 200));
        // another button has its own window
        assertFalse(Throttle.isThrottledFor("openSettings", 200));

        // a blocked click leaves the stamp alone: once the window has passed since the last pass,
        // the next click goes through
        Throttle.lastTimes.put("takePhoto", System.currentTimeMillis() - 250);
        assertTrue(Throttle.isThrottledFor("takePhoto", 300));
        assertFalse(Throttle.isThrottledFor("takePhoto", 200));
    }
}
