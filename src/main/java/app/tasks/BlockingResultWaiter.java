/*
 * Counts down a one-count latch on either success or failure, so a thread awaiting the latch
 * resumes whichever way the task ends; further callbacks leave it at zero.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;

public final class BlockingResultWaiter implements OnSuccessListener, OnFailureListener {

    public final CountDownLatch latch = new CountDownLatch(1);

    public BlockingResultWaiter(byte[] ignored) {}

    @Override
    public final void onSuccess(Object result) {
        latch.countDown();
    }

    @Override
    public final void onFailure(Exception exception) {
        latch.countDown();
    }
}
