/*
 * Holds one club's event registration as plain strings. Getters cover club name, coach, zone, team
 * count, age category and logo link, exactly the values AdapterRecyclerEventClub binds. id,
 * ketua_club, nik, no_hp, tanggal_daftar and kategori have setters alone.
 */
package com.dravotro.app.data;

/**
 * A club's festival registration; fotolink holds the club logo URL. Only ProfileClubEventFragment
 * sets kategori.
 */
public class DataEventClub {
    private String id;
    private String ketua_club;
    private String nik;
    private String nama_club;
    private String nama_pelatih;
    private String wilayah;
    /**
     * Kept as text; the adapter appends " Tim" to it without conversion, so any value, numeric or
     * not, is shown as given.
     */
    private String jumlah_tim;
    private String kategori_usia;
    private String no_hp;
    /**
     * Passed to Glide unchanged on each bind; no URL checking happens here.
     */
    private String fotolink;
    private String tanggal_daftar;
    /**
     * Stored only; nothing in this class or the event adapter reads it.
     */
    private String kategori;

    public void setId(String id) {
        this.id = id;
    }

    public void setKetua_club(String ketua_club) {
        this.ketua_club = ketua_club;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public String getNama_club() {
        return nama_club;
    }

    public void setNama_club(String nama_club) {
        this.nama_club = nama_club;
    }

    public String getNama_pelatih() {
        return nama_pelatih;
    }

    public void setNama_pelatih(String nama_pelatih) {
        this.nama_pelatih = nama_pelatih;
    }

    public String getWilayah() {
        return wilayah;
    }

    public void setWilayah(String wilayah) {
        this.wilayah = wilayah;
    }

    public String getJumlah_tim() {
        return jumlah_tim;
    }

    public void setJumlah_tim(String jumlah_tim) {
        this.jumlah_tim = jumlah_tim;
    }

    public String getKategori_usia() {
        return kategori_usia;
    }

    public void setKategori_usia(String kategori_usia) {
        this.kategori_usia = kategori_usia;
    }

    public void setNo_hp(String no_hp) {
        this.no_hp = no_hp;
    }

    public String getFotolink() {
        return fotolink;
    }

    public void setFotolink(String fotolink) {
        this.fotolink = fotolink;
    }

    public void setTanggal_daftar(String tanggal_daftar) {
        this.tanggal_daftar = tanggal_daftar;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }
}
