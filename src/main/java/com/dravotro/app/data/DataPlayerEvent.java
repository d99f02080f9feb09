package com.dravotro.app.data;

/**
 * One event a player took part in: its name, type (may be empty) and year.
 */
public class DataPlayerEvent {
    /**
     * All three fields stay null until set; the year is held as text and never parsed here.
     */
    private String nama;
    private String jenis;
    private String tahun;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getJenis() {
        return jenis;
    }

    public void setJenis(String jenis) {
        this.jenis = jenis;
    }

    public String getTahun() {
        return tahun;
    }

    public void setTahun(String tahun) {
        this.tahun = tahun;
    }
}
