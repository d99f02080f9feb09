/*
 * Keeps the logged-in user's profile and a selected festival in one private SharedPreferences
 * file. The constructor opens the file and one editor that every write reuses; createSession
 * stores the login flag and profile fields, festivalCategory stores the festival on its own, and
 * each write ends in a synchronous commit. logout wipes the whole file, and the getters copy
 * values back into new maps, with null for keys not stored.
 */
package com.dravotro.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context context;

	// Shared pref mode
	int mode = Context.MODE_PRIVATE;

	// Sharedpref file name
	private static final String pref_name = "crudpref";

	// All Shared Preferences Keys
	private static final String is_login = "islogin";
	
	// User data keys (public to access from outside)
	public static final String key_id = "key_id";
	public static final String key_nik = "key_nik";
	public static final String key_no_reg_club = "key_no_reg_club";
	public static final String key_nama_lengkap = "key_nama_lengkap";
	public static final String key_nama_club = "key_nama_club"; 
	public static final String key_alamat = "key_alamat";
	public static final String key_provinsi = "key_provinsi";
	public static final String key_kabupaten = "key_kabupaten";
	public static final String key_no_hp = "key_no_hp";
	public static final String key_email = "key_email";
	public static final String key_logo_club = "key_logo_club";
	public static final String key_foto = "key_foto";
	public static final String key_bukti_transfer = "key_bukti_transfer";
	public static final String key_tanggal_daftar = "key_tanggal_daftar";
	public static final String key_status = "key_status";
	
	/**
	 * Written only by festivalCategory, so a later createSession leaves it in place while logout
	 * removes it.
	 */
	public static final String key_festival = "key_festival";

	// Constructor
	@SuppressLint("CommitPrefEdits")
	public SessionManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(pref_name, mode);
		// Puts on this shared editor stay unsaved until a commit.
		editor = pref.edit();
	}

	/**
	 * Each argument goes under its key constant; a null argument removes that key, which then
	 * reads back as null.
	 */
	public void createSession(String id, String nik, String no_reg_club, String nama_lengkap, String nama_club,
			String alamat, String provinsi, String kabupaten, String no_hp, String email,
			String logo_club, String foto, String bukti_transfer, String tanggal_daftar, String status) {
		// Storing login value as TRUE
		editor.putBoolean(is_login, true);

		// Storing user data in pref
		editor.putString(key_id, id);
		editor.putString(key_nik, nik);
		editor.putString(key_no_reg_club, no_reg_club);
		editor.putString(key_nama_lengkap, nama_lengkap);
		editor.putString(key_nama_club, nama_club);
		editor.putString(key_alamat, alamat);
		editor.putString(key_provinsi, provinsi);
		editor.putString(key_kabupaten, kabupaten); 
		editor.putString(key_no_hp, no_hp);
		editor.putString(key_email, email);
		editor.putString(key_logo_club, logo_club);
		editor.putString(key_foto, foto);
		editor.putString(key_bukti_transfer, bukti_transfer);
		editor.putString(key_tanggal_daftar, tanggal_daftar);
		editor.putString(key_status, status);
		
		// commit changes
		editor.commit();
	}

	public void festivalCategory(String festival){
		editor.putString(key_festival, festival);
		
		editor.commit();
	}
	
	/**
	 * False until createSession runs and again after logout.
	 */
	public boolean is_login() {
		return pref.getBoolean(is_login, false);
	}
	
	public void logout() {
		// clear drops every key in the file, including the festival and the login flag.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Returns a new map keyed by the public key constants, with null for any absent field; it also
	 * holds an entry under the file name, which no method here writes, so it is null unless other
	 * code stores it.
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> datauser = new HashMap<String, String>();
		datauser.put(pref_name, pref.getString(pref_name, null));
		datauser.put(key_id, pref.getString(key_id, null));
		datauser.put(key_nik, pref.getString(key_nik, null));
		datauser.put(key_no_reg_club, pref.getString(key_no_reg_club, null));
		datauser.put(key_nama_lengkap, pref.getString(key_nama_lengkap, null));
		datauser.put(key_nama_club, pref.getString(key_nama_club, null));
		datauser.put(key_alamat, pref.getString(key_alamat, null));
		datauser.put(key_provinsi, pref.getString(key_provinsi, null));
		datauser.put(key_kabupaten, pref.getString(key_kabupaten, null));
		datauser.put(key_no_hp, pref.getString(key_no_hp, null));
		datauser.put(key_email, pref.getString(key_email, null));
		datauser.put(key_logo_club, pref.getString(key_logo_club, null));
		datauser.put(key_foto, pref.getString(key_foto, null));
		datauser.put(key_bukti_transfer, pref.getString(key_bukti_transfer, null));
		datauser.put(key_tanggal_daftar, pref.getString(key_tanggal_daftar, null));
		datauser.put(key_status, pref.getString(key_status, null));

		// return user
		return datauser;
	}

	/**
	 * Same shape as getUserDetails: the festival under key_festival plus the file-name entry.
	 */
	public HashMap<String, String> getFestivalCategory(){
		HashMap<String, String> datauser = new HashMap<String, String>();
		datauser.put(pref_name, pref.getString(pref_name, null));
		datauser.put(key_festival, pref.getString(key_festival, null));

		return datauser;
	}
	
}
