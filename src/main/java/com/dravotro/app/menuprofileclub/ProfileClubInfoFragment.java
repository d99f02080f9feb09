/*
 * Fills the club info tab from one of two sources. When the session is logged in, it shows the
 * session's owner, email, phone and registration number, plus an address built from key_provinsi
 * and key_kabupaten. Otherwise it hides the registration row and copy icon and reads its values
 * from the host activity's intent extras. The copy icon puts the shown registration number on the
 * clipboard.
 */
package com.dravotro.app.menuprofileclub;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dravotro.app.R;
import com.dravotro.app.util.SessionManager;

import java.util.HashMap;

public class ProfileClubInfoFragment extends Fragment {

    String pemilik;
    TextView txtNoreg,txtNoregJudul,txtNoregNohp,txtAlamat,txtPemilik,txtNohp,txtEmail;
    ImageView imgCopy;
    String alamat,email,nohp,noreg;

    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_club_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SessionManager sessionManager = new SessionManager(getActivity());

        txtNoregNohp = view.findViewById(R.id.txtNoregNohp);
        txtNoregJudul = view.findViewById(R.id.txtNoregJudul);
        txtNoreg = view.findViewById(R.id.txtNoreg);
        txtAlamat = view.findViewById(R.id.txtAlamat);
        txtPemilik = view.findViewById(R.id.txtPemilik);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtNohp = view.findViewById(R.id.txtNohp);
        imgCopy = view.findViewById(R.id.imgCopy);

      // This branch picks the data source; both paths set alamat, pemilik and email, which are
      // written to the views after it.
      if (sessionManager.is_login()) {

          HashMap<String, String> user = sessionManager.getUserDetails();
          String provinsi = user.get("key_provinsi");
          String kabupaten = user.get("key_kabupaten");
          pemilik = user.get("key_nama_lengkap");
          email = user.get("key_email");
          nohp = user.get("key_no_hp");
          noreg = user.get("key_no_reg_club");

          // Joined as provinsi, a comma and kabupaten, so A and B give "A, B"; a missing key is
          // concatenated as the text null, giving "A, null".
          alamat = provinsi + ", " + kabupaten;
          // The label view is set to No HP here, while txtNohp receives the phone number itself.
          txtNoregNohp.setText("No HP");
          txtNoreg.setText(noreg);
          txtNohp.setText(nohp);
      } else {
              // Without a login there is no registration number to show, so its title, value and
              // copy icon are hidden.
              imgCopy.setVisibility(View.GONE);
              txtNoregJudul.setVisibility(View.GONE);
              txtNoreg.setVisibility(View.GONE);

            alamat = getActivity().getIntent().getStringExtra("ALAMAT");
            pemilik = getActivity().getIntent().getStringExtra("PEMILIK");
            email = getActivity().getIntent().getStringExtra("EMAIL");
            // The NOHP extra is stored in noreg and shown as the phone number; txtNoreg is not set
            // in this branch.
            noreg = getActivity().getIntent().getStringExtra("NOHP");
            txtNohp.setText(noreg);

        }
        txtAlamat.setText(alamat);
        txtPemilik.setText(pemilik);
        txtEmail.setText(email);

        // The listener is attached in both branches, but the icon is visible only when logged in;
        // it copies whatever txtNoreg currently shows, under the label NOREG.
        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("NOREG", txtNoreg.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "No Registrasi Berhasil Disalin", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
