/*
 * Declares one method with no arguments and no result, for implementers to run when notified.
 */
package com.welrolix.receivers;

public interface Callback {
    public void notifyEvent();

}
