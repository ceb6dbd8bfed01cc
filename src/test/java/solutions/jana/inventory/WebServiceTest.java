package solutions.jana.inventory;

import org.junit.Test;

import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;

import static org.junit.Assert.*;

public class WebServiceTest extends AppTestBase {

    private Object result;
    private Throwable error;

    private final IAsyncTaskCallbackListener listener = new IAsyncTaskCallbackListener() {
        @Override
        public void onFinish(Object responseObject) {
            result = responseObject;
        }

        @Override
        public void onError(Throwable ex) {
            error = ex;
        }
    };

    @Test
    public void registerThenLogInThroughTheTasks() {
        // as the registration screen stores it before the call
        setUserData("RegistrationURL", server.url() + "api/jana/");
        UserAuthentication auth = new UserAuthentication(app);

        auth.getRegistrationAsyncTask(ADMIN, ADMIN_PASSWORD, "Scanner%201", "", "TC52", listener).execute();
        idle();
        assertNull(error);
        String registrationID = (String) result;
        assertEquals(registrationID, userData("RegistrationID"));
        assertEquals("6", userData("WebApi"));
        synchronized (server.state()) {
            assertEquals("Scanner 1", server.state().device(registrationID).name);
        }
        assertTrue(auth.IsRegistered());
        assertFalse(auth.IsLoggedIn());

        auth.getLoginAsyncTask(registrationID, USER, PASSWORD, listener).execute();
        idle();
        assertNull(error);
        String userKey = (String) result;
        assertEquals(userKey, userData("UserKey"));
        assertEquals("7", userData("UserID"));
        assertEquals("P01", userData("CurrentPropertyCode"));
        assertEquals("Grand Hotel", userData("CurrentPropertyName"));
        assertTrue(auth.IsLoggedIn());
        synchronized (server.state()) {
            assertEquals(7, server.state().session(userKey).userId);
        }
    }

    @Test
    public void tasksTellRefusalsFromNetworkFailures() {
        setUserData("RegistrationURL", server.url() + "api/jana/");
        UserAuthentication auth = new UserAuthentication(app);

        // refused by the service: its answer is the message, with no cause
        auth.getLoginAsyncTask("5eed00000000000000000000000000de", USER, PASSWORD, listener).execute();
        idle();
        assertTrue(error instanceof JANAWebServiceException);
        assertNull(error.getCause());
        assertTrue(error.getMessage().contains("ErrorCode"));
        assertTrue(error.getMessage().contains("[This device is not registered or its registration is inactive]"));
        assertNull(userData("UserKey"));

        // the service cannot be reached: the failure is the cause
        error = null;
        server.stop();
        auth.getRegistrationAsyncTask(ADMIN, ADMIN_PASSWORD, "Scanner%201", "", "TC52", listener).execute();
        idle();
        assertTrue(error instanceof JANAWebServiceException);
        assertNotNull(error.getCause());
        assertNull(userData("RegistrationID"));
    }
}
