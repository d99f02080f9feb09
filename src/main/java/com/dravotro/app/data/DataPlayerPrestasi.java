package com.dravotro.app.data;

/**
 * One achievement of a player: its name and year.
 */
public class DataPlayerPrestasi {
    /**
     * Both fields are null until set; tahun is text and is not checked to be a number.
     */
    private String nama;
    private String tahun;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getTahun() {
        return tahun;
    }

    public void setTahun(String tahun) {
        this.tahun = tahun;
    }
}
