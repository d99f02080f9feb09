/*
 * Hosts the app's pages in frmContent and switches between them from the navigation drawer. The
 * profile and logout items are shown only while SessionManager reports a login; this is checked at
 * start and again after logout. The three festival items share one EventFragment, and the tapped
 * item's title is passed to sessionManager.festivalCategory before that fragment is built.
 * openDrawer is public for callers outside the activity.
 */
package com.dravotro.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dravotro.app.menuberita.NewsFragment;
import com.dravotro.app.menuclub.ClubFragment;
import com.dravotro.app.menuevent.EventFragment;
import com.dravotro.app.menupemain.PlayerFragment;
import com.dravotro.app.menuprofileclub.ProfileClubFragment;
import com.dravotro.app.util.SessionManager;
import com.google.android.material.navigation.NavigationView;

/**
 * The start: a drawer whose items switch the page fragment shown in frmContent.
 */
public class MenuActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navView;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        sessionManager = new SessionManager(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        navView = findViewById(R.id.navView);
        showClubItems();
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every tap, including items that match no branch below.
                drawerLayout.closeDrawer(GravityCompat.START);
                int id = item.getItemId();
                if (id == R.id.navPemain) {
                    showPage(new PlayerFragment());
                } else if (id == R.id.navKlub) {
                    showPage(new ClubFragment());
                } else if (id == R.id.navBiskuat || id == R.id.navGarudaCup || id == R.id.navGarudaAnak) {
                    // The title is saved before EventFragment is created, so the category is
                    // already stored when that page starts.
                    sessionManager.festivalCategory(item.getTitle().toString());
                    showPage(new EventFragment());
                } else if (id == R.id.navBerita) {
                    showPage(new NewsFragment());
                } else if (id == R.id.navProfil) {
                    showPage(new ProfileClubFragment());
                } else if (id == R.id.navKeluar) {
                    // After logout the drawer items are refreshed and the player list is shown, so
                    // the old club's profile page does not stay on screen.
                    sessionManager.logout();
                    showClubItems();
                    showPage(new PlayerFragment());
                }
                return true;
            }
        });

        // Only on a fresh start: after a recreation the fragment manager restores the page that
        // was showing, and adding one here would replace it.
        if (savedInstanceState == null) {
            showPage(new PlayerFragment());
        }
    }

    private void showClubItems() {
        Menu menu = navView.getMenu();
        // Both items use the same login check, so they appear and hide together.
        menu.findItem(R.id.navProfil).setVisible(sessionManager.is_login());
        menu.findItem(R.id.navKeluar).setVisible(sessionManager.is_login());
    }

    private void showPage(Fragment fragment) {
        // replace removes whatever page is in frmContent; with no addToBackStack, Back leaves the
        // activity rather than going to the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.frmContent, fragment).commit();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
