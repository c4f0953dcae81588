/*
 * Gson-mapped country record: numeric id, ISO code, continent, area, population, coordinates, a
 * whole-number "utc" value beside a "timezone" string, the "cur_code" and phone strings,
 * neighbours, a capital given by id and by English and Russian name, and names in seven languages.
 * Fields are bound to payload keys by @SerializedName, so renaming a Java field is harmless but
 * changing an annotation value breaks decoding. Accessors are unchecked pass-throughs, and
 * toString prints every field under its JSON key.
 */
package ru.ellanex.api.model.location;

import com.google.gson.annotations.SerializedName;

/**
 * Silences unused-member warnings for accessors that may have no callers.
 */
@SuppressWarnings("unused")
public class Country {

    @SerializedName("continent")
    private String continent;
    @SerializedName("name_es")
    private String nameEs;
    /**
     * Stored as an int, so a payload value of 12.0 decodes as 12, but 12.5 makes Gson throw; a
     * value above 2147483647 fails the same way.
     */
    @SerializedName("area")
    private int area;
    @SerializedName("capital_en")
    private String capitalEn;
    @SerializedName("name_fr")
    private String nameFr;
    @SerializedName("iso")
    private String iso;
    /**
     * Whole-number field under the key "utc"; a fractional payload value such as 5.5 fails to
     * decode, while the timezone field keeps a separate string.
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
    /**
     * Neighbours are kept as one raw string; nothing here splits it into separate entries.
     */
    @SerializedName("neighbours")
    private String neighbours;
    /**
     * An int, so the same range and fraction limits as area apply when decoding.
     */
    @SerializedName("population")
    private int population;
    /**
     * Refers to the capital by numeric id; nothing here resolves it to a City, and capitalEn and
     * capitalRu hold its names separately.
     */
    @SerializedName("capital_id")
    private int capitalId;
    @SerializedName("cur_code")
    private String curCode;
    /**
     * Kept as text, so a leading plus sign or leading zeros in the payload survive; a bare JSON
     * number is stored as its decimal string.
     */
    @SerializedName("phone")
    private String phone;
    /**
     * Whole-number field; it decodes as 0 when missing and fails on fractional values.
     */
    @SerializedName("vk")
    private int vk;
    @SerializedName("name_ru")
    private String nameRu;
    @SerializedName("name_de")
    private String nameDe;
    @SerializedName("capital_ru")
    private String capitalRu;
    @SerializedName("name_pt")
    private String namePt;
    /**
     * Decodes as 0 when the key is missing, which the caller cannot tell apart from a real id of
     * 0.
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

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getNameEs() {
        return nameEs;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getCapitalEn() {
        return capitalEn;
    }

    public void setCapitalEn(String capitalEn) {
        this.capitalEn = capitalEn;
    }

    public String getNameFr() {
        return nameFr;
    }

    public void setNameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public int getUtc() {
        return utc;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getNeighbours() {
        return neighbours;
    }

    public void setNeighbours(String neighbours) {
        this.neighbours = neighbours;
    }

    public int getPopulation() {
        return population;
    }

    public void setPopulation(int population) {
        this.population = population;
    }

    public int getCapitalId() {
        return capitalId;
    }

    public void setCapitalId(int capitalId) {
        this.capitalId = capitalId;
    }

    public String getCurCode() {
        return curCode;
    }

    public void setCurCode(String curCode) {
        this.curCode = curCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVk() {
        return vk;
    }

    public void setVk(int vk) {
        this.vk = vk;
    }

    public String getNameRu() {
        return nameRu;
    }

    public void setNameRu(String nameRu) {
        this.nameRu = nameRu;
    }

    public String getNameDe() {
        return nameDe;
    }

    public void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public String getCapitalRu() {
        return capitalRu;
    }

    public void setCapitalRu(String capitalRu) {
        this.capitalRu = capitalRu;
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
     * Builds one line with each value under its JSON key and wrapped in single quotes, numbers
     * included; for example, area 100 and utc 3 appear as "area = '100'" and "utc = '3'". Null
     * strings print as null, and the order follows the field declarations.
     */
    @Override
    public String toString() {
        return
                "Country{" +
                        "continent = '" + continent + '\'' +
                        ",name_es = '" + nameEs + '\'' +
                        ",area = '" + area + '\'' +
                        ",capital_en = '" + capitalEn + '\'' +
                        ",name_fr = '" + nameFr + '\'' +
                        ",iso = '" + iso + '\'' +
                        ",utc = '" + utc + '\'' +
                        ",timezone = '" + timezone + '\'' +
                        ",lon = '" + lon + '\'' +
                        ",neighbours = '" + neighbours + '\'' +
                        ",population = '" + population + '\'' +
                        ",capital_id = '" + capitalId + '\'' +
                        ",cur_code = '" + curCode + '\'' +
                        ",phone = '" + phone + '\'' +
                        ",vk = '" + vk + '\'' +
                        ",name_ru = '" + nameRu + '\'' +
                        ",name_de = '" + nameDe + '\'' +
                        ",capital_ru = '" + capitalRu + '\'' +
                        ",name_pt = '" + namePt + '\'' +
                        ",id = '" + id + '\'' +
                        ",name_it = '" + nameIt + '\'' +
                        ",lat = '" + lat + '\'' +
                        ",name_en = '" + nameEn + '\'' +
                        "}";
    }
}
