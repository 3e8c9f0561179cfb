/*
 * Performs blocking HTTP GETs that return text or raw bytes, and a JSON POST that returns the
 * reply text. Each Bg variant looks up its plain counterpart by reflection, passes the Method and
 * arguments to ReflectiveInvoker, blocks on waitWhileRunning and casts getResult. rmGlobal is
 * static but set by the constructor, so each new instance replaces it for every caller. The GET
 * paths return null on failure; the POST returns "".
 */
package com.sylanex.android.pottery.service;

import android.content.Context;
import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.util.ReflectiveInvoker;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class CallService {
	/**
	 * Milliseconds; used as the connect timeout by getServerData(String), getServerRawData and
	 * postJsonData.
	 */
	private static int DEFAULT_TIMEOUT=4000;
	/**
	 * Null until some CallService is constructed; the GET wrappers compare the caller's context
	 * against it.
	 */
	private static RMGlobalState rmGlobal;
	
	
	
	public CallService (RMGlobalState rmGlobal){
		this.rmGlobal = rmGlobal;
	}
	public static String getBgServerData(Context context,String url)
	{
		ReflectiveInvoker invoker;
		Method getMethod;
		Class[] parType=new Class[]{String.class};
		
		try 
		{
			// getMethod finds the public static one-String overload; if the lookup throws, null is
			// passed on to the invoker.
			getMethod=CallService.class.getMethod("getServerData",parType);

		} 
		catch (Exception e) 
		{
			getMethod=null;
			e.printStackTrace();
		}
        String loadingMessage=null;
		
		// Any context other than the stored global state gets the "Processing..." message,
		// including every context while rmGlobal is still null.
		if(context!=rmGlobal)
			loadingMessage="Processing...";
			
		// A null target suits Method.invoke because getServerData is static.
		invoker=new ReflectiveInvoker(context, getMethod, null, "",loadingMessage,new Object[]{url});
		invoker.waitWhileRunning();
		
		// Null when getServerData failed, since that method returns null on any error.
		return (String) invoker.getResult();
		
	}
	public static byte[] getBgServerRawData(Context context,String url)
	{
		ReflectiveInvoker invoker;
		Method getMethod;
		Class[] parType=new Class[]{String.class};
		
		try 
		{
			// Same lookup as in getBgServerData, for the byte-returning getServerRawData.
			getMethod=CallService.class.getMethod("getServerRawData",parType);

		} 
		catch (Exception e) 
		{
			getMethod=null;
			e.printStackTrace();
		}
        String loadingMessage=null;
		
		if(context!=rmGlobal)
			loadingMessage="Processing...";
			
		invoker=new ReflectiveInvoker(context, getMethod, null, "",loadingMessage,new Object[]{url});
		invoker.waitWhileRunning();
		
		return (byte[]) invoker.getResult();
		
	}
	public static String getServerData(String str){

		// Uses the 4000 ms default connect timeout.
		return getServerData(str,DEFAULT_TIMEOUT);
	}

	/**
	 * The reply's bytes as sent, for getBgServerRawData. Returns null on a connect or read failure,
	 * as getServerData does.
	 */
	public static byte[] getServerRawData(String inUrlStr){
		try {
			// Only a connect timeout is set here, no read timeout.
			HttpURLConnection urlConn = (HttpURLConnection) new URL(inUrlStr).openConnection();
			urlConn.setRequestProperty("User-Agent", "PotteryStudio");
			urlConn.setConnectTimeout(DEFAULT_TIMEOUT);
			try (InputStream in = urlConn.getInputStream()) {
				// toByteArray reads to end of stream; a 4xx or 5xx reply makes getInputStream
				// throw, so the catch returns null.
				return IOUtils.toByteArray(in);
			}
		} catch (Exception e) {
			Log.e("CallService", "Handled exception in http getServerRawData " + e.toString() );
			return null;
		}
	}
	
	public static String postBgJsonData(Context ctx,String json,String url){
		
		ReflectiveInvoker invoker;
		Method getMethod;
		// Matches postJsonData(json, serviceURL), and the argument array below keeps that order.
		Class[] parType=new Class[]{String.class,String.class};
		
		try {
			getMethod = CallService.class.getMethod("postJsonData", parType);

		} catch (Exception e) {
			getMethod = null;
			e.printStackTrace();
		}

		// Both message arguments are null, so unlike the GET wrappers no loading message is
		// passed.
		invoker = new ReflectiveInvoker(ctx, getMethod, null, null,null,new Object[]{json,url});
		invoker.waitWhileRunning();

		return (String) invoker.getResult();
	}
	
	
	
	public static String postJsonData(String json,String serviceURL){
		
		// Stays "" after any exception or non-200 reply, so callers cannot tell an empty body from
		// a failure.
		String result="";
		URL url=null;
		HttpURLConnection urlConnection=null;
		try {
		      url = new URL(serviceURL);

		      urlConnection = (HttpURLConnection) url.openConnection();
		      urlConnection.setReadTimeout(15000);
		      urlConnection.setConnectTimeout(DEFAULT_TIMEOUT);
		      urlConnection.setRequestMethod("POST");
		      urlConnection.setRequestProperty("Content-Type", "application/json");
		      urlConnection.setRequestProperty("Accept", "application/json");
		      urlConnection.setDoOutput(true);
		      // Fixed-length mode needs the exact UTF-8 byte count: "é" is one char but two bytes,
		      // so json.length() would be short. A null json throws here and yields "".
		      urlConnection.setFixedLengthStreamingMode(json.getBytes("UTF-8").length);
		      OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
		      BufferedWriter writer = new BufferedWriter(
		    	        new OutputStreamWriter(os, "UTF-8"));
		    	      writer.write(json);
		    	      writer.flush();
		    	      writer.close();
		    	      os.close();


		    	      // The connection is already open from getOutputStream, so this call has no
		    	      // effect; getResponseCode reads the reply status.
		    	      urlConnection.connect();
		    	      
		    	      int responseCode = urlConnection.getResponseCode();
		    	      // Only exactly 200 yields a body; 201 or 204 returns "".
		    	      if(responseCode == HttpURLConnection.HTTP_OK){
		    	        BufferedReader in = new BufferedReader(
		    	            new InputStreamReader(urlConnection.getInputStream(),"UTF-8"));
		    	        StringBuilder sb = new StringBuilder();
		    	        String line = null;
		    	        // readLine drops line breaks and nothing is re-added, so a reply of "a\nb"
		    	        // comes back as "ab".
		    	        while((line = in.readLine()) != null) {
		    	          sb.append(line);
		    	        }
		    	        in.close();
		    	        result=sb.toString();
		    	      }

		    	    } catch (Exception e) {
		    	      e.printStackTrace();
		    	    } finally {
		    	      // Runs on success and on failure, releasing the connection either way.
		    	      if (urlConnection != null)
		    	        urlConnection.disconnect();
		    	    }
		return result;
	}


	/**
	 * TIMEOUT is applied as the connect timeout only; reading can wait without limit.
	 */
	public static String getServerData(String inUrlStr, int TIMEOUT) {

		InputStream	in;
		HttpURLConnection urlConn;
		try {
			URL inURL = new URL(inUrlStr);
			urlConn = (HttpURLConnection) inURL.openConnection();
			urlConn.setRequestProperty("User-Agent", "PotteryStudio");
			urlConn.setRequestProperty("Connection", "close");
			urlConn.setConnectTimeout(TIMEOUT);
			urlConn.connect();

			in = (InputStream) urlConn.getContent();

		} catch (Exception e) {
			Log.e("CallService", "Handled exception in http getServerData " + e.toString() );
			return null;
		}

		try {

			// ISO-8859-1 maps each byte to one char, so decoding never fails whatever bytes
			// arrive.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n" and a non-empty
				// result always ends in a newline.
				sb.append(line + "\n");
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			Log.e("CallService", "Error converting result "+e.toString() );
			try {
				in.close();
			} catch (Exception ignored) {
			}
			// Only the error path disconnects here.
			urlConn.disconnect();
		}
		// Reached only after a read failure.
		return null;
	}
}
