/*
 * Gson-mapped city record: numeric id, coordinates, population, values under the keys "okato" and
 * "vk", and the name in seven languages. Each JSON key is bound by @SerializedName, so Java field
 * names can change freely while the annotation values must match the payload. Every field has a
 * plain getter and setter with no checks, and toString dumps all fields for logging.
 */
package ru.ellanex.api.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * Silences unused-member warnings for accessors that may have no callers.
 */
@SuppressWarnings("unused")
public class City {

    @SerializedName("name_es")
    private String nameEs;
    @SerializedName("name_fr")
    private String nameFr;
    /**
     * Longitude as a double; when the key is absent it decodes as 0.0, which cannot be told apart
     * from a real zero.
     */
    @SerializedName("lon")
    private double lon;
    @SerializedName("okato")
    private String okato;
    /**
     * A payload value above 2147483647 does not fit an int, and Gson then throws instead of
     * wrapping; a fractional value such as 12.5 also fails, while 12.0 decodes as 12.
     */
    @SerializedName("population")
    private int population;
    @SerializedName("name_ru")
    private String nameRu;
    /**
     * Whole-number field; the same decoding rules as population apply.
     */
    @SerializedName("vk")
    private int vk;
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
     * Latitude, decoded like lon and defaulting to 0.0 when missing.
     */
    @SerializedName("lat")
    private double lat;
    @SerializedName("name_en")
    private String nameEn;

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public String getNameFr() {
        return nameFr;
    }

    public void setNameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getOkato() {
        return okato;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    public int getPopulation() {
        return population;
    }

    public void setPopulation(int population) {
        this.population = population;
    }

    public String getNameRu() {
        return nameRu;
    }

    public void setNameRu(String nameRu) {
        this.nameRu = nameRu;
    }

    public int getVk() {
        return vk;
    }

    public void setVk(int vk) {
        this.vk = vk;
    }

    public String getNameDe() {
        return nameDe;
    }

    public void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameIt() {
        return nameIt;
    }

    public void setNameIt(String nameIt) {
        this.nameIt = nameIt;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     * Labels each value with its JSON key rather than the field name and quotes numbers too; for
     * example, id 5 and lat 55.75 print as "id = '5'" and "lat = '55.75'". Null strings print as
     * null, in field declaration order.
     */
    @Override
    public String toString() {
        return
                "City{" +
                        "name_es = '" + nameEs + '\'' +
                        ",name_fr = '" + nameFr + '\'' +
                        ",lon = '" + lon + '\'' +
                        ",okato = '" + okato + '\'' +
                        ",population = '" + population + '\'' +
                        ",name_ru = '" + nameRu + '\'' +
                        ",vk = '" + vk + '\'' +
                        ",name_de = '" + nameDe + '\'' +
                        ",name_pt = '" + namePt + '\'' +
                        ",id = '" + id + '\'' +
                        ",name_it = '" + nameIt + '\'' +
                        ",lat = '" + lat + '\'' +
                        ",name_en = '" + nameEn + '\'' +
                        "}";
    }
}
