/*
 * Stores named lists of integer ids as files in the directory from Globals.getListDirectory. Each
 * list is one file, named after the list and holding a JSON array of ids. Reads go through
 * readAllText and getIdList, which returns the ids sorted ascending. Writes go through save and
 * writeAllText, which replace the whole file, so addToList is a full read, change and rewrite.
 */
package bd.quantum.autosuggestion.db;

import android.content.Context;
import android.util.Log;

import bd.quantum.autosuggestion.tools.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ListFactory {


    private static final String TAG = "ListFactory";

    public ListFactory() { }
    public ListFactory(Context context) {
    }


    public List<String> getListNames(){
        File storageDir = Globals.getListDirectory();
        // Creates the directory on first use; subdirectories are skipped below so only list files
        // are named.
        if(!storageDir.exists()){
            Log.d(TAG, "Directory created with status : " + storageDir.mkdirs());
        }
        List<String> listNames = new ArrayList<>();
        File[] files = storageDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if(!file.isDirectory()){
                    listNames.add(file.getName());
                }
            }
        }
        return listNames;
    }

    public void addToList(String listname, int id){
        List<Integer> idList = getIdList(listname);
        // Duplicates are dropped, so an id appears at most once per list. The new id goes after
        // the sorted ones: adding 5 to [3, 9] saves [3, 9, 5], which reads back as [3, 5, 9].
        if(!idList.contains(id)){
            idList.add(id);
        }
        save(listname, idList);
    }

    public void delete(String listname) {
        File origin = new File(Globals.getListDirectory(), listname);
        boolean status = origin.delete();
        Log.d(TAG, "DELETE : " +listname+ ", STATUS : "+status );
    }


    public void save(String listname, List<Integer> idList) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Integer id : idList) {
                jsonArray.put((int) id);
            }
            writeAllText(listname, jsonArray.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<Integer> getIdList(String listname) {
        List<Integer> idList = new ArrayList<>();
        String text = readAllText(listname);
        try {
            // A missing or unreadable file leaves text empty, which JSONArray rejects; the
            // exception is caught, so an unknown list name reads as an empty list.
            JSONArray jsonArray = new JSONArray(text);
            for (int i = 0; i < jsonArray.length(); i++) {
                idList.add(jsonArray.getInt(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Sorts ascending, e.g. [9, 3, 5] becomes [3, 5, 9], whatever order the file stored.
        Collections.sort(idList, (integer, t1) -> integer-t1);
        return idList;
    }

    public boolean createList(String listname) {
        File checkFile = new File(Globals.getListDirectory(), listname);
        // Refuses an existing name so its ids are not overwritten; a new list is written as an
        // empty JSON array.
        if(checkFile.exists()){
            return false;
        }
        save(listname, new ArrayList<>());
        return true;
    }

    private void writeAllText(String listname, String text) {
        File file = new File(Globals.getListDirectory(), listname);
        // The old file is deleted before writing, and write errors are only printed, so callers
        // get no signal of a failed save.
        if(file.exists()){
            boolean status = file.delete();
            Log.d(TAG, "DELETE : " +listname+ ", STATUS : "+status );
        }
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(text.getBytes());
            stream.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String readAllText(String listname) {
        File file = new File(Globals.getListDirectory(), listname);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // A newline is added back after each line; the JSON parser ignores this trailing
                // whitespace.
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

}
