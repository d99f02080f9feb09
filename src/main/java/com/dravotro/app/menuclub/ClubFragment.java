/*
 * Shows a paged, searchable list of clubs fetched from a remote JSON endpoint through Volley, and
 * opens a detail screen when a club is tapped. onActivityCreated builds the RecyclerView, adapter
 * and scroll listener, then calls initData for the first page. After that, the scroll listener
 * calls loadData for each later page as the user nears the end of the list. Both fetches share the
 * static url field, PAGE_SIZE and the isLoading/isLastPage flags, and both append parsed DataClub
 * rows to the same adapter. A bottom sheet holds the search box: its buttons clear the adapter and
 * restart from the first page, and later pages reuse whatever text is in the box when the scroll
 * fires.
 */
package com.dravotro.app.menuclub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dravotro.app.DetailClubActivity;
import com.dravotro.app.MenuActivity;
import com.dravotro.app.R;
import com.dravotro.app.adapter.AdapterRecyclerClub;
import com.dravotro.app.data.DataClub;
import com.dravotro.app.util.AppController;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubFragment extends Fragment {
    private static final String TAG = MenuActivity.class.getSimpleName();

    protected Context context;
    private RecyclerView recClub;
    private AdapterRecyclerClub adapterRecyclerClub;
    private LinearLayoutManager linearLayoutManager;

    ImageView imgTtup;
    EditText edtCari;
    Button btnCari;
    Button btnSemua;

    private LinearLayout bottom_sheet;
    private BottomSheetBehavior sheetBehavior;

    String tag_json_obj = "json_obj_req";
    /**
     * Static, so every instance shares it; initData and loadData rebuild it with query parameters
     * before each request.
     */
    private static String url = "https://club-api.example/v2/club";

    /**
     * Rows asked for per request (the l parameter), and also the size at which a page counts as
     * full and more may follow.
     */
    private int PAGE_SIZE = 20;
    /**
     * Row count from the server's "rows" field on the first page; initData uses it to decide how
     * many rows to read.
     */
    private int PAGE_LENGTH = 0;

    /**
     * Set by loadData when a page comes back short, which stops the scroll listener; initData
     * resets it for each new search.
     */
    private boolean isLastPage = false;
    /**
     * Set by the scroll listener and cleared by loadData's response or error handler, so only one
     * page load is pending at a time.
     */
    private boolean isLoading = false;

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 20 items, 6 visible and the first visible at position 14, 6 + 14 >=
            // 20, so the next page is requested.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // The totalItemCount >= PAGE_SIZE check means no paging starts when the first page
                // held fewer than 20 rows.
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    // Set before the delayed post so further scroll events during the one-second
                    // wait don't queue more page loads; the page's response clears it again.
                    isLoading = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the search box when the delayed task runs, so a later page
                            // uses the box's text at that moment.
                            loadData(edtCari.getText().toString());
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ClubFragment() {
        // Required empty constructor
    }

    public static ClubFragment newInstance() {
        return new ClubFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for building the LinearLayoutManager in onActivityCreated.
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_club, container, false);

        recClub = rootView.findViewById(R.id.recClub);

        ImageView imgMenu = rootView.findViewById(R.id.imgMenu);

        // Casts the host to MenuActivity; inside any other activity this click would throw
        // ClassCastException.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).openDrawer();
            }
        });

        ImageView imgSearch = rootView.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetStatus();
            }
        });

        // bottom sheet
        bottom_sheet = rootView.findViewById(R.id.bottom_sheet_search_club);

        imgTtup = rootView.findViewById(R.id.imgTtup);

        edtCari = rootView.findViewById(R.id.edtCari);
        btnCari = rootView.findViewById(R.id.btnCari);
        btnSemua = rootView.findViewById(R.id.btnSemua);

        // BottomSheetBehavior.from throws IllegalArgumentException unless the sheet view is a
        // child of a CoordinatorLayout with a bottom sheet behavior.
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);

        // Same expand/collapse toggle as sheetStatus.
        imgTtup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }
        });

        btnSemua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first makes the new first page replace the list instead of being
                // appended to it.
                adapterRecyclerClub.clearData();
                adapterRecyclerClub.notifyDataSetChanged();

                String hasil = "";

                initData(hasil);

                // Emptying the box also makes later scroll-driven pages fetch the unfiltered list,
                // because loadData reads this field.
                edtCari.setText(hasil);

                sheetStatus();
            }
        });

        btnCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the list, fetches the first page filtered by the typed text, then toggles
                // the sheet.
                adapterRecyclerClub.clearData();
                adapterRecyclerClub.notifyDataSetChanged();

                initData(edtCari.getText().toString());

                sheetStatus();


            }
        });


        return rootView;
    }

    /**
     * Any state other than expanded, such as collapsed, hidden or settling, leads to expanding;
     * only an expanded sheet collapses.
     */
    private void sheetStatus() {
        if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter and layout manager exist only from here on; the search buttons and scroll
        // listener all use them.
        linearLayoutManager = new LinearLayoutManager(context);
        adapterRecyclerClub = new AdapterRecyclerClub();

        recClub.setLayoutManager(linearLayoutManager);
        recClub.setAdapter(adapterRecyclerClub);

        recClub.addOnScrollListener(recyclerViewOnScrollListener);

        initData("");
        initListener();
    }

    /**
     * Fetches the first PAGE_SIZE rows, filtered by cari when it is non-empty, and appends them to
     * the adapter; callers clear the adapter first when replacing a list.
     */
    private void initData(String cari) {
        // Reset so a new search can page again after an earlier search reached its last page.
        isLastPage = false;
        List<DataClub> dataClubList = new ArrayList<>();

        adapterRecyclerClub.setLoading(true);

        // matches("") is true only for the empty string. The query is percent-encoded, so "club a"
        // is sent as c=club%20a.
        if (!cari.matches("")) {
            url = "";
            url = "https://club-api.example/v2/club?s=" + 0 + "&l=" + PAGE_SIZE + "&c=" + Uri.encode(cari);
        } else {
            url = "";
            url = "https://club-api.example/v2/club?s=" + 0 + "&l=" + PAGE_SIZE;
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    String  status = jObj.getString("status");
                    // With any other status, nothing is parsed and an empty list is still appended
                    // below.
                    if (status.matches("true")) {
                        JSONArray array = jObj.getJSONArray("result");

                        // Example: rows = 35 gives count = 20 and leaves the loading indicator on;
                        // rows = 7 gives count = 7 and turns it off.
                        PAGE_LENGTH = Integer.valueOf(jObj.getString("rows"));
                        int count;

                        // cek kalau data kurang dari page size berarti last page
                        if (PAGE_LENGTH >= PAGE_SIZE) {
                            count = PAGE_SIZE;
                        } else {
                            count = PAGE_LENGTH;
                            adapterRecyclerClub.setLoading(false);
                        }


                        // Looping through all rows and adding to list
                        for (int i = 0; i < count; i++) {
                            // The loop runs to count from "rows", not to the array length. An
                            // index past the array's end throws here; the catch below shows a
                            // toast, and the loop goes on to the next index.
                            try {
                                JSONObject row = array.getJSONObject(i);
                                DataClub ditem = new DataClub();

                                // adding data to array
                                ditem.setId(row.getString("id"));

                                ditem.setNik(row.getString("nik"));
                                ditem.setNo_reg_club(row.getString("no_reg_club"));
                                ditem.setNama_lengkap(row.getString("nama_lengkap"));
                                ditem.setNama_club(row.getString("nama_club"));
                                ditem.setAlamat(row.getString("alamat"));
                                ditem.setKab_kota(row.getString("kab_kota"));
                                ditem.setProvinsi(row.getString("provinsi"));
                                ditem.setNo_hp(row.getString("no_hp"));

                                ditem.setEmail(row.getString("email"));
                                ditem.setKontak(row.getString("kontak"));
                                ditem.setLevel(row.getString("level"));
                                ditem.setLogo_club(row.getString("logo_clublink"));
                                ditem.setFoto(row.getString("foto"));
                                ditem.setBukti_transfer(row.getString("bukti_transfer"));
                                ditem.setTanggal_daftar(row.getString("tanggal_daftar"));
                                ditem.setNo_urut(row.getString("no_urut"));


                                //adding data to arraylist
                                dataClubList.add(ditem);
                            } catch (JSONException e) {
                                // A bad row is dropped on its own; the rows parsed before and
                                // after it are still added.
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            "Error Message",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Also covers rows == PAGE_SIZE exactly, where the branch above left
                        // loading on; e.g. rows = 20 reads 20 rows and turns the indicator off
                        // here.
                        if (PAGE_LENGTH <= PAGE_SIZE) {
                            adapterRecyclerClub.setLoading(false);
                        }
                    }
                    // Sits outside the status check, so a non-true status appends an empty list
                    // and leaves the adapter's contents unchanged.
                    adapterRecyclerClub.addAll(dataClubList);

                } catch (JSONException e) {
                    // A malformed body is only logged; no rows are added, and the loading
                    // indicator stays as set above.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast is skipped when the fragment is no longer attached, since getActivity
                // then returns null.
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // No body parameters; all query values travel in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "API_KEY_PLACEHOLDER");

                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Fetches the page after the rows already shown, using the same filter rules as initData, and
     * appends it to the adapter.
     */
    private void loadData(String cari) {
        adapterRecyclerClub.setLoading(true);

        final List<DataClub> dataClubList = new ArrayList<>();
        // The offset is one less than the adapter's item count; e.g. a count of 21 sends s=20.
        int skip = adapterRecyclerClub.getItemCount() - 1;

        if (!cari.matches("")) {
            url = "";
            url = "https://club-api.example/v2/club?s=" + skip + "&l=" + PAGE_SIZE + "&c=" + Uri.encode(cari);
        } else {
            url = "";
            url = "https://club-api.example/v2/club?s=" + skip + "&l=" + PAGE_SIZE;
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a non-true status or a parse failure still lets the
                // next scroll try again.
                isLoading = false;
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);

                    String  status = jObj.getString("status");
                    if (status.matches("true")) {
                        JSONArray array = jObj.getJSONArray("result");

                        int count;

                        // Unlike initData, this uses the real array length. Example: 8 rows give
                        // count = 8, turn loading off and set isLastPage, which stops further
                        // scroll loads until initData runs again.
                        if (array.length() >= PAGE_SIZE) {
                            count = PAGE_SIZE;
                        } else {
                            count = array.length();
                            adapterRecyclerClub.setLoading(false);
                            isLastPage = true;
                        }

                        // Looping through all rows and adding to list
                        for (int i = 0; i < count; i++) {
                            try {
                                JSONObject row = array.getJSONObject(i);
                                DataClub ditem = new DataClub();

                                // adding data to array
                                ditem.setId(row.getString("id"));

                                ditem.setNik(row.getString("nik"));
                                ditem.setNo_reg_club(row.getString("no_reg_club"));
                                ditem.setNama_lengkap(row.getString("nama_lengkap"));
                                ditem.setNama_club(row.getString("nama_club"));
                                ditem.setAlamat(row.getString("alamat"));
                                ditem.setKab_kota(row.getString("kab_kota"));
                                ditem.setProvinsi(row.getString("provinsi"));
                                ditem.setNo_hp(row.getString("no_hp"));

                                ditem.setEmail(row.getString("email"));
                                ditem.setKontak(row.getString("kontak"));
                                ditem.setLevel(row.getString("level"));
                                ditem.setLogo_club(row.getString("logo_clublink"));
                                ditem.setFoto(row.getString("foto"));
                                ditem.setBukti_transfer(row.getString("bukti_transfer"));
                                ditem.setTanggal_daftar(row.getString("tanggal_daftar"));
                                ditem.setNo_urut(row.getString("no_urut"));

                                //adding data to arraylist
                                dataClubList.add(ditem);
                            } catch (JSONException e) {
                                // Only the failing row is skipped; parsing continues with the next
                                // index.
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            "Error Message",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Outside the status check, so a non-true status appends nothing new.
                    adapterRecyclerClub.addAll(dataClubList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also cleared on a network error, so scrolling can trigger another attempt.
                isLoading = false;
                Log.e(TAG, "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            "Error Message",
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("X-API-KEY", "API_KEY_PLACEHOLDER");

                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    private void initListener() {
        // Tapping a club opens DetailClubActivity with that row's fields as string extras read
        // back from the adapter by position.
        adapterRecyclerClub.setOnItemClickListener(new AdapterRecyclerClub.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(getActivity(), DetailClubActivity.class);
                i.putExtra("FOTO", adapterRecyclerClub.getLogo(position));
                i.putExtra("NAMA", adapterRecyclerClub.getNamaClub(position));
                // The address is joined as "alamat, kab_kota, provinsi".
                i.putExtra("ALAMAT", adapterRecyclerClub.getAlamat(position) + ", " + adapterRecyclerClub.getKabKota(position) + ", " + adapterRecyclerClub.getProvinsi(position));
                i.putExtra("PEMILIK", adapterRecyclerClub.getNamaLengkap(position));
                i.putExtra("EMAIL", adapterRecyclerClub.getEmail(position));
                // The NOHP extra carries the value from getNoRegClub; ClubInfoFragment reads this
                // key.
                i.putExtra("NOHP", adapterRecyclerClub.getNoRegClub(position));
                i.putExtra("NIK", adapterRecyclerClub.getNik(position));
                startActivity(i);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
