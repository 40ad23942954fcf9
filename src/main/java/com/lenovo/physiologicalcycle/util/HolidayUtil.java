/*
 * Keeps, per year, a map from a day key to a status (NORMAL, HOLIDAY or WORK), held in one
 * process-wide instance. The constructor loads the bundled asset files for 2013 and 2014.
 * getInstance then calls readHolidays, which reads files for last year, this year and next year
 * from a fixed folder on external storage; each file replaces a year's map only when it yields an
 * entry. Each file is a JSON object whose "data" array holds objects with a key t and a status h.
 * getIsHoliday returns 0 (NORMAL) for any year or key not loaded.
 */
package com.lenovo.physiologicalcycle.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayUtil {
    private static final String HOLIDAY_URL = "http://appservice.vendor.example/bless/calendar/getHoliday?year=";
    /**
     * Status values as stored from the h field of the files. They are not checked, so other
     * integers pass through unchanged.
     */
    public static final int NORMAL = 0;
    public static final int HOLIDAY = 1;
    public static final int WORK = 2;
    private static final String TAG = "HolidayUtil";
    //should be initialized on start up
    private SparseArray<SparseIntArray> mHolidays = null;
    /**
     * getInstance passes the application context, so the singleton never holds an Activity.
     */
    private Context mContext;
    
    private static HolidayUtil sInstance;
        
    /**
     * Private; instances come only from getInstance, which also runs readHolidays after this.
     */
    private HolidayUtil(Context context){
        mContext = context;
        mHolidays = new SparseArray<SparseIntArray>();
        readDefaultHolidays(context,2013);        
        readDefaultHolidays(context,2014);
    }

    /**
     * For year 2025 it tries files 2024, 2025 and 2026. A year without a usable file keeps any map
     * already loaded from assets.
     */
    public void readHolidays(){        
        int year = Calendar.getInstance().get(Calendar.YEAR);
        readFromSDcard(mContext, year - 1);
        readFromSDcard(mContext, year);
        readFromSDcard(mContext, year + 1);
    }
    
    /**
     * Allocates a buffer of available() bytes and fills it with one read call before closing the
     * stream.
     */
    private byte[] readAssets(Context context,String filename)   throws IOException { 
        InputStream is = context.getAssets().open(filename); 
        int length = is.available(); 
        byte[] buffer = new byte[length]; 
        is.read(buffer);         
        is.close(); 
        return buffer; 
    }

  /* Checks if external storage is available for read and write */
  boolean isExternalStorageWritable() {
      // True only when storage is mounted read-write.
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state)) {
          return true;
      }
      return false;
  }
  
  /* Checks if external storage is available to at least read */
  boolean isExternalStorageReadable() {
      // Also accepts read-only mounts, since readFromSDcard only reads.
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state) ||
          Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
          return true;
      }
      return false;
  }
  
    /**
     * Returns without touching mHolidays when storage is unreadable, the folder is missing or the
     * year file is missing.
     */
    private void readFromSDcard(Context context,int year) {      
        if(!isExternalStorageReadable()) {
            Log.d(TAG, "external Storage not Readable, just return");
            return;
        }

        SparseIntArray s = new SparseIntArray();        
        try {
            JSONArray dataarr = null;
            JSONObject jsonObject = null;
            File sdPath = Environment.getExternalStorageDirectory();
            // The file name is the bare year with no extension, e.g. ".../Holiday/2025", unlike
            // the "<year>.txt" asset names.
            String fileDir = sdPath.getPath() + "/LenovoCalendar/Holiday";
            File filedir = new File(fileDir);
            if (!filedir.exists()) {
                Log.d(TAG, fileDir + " not exists, just return");
                return;
            } else {
                String filePath = fileDir + "/" + year;
                File file = new File(filePath);
                if(file.exists()) {
                    Log.d(TAG, "file exists, read it:"+filePath);
                    FileInputStream fis = new FileInputStream(filePath);
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    try {
                        // The finally block closes the stream even when read throws, before the
                        // exception reaches the outer catch.
                        fis.read(buffer);
                    } finally {
                        fis.close();
                    }
                    String content = new String(buffer,"utf-8");
                    jsonObject = new JSONObject(content);
                    dataarr = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataarr.length(); i++)
                    {
                        JSONObject a = dataarr.getJSONObject(i);
                        // optInt returns 0 for an absent or non-numeric field. A missing t is
                        // stored under key 0, and a missing h becomes NORMAL.
                        int t = a.optInt("t");
                        int h = a.optInt("h");
                        // A key that appears twice keeps the later entry's status.
                        s.put(t, h);
                    }
                } else {
                    Log.d(TAG, filePath + " not exists, just return");
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Entries parsed before an exception still count. An empty result leaves any earlier map
        // for this year in place.
        if(s.size() != 0) {
            Log.d(TAG, "readFromSDcard done");
            mHolidays.put(year, s);
        }
    }
    
    /**
     * Reads asset "<year>.txt". Unlike readFromSDcard it always stores the map, even when empty
     * after a failure, so such a year returns NORMAL through the empty map rather than the
     * missing-year branch.
     */
    private void readDefaultHolidays(Context context,int year) {        
        SparseIntArray s = new SparseIntArray();
        
        try {
            JSONArray dataarr = null;
            JSONObject jsonObject = null;
            byte[] buffer = readAssets(context,year + ".txt");
            String content = new String(buffer,"utf-8");
            jsonObject = new JSONObject(content);
            dataarr = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataarr.length(); i++) {
                JSONObject a = dataarr.getJSONObject(i);
                int t = a.optInt("t");
                int h = a.optInt("h");
                s.put(t, h);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
        Log.d(TAG, "readDefaultHolidays done, year="+year);
        mHolidays.put(year, s);        
    }
    
    /**
     * Returns true unconditionally.
     */
    public boolean canShowHoliday(){
      return true;
    }
    
    /**
     * Looks up the year map, then the key. Example: a known year with an unlisted key returns
     * SparseIntArray's default 0, which is NORMAL.
     */
    public int getIsHoliday(int year,int day){
        SparseIntArray s = mHolidays.get(year);
        if(s == null) { 
            Log.d(TAG, "no holiday map for year:"+year);
            return NORMAL;
        }
         
        return s.get(day);
    }
    
    /**
     * synchronized, so concurrent first calls create exactly one instance. The asset and storage
     * reads run on the caller's thread while holding the lock.
     */
    public static synchronized HolidayUtil getInstance(Context context){
        if(sInstance == null){
            sInstance = new HolidayUtil(context.getApplicationContext());
            sInstance.readHolidays();
        }
        return sInstance;
    }
}
