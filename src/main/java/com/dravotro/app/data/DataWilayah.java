package com.dravotro.app.data;

/**
 * A festival zone with the age label of the tab that lists it.
 */
public class DataWilayah {
    private String wilayah;
    /**
     * The tab's label as text, such as U-10, not a numeric age.
     */
    private String usia;

    public String getWilayah() {
        return wilayah;
    }

    public void setWilayah(String wilayah) {
        this.wilayah = wilayah;
    }

    public String getUsia() {
        return usia;
    }

    public void setUsia(String usia) {
        this.usia = usia;
    }
}
