package solutions.jana.inventory;

import org.junit.Test;

import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.fragments.SyncFragment;

import static org.junit.Assert.*;

public class SessionJobsTest extends AppTestBase {

    @Test
    public void logInStoresTheSessionAndOpensMain() {
        MainActivity main = logIn();
        assertNotNull(userData("UserKey"));
        assertEquals("false", userData("LicensedForReceiving"));
        assertTrue(fragment(main) instanceof SyncFragment);
    }
}
