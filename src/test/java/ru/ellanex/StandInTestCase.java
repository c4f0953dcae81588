package ru.ellanex;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import ru.ellanex.standin.StandInServer;

/**
 * Runs a test class against the server stand-in.
 */
public abstract class StandInTestCase extends AppTestCase {

    protected static StandInServer sServer;

    @BeforeClass
    public static void startStandIn() throws Exception {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        sServer.stop();
    }
}
