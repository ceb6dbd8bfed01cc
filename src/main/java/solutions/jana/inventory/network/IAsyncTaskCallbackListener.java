/*
 * Contract for async results: onFinish gets the parsed response object, and onError gets the
 * failure raised instead.
 */
package solutions.jana.inventory.network;

import java.util.EventListener;

/**
 * IAsyncTaskCallbackListener interface
 * 
 */
public interface IAsyncTaskCallbackListener extends EventListener {
	public abstract void onFinish(Object responseObject);
	public abstract void onError(Throwable ex);
}
