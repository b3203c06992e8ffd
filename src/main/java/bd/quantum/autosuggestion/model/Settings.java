/*
 * Data holder for a settings record made of an id, an atsgsn_id, a language string and a crnt_date
 * string, with getters and setters. The overloaded constructors each set a different subset of
 * these. id and atsgsn_id start at 0 and the strings at null unless given. toString returns lang,
 * so a record without a language prints as null.
 */
package bd.quantum.autosuggestion.model;

public class Settings {


    private int id = 0;
    private int atsgsn_id = 0;
    private String lang;
    private String crnt_date;


    public Settings(){}

    public Settings(int id){
        this.id = id;
    }

    /**
     * id stays 0 here, unlike the three-argument form that also takes an id.
     */
    public Settings(int atsgsn_id, String lang){
        this.atsgsn_id = atsgsn_id;
        this.lang = lang;
    }

   public Settings(int id, int atsgsn_id, String lang){
        this.id = id;
        this.atsgsn_id = atsgsn_id;
        this.lang = lang;
   }

    public Settings(int id, int atsgsn_id, String lang, String crnt_date){
        this.id = id;
        this.atsgsn_id = atsgsn_id;
        this.lang = lang;
        this.crnt_date = crnt_date;
    }

    /**
     * lang and crnt_date stay null here.
     */
    public Settings(int id, int atsgsn_id){
        this.id = id;
        this.atsgsn_id = atsgsn_id;
    }





    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
    }


    public int getAtsgsn_id(){
        return atsgsn_id;
    }

    public void setAtsgsn_id(int atsgsn_id){
        this.atsgsn_id = atsgsn_id;
    }

    public String getLang(){
        return lang;
    }

    public void setLang(String lang){
        this.lang = lang;
    }

    public String getCrnt_date(){
        return crnt_date;
    }

    public void setCrnt_date(String crnt_date){
        this.crnt_date = crnt_date;
    }


    @Override
    public String toString(){
        return lang;
    }
}
