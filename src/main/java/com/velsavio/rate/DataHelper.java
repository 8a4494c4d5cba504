/*
 * Persists String-to-Integer maps as JSON text in SharedPreferences and logs map contents. The map
 * helpers sit on top of the string helpers: saveMapInSharedPreferences serializes the map to JSON
 * and hands the text to saveStringInSharedPreferences, and readMapFromSharedPreferences reverses
 * this through readStringFromSharedPreferences. Each preferences file stores its single string
 * under a key equal to the file's own name. Both string helpers depend on the static _context;
 * while it is null, reads return "" and writes return false.
 */
package com.velsavio.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velsavio.framework.Velsavio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataHelper{

	/**
	 * Logs each entry as "{key value}" on its own line, or a single notice when the map is empty.
	 */
	@SuppressWarnings("rawtypes")
	public static void printMap(Map map){

		Iterator it = map.entrySet().iterator();

		if(!map.isEmpty()){

			Log.d("Rate DataHelper","Printing map! ");

			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry)it.next();

				Log.d("Rate DataHelper","{" +pair.getKey()+" "+pair.getValue()+"}"+" ");
			}
		}else{
			Log.d("Rate DataHelper","Empty map :(");
		}
	}

	public static Map<String,Integer> readMapFromSharedPreferences(String sharedPrefsFilename){

		// Every failure path returns this map empty rather than null, so callers can use the
		// result directly.
		Map<String,Integer> data = new HashMap<String,Integer>();

		String stringMap = readStringFromSharedPreferences(sharedPrefsFilename);

		// An empty string here covers a missing key, an empty file name and an unset context
		// alike.
		if(!stringMap.equals("")){

			JSONObject jObject = new JSONObject();

			try{
				jObject = new JSONObject(stringMap);
			}catch(JSONException e){
				Log.d("Rate DataHelper","Java:readMapDataFromArchiveName received a faulty map string! Returning empty map.");
				return data;
			}

			Iterator<String>keysItr = jObject.keys();

			while(keysItr.hasNext()) {
				String key = keysItr.next();
				// A value that cannot be read is kept as 0, so its key still appears in the
				// result; stored text {"a":3} yields {a=3}.
				Integer value = 0;

				try{
					
					value = (Integer) jObject.get(key);

				}catch(JSONException e){
					Log.d("Rate DataHelper","Java:readMapDataFromArchiveName received a faulty value!");
					e.printStackTrace();
				}
				data.put(key, value);

			}
		}else{
			Log.d("Rate DataHelper","Java:readMapDataFromArchiveName received an empty map");
		}

		return data;
	}

	public static boolean saveMapInSharedPreferences(String sharedPrefsFilename, Map<String,Integer> dataMap){

		// An empty map is not written, so it cannot overwrite an earlier saved map, and the caller
		// gets false.
		if(!dataMap.isEmpty()){
			
			JSONObject jObject = new JSONObject(dataMap);
			String stringMap = jObject.toString();

			return saveStringInSharedPreferences(sharedPrefsFilename, stringMap);
		}else{
			Log.d("Rate DataHelper","Java:saveData -> received an empty map");
			return false;
		}
	}

	
	/**
	 * Resolved once, when the class is first initialized; nothing in this class reassigns it.
	 */
	private static Context _context = Velsavio.getActivity();
	
	
	public static String readStringFromSharedPreferences(String sharedPrefsFilename){

		String retrievedString = "";

		if(_context == null){
			
			Log.d("Rate DataHelper","Java:retrievePersistentSPString -> Context is not yet set! Please call setContext(Context) before using Rate!");
			
		}else{
			
			if(!sharedPrefsFilename.equals("")){

				SharedPreferences sharedPreferences = _context.getSharedPreferences(sharedPrefsFilename,Context.MODE_PRIVATE);

				// The preference key is the file name itself, matching the key
				// saveStringInSharedPreferences writes under.
				retrievedString = sharedPreferences.getString(sharedPrefsFilename, "");

				Log.d("Rate DataHelper","Java:retrievePersistentSPString -> "+sharedPrefsFilename +" stores: " + retrievedString);

			}else{
				Log.d("Rate DataHelper","Java:retrievePersistentSPString received empty SharedPreference string filename");
			}
		}

		return retrievedString;
	}

	public static boolean saveStringInSharedPreferences(String sharedPrefsFilename, String stringData){

		boolean success = false;

		if(_context == null){
			Log.d("Rate DataHelper","Java:saveStringListData -> Context is not yet set! Please call setContext(Context) before using Rate!");
			return false;
		}

		if(!sharedPrefsFilename.equals("")){

			// Empty data is refused, so a read that returns "" always means nothing was saved.
			if(!stringData.equals("")){
				SharedPreferences sharedPreferences = _context.getSharedPreferences(sharedPrefsFilename,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putString(sharedPrefsFilename, stringData);

				// commit writes synchronously and reports whether the write reached storage, which
				// becomes the result.
				success = editor.commit();
				
				if(success) Log.d("Rate DataHelper","Java:saveStringListData -> PrefName:"+sharedPrefsFilename+" Storing "+ stringData);

			}else{
				Log.d("Rate DataHelper","Java:saveStringListData -> received an empty string");
			}
		}else{
			Log.d("Rate DataHelper","Java:saveStringListData -> received empty SharedPreference filename ");
		}

		return success;
	}
}
