/*
 * Data holder for one autosuggestion entry: an id, the two text strings bn_atsgsn and en_atsgsn,
 * the integer fields fav, flag, tag_id, counter, widget_showing and download_item, and a file
 * name. Instances are built either from explicit values through the overloaded constructors or
 * from a database Cursor row. In the Cursor case each column is looked up by name, and a missing
 * column falls back to 0 or null. Any field a constructor does not set keeps the Java default of 0
 * or null. toString returns en_atsgsn.
 */
package bd.quantum.autosuggestion.model;

import android.database.Cursor;

public class Autosuggestion {


    public boolean LANGUAGE_MODE_ENGLISH = false;

    private int id;
    private String bn_atsgsn;
    private String en_atsgsn;
    private int fav;
    private int flag;
    private int tag_id;
    private int counter;
    private int widget_showing;
    private int download_item;
    private String file_name;


    public Autosuggestion(){}

    public Autosuggestion(int id){
        this.id = id;
    }

    public Autosuggestion(int id, String bn_atsgsn){
        this.id = id;
        this.bn_atsgsn = bn_atsgsn;
    }


   public Autosuggestion(int id, String bn_atsgsn, String en_atsgsn){
       this.id = id;
       this.en_atsgsn = en_atsgsn;
       this.bn_atsgsn = bn_atsgsn;
   }

   /**
    * The parameter order here is tag_id, fav, counter, flag. The ten-argument constructor below
    * takes fav before tag_id, so moving a call from one to the other needs the arguments
    * reordered.
    */
   public Autosuggestion(int id, String bn_atsgsn, String en_atsgsn, int tag_id, int fav, int counter, int flag){
       this.id = id;
       this.bn_atsgsn = bn_atsgsn;
       this.en_atsgsn = en_atsgsn;
       this.fav = fav;
       this.flag = flag;
       this.tag_id = tag_id;
       this.counter = counter;
   }





    /**
     * This is the only constructor that sets download_item; every other constructor leaves it at
     * 0, including the Cursor one.
     */
    public Autosuggestion(int id, String bn_atsgsn, String en_atsgsn, int fav, int tag_id, int counter, String file_name, int download_item, int widget_showing, int flag){
        this.id = id;
        this.bn_atsgsn = bn_atsgsn;
        this.en_atsgsn = en_atsgsn;
        this.fav = fav;
        this.tag_id = tag_id;
        this.counter = counter;
        this.file_name = file_name;
        this.download_item = download_item;
        this.widget_showing = widget_showing;
        this.flag = flag;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a valid
     * row first. download_item is not read and stays 0. Columns absent from the query give 0 or
     * null through the helpers below instead of throwing.
     */
    public Autosuggestion(Cursor cursor){

        int id = getColumnInt(cursor, "id");

        String bn_atsgsn = getColumnString(cursor, "bn_atsgsn");

        String en_atsgsn = getColumnString(cursor, "en_atsgsn");

        int fav = getColumnInt(cursor, "fav");

        int tag_id = getColumnInt(cursor, "tag_id");

        int counter = getColumnInt(cursor, "counter");

        int flag = getColumnInt(cursor, "flag");

        int widget = getColumnInt(cursor, "widget_showing");

        String file_name = getColumnString(cursor, "file_name");


        this.setId(id);
        this.setBnAtsgsn(bn_atsgsn);
        this.setEnAtsgsn(en_atsgsn);
        this.setFav(fav);
        this.setTag_id(tag_id);
        this.setCounter(counter);
        this.setFlag(flag);
        this.setFile_name(file_name);
        this.setWidget_showing(widget);

    }


    /**
     * Only bn_atsgsn is set here. id stays 0 and en_atsgsn stays null, so toString returns null
     * for such an instance.
     */
    public Autosuggestion(String bn_atsgsn){
        this.bn_atsgsn = bn_atsgsn;
    }



    /**
     * id, fav and tag_id stay 0 because they are not parameters.
     */
    public Autosuggestion(String bn_atsgsn, String en_atsgsn, int counter, int flag) {
        this.bn_atsgsn = bn_atsgsn;
        this.en_atsgsn = en_atsgsn;
        this.counter = counter;
        this.flag = flag;
    }


    public Autosuggestion(String bn_atsgsn, String en_atsgsn, int fav, int counter, int flag) {
        this.bn_atsgsn = bn_atsgsn;
        this.en_atsgsn = en_atsgsn;
        this.fav = fav;
        this.counter = counter;
        this.flag = flag;
    }





    /**
     * getColumnIndex returns -1 when the name is not in the result set, and that case yields 0
     * rather than an exception. A 0 result can therefore mean either a stored 0 or a missing
     * column.
     */
    private int getColumnInt(Cursor cursor, String columnName){
        int currentColumnIndex = cursor.getColumnIndex(columnName);
        return currentColumnIndex >= 0 ? cursor.getInt(currentColumnIndex) : 0;
    }

    /**
     * Same lookup as getColumnInt, but a missing column gives null.
     */
    private String getColumnString(Cursor cursor, String columnName) {
        int currentColumnIndex = cursor.getColumnIndex(columnName);
        return currentColumnIndex >= 0 ? cursor.getString(currentColumnIndex) : null;
    }



    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getBnAtsgsn(){
        return bn_atsgsn;
    }

    public void setBnAtsgsn(String bn_atsgsn){
        this.bn_atsgsn = bn_atsgsn;
    }

    public int getFav(){
        return fav;
    }

    public void setFav(int fav){
        this.fav = fav;
    }


    public String getEnAtsgsn(){
        return en_atsgsn;
    }

    public void setEnAtsgsn(String en_atsgsn){
        this.en_atsgsn = en_atsgsn;
    }


    public int getCounter(){
        return counter;
    }

    public void setCounter(int counter){
        this.counter = counter;
    }

    public int getTag_id(){
        return tag_id;
    }


    public void setTag_id(int tag_id){
        this.tag_id = tag_id;
    }

    public String getFile_name(){
        return file_name;
    }

    public void setFile_name(String file_name){
        this.file_name = file_name;
    }

    public int getDownload_item(){
        return download_item;
    }

    public void setDownload_item(int download_item){
        this.download_item = download_item;
    }

    public int getWidget_showing(){
        return widget_showing;
    }

    public void setWidget_showing(int widget_showing){
        this.widget_showing = widget_showing;
    }

    public int getFlag(){
        return flag;
    }

    public void setFlag(int flag){
        this.flag = flag;
    }


    /**
     * Returns en_atsgsn only, so instances built without it print as null.
     */
    @Override
    public String toString() {
        return en_atsgsn;
    }


}
