/*
 * Checks ProgressTracker's one-shot status slot and its progress bookkeeping: a message is pending
 * until consumed once, the remaining-time estimate stays blank until time has passed since the
 * last update, and progress above 100 is read back as 100.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ProgressTrackerTest {

    @Test
    public void messageIsConsumedOnceAndRemainingTimeFollowsProgress() {
        ProgressTracker tracker = new ProgressTracker();
        tracker.setMessage("reading");
        assertTrue(tracker.isEntryDone(ProgressTracker.STATUS_SLOT));
        assertEquals("reading", tracker.consumeEntry(ProgressTracker.STATUS_SLOT));
        assertFalse(tracker.isEntryDone(ProgressTracker.STATUS_SLOT));

        tracker.setProgress(50);
        assertEquals(" ", tracker.getEstimatedRemaining());     // too early to tell
        // Ten seconds for the first 50 percent, so the remaining half is estimated at ten seconds.
        tracker.lastUpdateTime -= 10000;
        assertEquals("0:00:10", tracker.getEstimatedRemaining());
        // 150 is over the top and is consumed as 100.
        tracker.setProgress(150);
        assertEquals(100.0, tracker.consumeProgress(), 0.0);
        assertFalse(tracker.isProgressChanged());
    }
}
