/*
 * Displays a club's address, owner, email and the NOHP value on an info tab, reading them as
 * string extras from the hosting activity's intent. The keys match those ClubFragment puts when it
 * starts DetailClubActivity.
 */
package com.dravotro.app.menuclub;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravotro.app.R;
import com.dravotro.app.util.SessionManager;

public class ClubInfoFragment extends Fragment {
    String noreg, alamat, pemilik, email, nohp;

    TextView  txtNoreg, txtAlamat, txtPemilik, txtEmail, txtNohp,
            txtNoregJudul, txtNoregNohp;

    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        return inflater.inflate(R.layout.fragment_tab_club_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SessionManager session = new SessionManager(getActivity());

        txtNoregNohp = view.findViewById(R.id.txtNoregNohp);

        txtNoregJudul = view.findViewById(R.id.txtNoregJudul);
        txtNoreg = view.findViewById(R.id.txtNoreg);
        txtAlamat = view.findViewById(R.id.txtAlamat);
        txtPemilik = view.findViewById(R.id.txtPemilik);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtNohp = view.findViewById(R.id.txtNohp);

        // The registration title and value are hidden; the NOHP value appears only in txtNohp.
        txtNoregJudul.setVisibility(View.GONE);
        txtNoreg.setVisibility(View.GONE);

        // Needs the fragment to be attached to an activity; a missing extra yields null.
        alamat = getActivity().getIntent().getStringExtra("ALAMAT");
        pemilik = getActivity().getIntent().getStringExtra("PEMILIK");
        email = getActivity().getIntent().getStringExtra("EMAIL");
        // The NOHP extra goes into noreg, which is then shown in txtNohp.
        noreg = getActivity().getIntent().getStringExtra("NOHP");

        txtNohp.setText(noreg);
        txtAlamat.setText(alamat);
        txtPemilik.setText(pemilik);
        txtEmail.setText(email);
    }
}
