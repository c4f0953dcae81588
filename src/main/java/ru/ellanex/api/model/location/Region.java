/*
 * Gson-mapped region record: numeric id, ISO code, a whole-number "utc" value beside a "timezone"
 * string, coordinates, values under the keys "okato", "vk" and "auto", and the name in seven
 * languages. Accessors are declared setter-before-getter but work like those of the other location
 * records: plain assignments and returns with no checks. toString renders every field under its
 * JSON key.
 */
package ru.ellanex.api.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * Silences unused-member warnings for accessors that may have no callers.
 */
@SuppressWarnings("unused")
public class Region {

    @SerializedName("name_es")
    private String nameEs;
    /**
     * Held as a String, so a numeric payload value such as 77 is stored as "77" and never parsed
     * further here.
     */
    @SerializedName("auto")
    private String auto;
    @SerializedName("name_fr")
    private String nameFr;
    @SerializedName("iso")
    private String iso;
    /**
     * An int, so a payload value of 3.0 decodes as 3 while 3.5 makes Gson throw.
     */
    @SerializedName("utc")
    private int utc;
    @SerializedName("timezone")
    private String timezone;
    /**
     * Longitude; an absent key decodes as 0.0, the same as a real zero.
     */
    @SerializedName("lon")
    private double lon;
    @SerializedName("okato")
    private String okato;
    /**
     * Whole-number field with the same decoding limits as utc.
     */
    @SerializedName("vk")
    private int vk;
    @SerializedName("name_ru")
    private String nameRu;
    @SerializedName("name_de")
    private String nameDe;
    @SerializedName("name_pt")
    private String namePt;
    /**
     * Decodes as 0 when the key is missing.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name_it")
    private String nameIt;
    /**
     * Latitude, decoded like lon and defaulting to 0.0.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("name_en")
    private String nameEn;

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public String getAuto() {
        return auto;
    }

    public void setNameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    public String getNameFr() {
        return nameFr;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getIso() {
        return iso;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    public int getUtc() {
        return utc;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLon() {
        return lon;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    public String getOkato() {
        return okato;
    }

    public void setVk(int vk) {
        this.vk = vk;
    }

    public int getVk() {
        return vk;
    }

    public void setNameRu(String nameRu) {
        this.nameRu = nameRu;
    }

    public String getNameRu() {
        return nameRu;
    }

    public void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public String getNameDe() {
        return nameDe;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setNameIt(String nameIt) {
        this.nameIt = nameIt;
    }

    public String getNameIt() {
        return nameIt;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameEn() {
        return nameEn;
    }

    /**
     * Prints every field under its JSON key in declaration order, quoting numbers too; for
     * example, id 7 and lon 30.3 appear as "id = '7'" and "lon = '30.3'". Null strings print as
     * null.
     */
    @Override
    public String toString() {
        return
                "Region{" +
                        "name_es = '" + nameEs + '\'' +
                        ",auto = '" + auto + '\'' +
                        ",name_fr = '" + nameFr + '\'' +
                        ",iso = '" + iso + '\'' +
                        ",utc = '" + utc + '\'' +
                        ",timezone = '" + timezone + '\'' +
                        ",lon = '" + lon + '\'' +
                        ",okato = '" + okato + '\'' +
                        ",vk = '" + vk + '\'' +
                        ",name_ru = '" + nameRu + '\'' +
                        ",name_de = '" + nameDe + '\'' +
                        ",name_pt = '" + namePt + '\'' +
                        ",id = '" + id + '\'' +
                        ",name_it = '" + nameIt + '\'' +
                        ",lat = '" + lat + '\'' +
                        ",name_en = '" + nameEn + '\'' +
                        "}";
    }
}
