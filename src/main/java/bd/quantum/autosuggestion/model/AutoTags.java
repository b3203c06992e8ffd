/*
 * Plain data holder for a tag that pairs an integer id and a name with an integer widget value.
 * Its string form is only the name, so any code that prints or lists a tag by toString shows the
 * name alone.
 */
package bd.quantum.autosuggestion.model;

public class AutoTags {

    private int id;
    private String tags_name;
    private int tag_widget;


    /**
     * tag_widget is not set here, so it keeps its default of 0.
     */
    public AutoTags(int id, String tags_name) {
        this.id = id;
        this.tags_name = tags_name;
    }


    public AutoTags(int id, String tags_name, int tag_widget) {
        this.id = id;
        this.tags_name = tags_name;
        this.tag_widget = tag_widget;
    }





    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getTags_name(){
        return tags_name;
    }

    public void setTags_name(String tags_name){
        this.tags_name = tags_name;
    }


    public int getTag_widget(){
        return tag_widget;
    }

    public void setTag_widget(int tag_widget){
        this.tag_widget = tag_widget;
    }



    /**
     * Returns tags_name as stored, which is null if the tag was built with null.
     */
    @Override
    public String toString(){
        return tags_name;
    }


}
