/*
 * Holds one club record as plain strings, with setters that store the argument and getters that
 * return it, and no checks or conversion. Only nik, no_reg_club, nama_lengkap, nama_club, alamat,
 * kab_kota, provinsi, email and logo_club can be read back. id, no_hp, kontak, level, foto,
 * bukti_transfer, tanggal_daftar and no_urut have setters alone, so they are stored but never
 * returned.
 */
package com.dravotro.app.data;

/**
 * A club row as ClubFragment fills it; logo_club holds the logo URL.
 */
public class DataClub {
    private String id;
    /**
     * Nothing is initialised, so any field left unset reads as null.
     */
    private String nik;
    private String no_reg_club;
    private String nama_lengkap;
    private String nama_club;
    private String alamat;
    private String kab_kota;
    private String provinsi;
    private String no_hp;
    private String email;
    private String kontak;
    private String level;
    /**
     * Handed straight to Glide by the club adapter on every bind, with no checking here.
     */
    private String logo_club;
    private String foto;
    private String bukti_transfer;
    private String tanggal_daftar;
    /**
     * A string like the rest, so no numeric order is implied: "10" sorts before "9" as text.
     */
    private String no_urut;

    public void setId(String id) {
        this.id = id;
    }

    public String getNik() {
        return nik;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public String getNo_reg_club() {
        return no_reg_club;
    }

    public void setNo_reg_club(String no_reg_club) {
        this.no_reg_club = no_reg_club;
    }

    public String getNama_lengkap() {
        return nama_lengkap;
    }

    public void setNama_lengkap(String nama_lengkap) {
        this.nama_lengkap = nama_lengkap;
    }

    public String getNama_club() {
        return nama_club;
    }

    public void setNama_club(String nama_club) {
        this.nama_club = nama_club;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getKab_kota() {
        return kab_kota;
    }

    public void setKab_kota(String kab_kota) {
        this.kab_kota = kab_kota;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public void setNo_hp(String no_hp) {
        this.no_hp = no_hp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setKontak(String kontak) {
        this.kontak = kontak;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLogo_club() {
        return logo_club;
    }

    public void setLogo_club(String logo_club) {
        this.logo_club = logo_club;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setBukti_transfer(String bukti_transfer) {
        this.bukti_transfer = bukti_transfer;
    }

    public void setTanggal_daftar(String tanggal_daftar) {
        this.tanggal_daftar = tanggal_daftar;
    }

    public void setNo_urut(String no_urut) {
        this.no_urut = no_urut;
    }
}
