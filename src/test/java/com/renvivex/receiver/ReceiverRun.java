/*
 * Starts Receiver.main with no arguments inside a Robolectric test that uses a plain Application,
 * so the test lasts as long as main runs.
 */
package com.renvivex.receiver;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs the receiver stand-in as a program until it is stopped (README): mvn -q test
 * -Dtest=ReceiverRun, with -Dreceiver.port, -Dreceiver.type and -Dreceiver.name. It runs under
 * Robolectric because the protocol codecs log through android.util.Log, whose native half a plain
 * JVM lacks. Its name keeps it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverRun {
    @Test
    public void run() throws Exception {
        // Any exception from main fails the test.
        Receiver.main(new String[0]);
    }
}
