package solutions.jana.inventory.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xml.sax.SAXException;

/**
 * Https Client
 *
 */
public class HttpsClient {
	
	private static final String TAG = "HttpsClient";

	/**
	 * Consume HTTP request asynchronously
	 * 
	 * @param targetURL
	 * @param responseModelObject
	 * @param listener
	 */
	public static void ExecuteAsynchronous(String targetURL, Object responseModelObject, IAsyncTaskCallbackListener listener) throws IOException{
		// The response is parsed as XML into a new instance of responseModelObject's class. The
		// listener is called on the main thread once the task ends.
		Log.v(TAG, "ExecuteAsynchronous: " + targetURL);
		URLConnection connection = getURLConnection(targetURL);
		HttpAsyncTask asyncTask = new HttpAsyncTask(connection,responseModelObject,listener);
		asyncTask.execute();
	}

	/**
	 * Consume HTTP request synchronously
	 * 
	 * @param targetURL
	 * @return response xml
	 */
	public static String ExecuteSynchronous(String targetURL) throws IOException, ParserConfigurationException, SAXException, JSONException, ExecutionException, InterruptedException{
		// No timeouts are set until getResponse runs; the connection is not opened before that.
		Log.v(TAG, "ExecuteSynchronous: " + targetURL);
		URLConnection connection = getURLConnection(targetURL);
		return getResponse(connection);
	}

	/**
	 * Consume HTTP request synchronously
	 *
	 * @param targetURL
	 * @param userName
	 * @param password
	 * @return response xml
	 */
	public static String ExecuteSynchronous(String targetURL, String userName, String password) throws IOException, ParserConfigurationException, SAXException, JSONException, ExecutionException, InterruptedException{
		Log.v(TAG, "ExecuteSynchronous: " + targetURL);
		String auth = new String();
		URLConnection connection = getURLConnection(targetURL);
		// if used authentication
		if (userName != null && password != null) {
			// The header value is Base64 of "user:password". For example, "a:b" becomes "YTpi".
			// NO_WRAP keeps the header free of line breaks.
			String rawdata = userName + ":" + password;// Raw Username and password
			auth = new String(Base64.encodeToString(rawdata.getBytes(), Base64.NO_WRAP));

		}
		// Add authorization header Basic (Base64 String)
		if (auth != null ) {
			connection.setRequestProperty("Authorization", "Basic " + auth);
		}
		return getResponse(connection);
	}

	/**
	 * Consume HTTP Post request synchronously
	 *
	 * @param targetURL
	 * @param userName
	 * @param password
	 * @param postParameters
	 * @return response text
	 */
	public static String ExecuteSynchronousPostRequest(String targetURL, String userName, String password, String postParameters) throws IOException, ParserConfigurationException, SAXException, JSONException, ExecutionException, InterruptedException{

		// the post body may carry credentials, so only the URL is logged
		Log.v(TAG, "ExecuteSynchronous: " + targetURL);
		HttpURLConnection connection = null;
		try {
			// set authorization Base64 string
			String auth = new String();

			// if used authentication
			if (userName != null && password != null) {
				String rawdata = userName + ":" + password;// Raw Username and password
				auth = new String(Base64.encodeToString(rawdata.getBytes(), Base64.NO_WRAP));

			}
			// Add authorization header Basic (Base64 String)
			if (auth != null ) {
				auth = "Basic " + auth;
			}
			connection = (HttpURLConnection) makeRequest("POST", targetURL,auth,"application/json",postParameters);

			InputStream is;
			// Statuses below 400 are read from the input stream, and 400 and above from the error
			// stream. Error bodies therefore come back as ordinary text. Only a missing stream
			// raises an IOException carrying the status code.
			if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
			{
				is = connection.getInputStream();
			}
			else {
				is = connection.getErrorStream();
			}
			if (is == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			// Line breaks are dropped, so a multi-line body comes back joined into one line.
			while((line = rd.readLine()) != null) {
				response.append(line);
			}
			return response.toString();
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Disconnecting in finally releases the connection on both the return path and the
			// exception path.
			if(connection != null)
				connection.disconnect();
		}
	}
	/**
	 * Strings and org.json values pass through toString. A HashMap becomes an encoded query, for
	 * example {a="1 2"} gives "a=1%202". Other types give null, and a Map that is not a HashMap
	 * throws ClassCastException.
	 */
	public static String buildPostParameters(Object content) {
		String output = null;
		if ((content instanceof String) ||
				(content instanceof JSONObject) ||
				(content instanceof JSONArray)) {
			output = content.toString();
		} else if (content instanceof Map) {
			Uri.Builder builder = new Uri.Builder();
			HashMap hashMapContent = (HashMap)content;
			if (hashMapContent != null) {
				// Loop through all the parameters
				Iterator it = hashMapContent.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pair = (Map.Entry)it.next();
					builder.appendQueryParameter(pair.getKey().toString(), pair.getValue().toString());
					// Each entry is removed as it is read, so the caller's map is empty
					// afterwards.
					it.remove();
				}
				output = builder.build().getEncodedQuery();
			}
		}
		return output;
	}
	public static URLConnection makeRequest(String operation, String urlString, String auth, String contentType, String content)
			throws IOException {
		HttpURLConnection urlConnection;// Connection objects can not be reused, but the URL can
		URL url = new URL(urlString);
		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setDoInput(true);// TRUE if the URL connection can receive input (such as an InputStream)

		// TRUE if the URL connection can send output (e.g. HttpURLConnection doOutput method return value)
		// This is set to TRUE for everything but GET so we can post HTTP parameters
		urlConnection.setDoOutput(!operation.equals("GET"));

		urlConnection.setRequestMethod(operation);// Set the operation (GET, PUT, POST, DELETE)
		urlConnection.setRequestProperty("Authorization", auth);
		urlConnection.setRequestProperty("Content-Type", contentType);

		// The body is always written as UTF-8, so content must not be null. Getting the output
		// stream opens the connection.
		OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
		writer.write(content);
		writer.flush();
		writer.close();
		os.close();

		// The connection is already open from getOutputStream, so this call has no further effect.
		urlConnection.connect();// Connect to the site
		return urlConnection;
	}

	public static String getURLProtocol(String targetURL) throws IOException {
		return new URL(targetURL).getProtocol();
	}

	/**
	 * Get URL connection
	 * 
	 * @param targetURL
	 * @return connection
	 * @throws IOException
	 */
	private static URLConnection getURLConnection(String targetURL) throws IOException {
		URLConnection connection = null;

		URL url = new URL(targetURL);
		connection = url.openConnection();

		return connection;
	}

	/**
	 * Get HTTP response from URL Connection
	 * 
	 * @param urlConnection
	 * @return response xml
	 */
	private static String getResponse(URLConnection urlConnection) throws IOException {

		String response = "";

		// A null connection yields an empty string. Both timeouts are 20000 ms and must be set
		// before the first getInputStream, which opens the connection.
		if (urlConnection != null) {
			// set the connection timeout to 20 seconds (and the read timeout to the same length of time)
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);

			Log.v(TAG, "****** getHttpResponse ********");

			// probe the input stream; on failure of an HTTP connection, check the response code
			// and touch the error stream
			try {
				// For an HTTP error status, the second getInputStream call below throws again. The
				// caller then gets an IOException rather than the error body.
				urlConnection.getInputStream();
			} catch (IOException e) {
				if (urlConnection instanceof HttpURLConnection) {
					HttpURLConnection connectionHttp = (HttpURLConnection) urlConnection;
					if (connectionHttp.getResponseCode() != HttpURLConnection.HTTP_OK) {
						connectionHttp.getErrorStream();
					}
				}
			}

			// read the response and add each line to a string buffer
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuffer stringBuf = new StringBuffer();
			String nextLine = "";
			while ((nextLine = bufReader.readLine()) != null) {
				// Every response line is logged at verbose level.
				Log.v(TAG, nextLine);
				stringBuf.append(nextLine);
			}
			response = stringBuf.toString();
		}

		return response;
	}
	/**
	 * Parse xml response
	 * 
	 * @param responseXml
	 * @param emptyModelObject
	 * @return response object of the model object's class
	 */
	private static Object parseResponseXml(String responseXml, Object emptyModelObject) throws ParserConfigurationException, SAXException, JSONException, IOException{
		Log.v(TAG, "parseResponseXml: returned xml=>" + responseXml);
		// convert xml to json
		String responseJson = xmlToJson(responseXml);
		Log.v(TAG, "parseResponseXml: returned json=>" + responseJson);

		try{
			ObjectMapper mapper = new ObjectMapper();

			// Only serialize non default values so we don't have to set excluded fields to null
			mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_DEFAULT);
			// use UNWRAP_ROOT_VALUE to return the properties of the object parameter
			mapper.configure(DeserializationConfig.Feature.UNWRAP_ROOT_VALUE, true);
			// use ACCEPT_SINGLE_VALUE_AS_ARRAY to accept an array containing a single primitive, POJOs, or collection.
			mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			// The pattern has no zone, so timestamps are read as device local time. A new
			// formatter is made per call because SimpleDateFormat keeps mutable state.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getDefault());
			mapper.setDateFormat(dateFormat);

			Object responseObject = mapper.readValue(responseJson, emptyModelObject.getClass());

			Log.v(TAG, "parseResponseXml: converted to object successfully ");

			return responseObject;
		}
		catch (Exception e) {
			Log.e(TAG, "parseResponseXml: error " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Convert xml To json
	 * 
	 * @param xmlContent
	 * @return json string
	 */
	private static String xmlToJson(String xmlContent) throws ParserConfigurationException, IOException, SAXException, JSONException{
		JSONObject json = XML.toJSONObject(xmlContent);
		ObjectMapper mapper = new ObjectMapper();
		
		return json.toString();
	}

	/**
	 * Private HttpAsyncTask class extend Asynctask<Void, Void, Object>
	 * 
	 */
	private static class HttpAsyncTask extends AsyncTask<Void, Void, Object> {
		// Private objects
		private URLConnection urlConnection;
		private Object emptyModelObject;
		private IAsyncTaskCallbackListener callbackListener = null;
		/**
		 * Set on the background thread and read in onPostExecute; AsyncTask orders those calls.
		 * Only the four checked types are caught, and runtime exceptions escape the task.
		 */
		private Exception error = null;

		protected HttpAsyncTask(URLConnection urlConnection, Object emptyModelObject) {
			this.urlConnection = urlConnection;
			this.emptyModelObject = emptyModelObject;
		}

		protected HttpAsyncTask(URLConnection urlConnection, Object emptyModelObject, IAsyncTaskCallbackListener callbackListener) {
			this(urlConnection, emptyModelObject);
			this.callbackListener = callbackListener;
		}

		@Override
		protected Object doInBackground(Void... arg0) {
			Object responseObject = null;
			try {
				// Get and parse the http response
				responseObject = parseResponseXml(getResponse(urlConnection), emptyModelObject);
			}
			catch (IOException | SAXException | JSONException | ParserConfigurationException ex) {
				error = ex;
			}

			return responseObject;
		}

		@Override
		protected void onPostExecute(Object responseObject) {
			// Without a listener, the result and any error are discarded.
			if (callbackListener == null)
				return;
			if (error != null)
				callbackListener.onError(error);
			else
				callbackListener.onFinish(responseObject);
		}
	}
}
