/*
 * Holds one post as plain strings for the news adapter. Getters cover id_post, nama, judul, isi,
 * gambar_link, kategori and tanggal. id_user, gambar, filelink, file and id_kategori have setters
 * alone, so they are stored but never returned.
 */
package com.dravotro.app.data;

/**
 * A news, article or regulation post. The first page leaves gambar, filelink, file and
 * id_kategori unset, so they stay null there.
 */
public class DataNews {
    private String id_post;
    private String id_user;
    private String nama;
    private String judul;
    private String isi;
    /**
     * Read both by the card binding and by getGambarLink, so one value serves the list image and
     * any caller.
     */
    private String gambar_link;
    private String gambar;
    private String filelink;
    private String file;
    private String id_kategori;
    private String kategori;
    /**
     * Shown on the card exactly as stored; no date parsing happens anywhere in these classes.
     */
    private String tanggal;

    /**
     * Each getter returns null for a field never set.
     */
    public String getId_post() {
        return id_post;
    }

    public void setId_post(String id_post) {
        this.id_post = id_post;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getIsi() {
        return isi;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }

    public String getGambar_link() {
        return gambar_link;
    }

    public void setGambar_link(String gambar_link) {
        this.gambar_link = gambar_link;
    }

    public void setGambar(String gambar) {
        this.gambar = gambar;
    }

    public void setFilelink(String filelink) {
        this.filelink = filelink;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId_kategori(String id_kategori) {
        this.id_kategori = id_kategori;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }
}
