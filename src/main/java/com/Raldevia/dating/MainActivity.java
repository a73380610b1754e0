/*
 * Hosts five bottom-navigation tabs, swapping a new fragment for the chosen tab into one frame
 * layout. Message (tab 3) and notification (tab 4) badge counts live in SessionManagement as
 * numeric strings. A local broadcast receiver raises these counts, shows snackbars and shows the
 * incoming-call view, and opening a tab clears its count. The receiver is registered in onResume
 * and removed in onPause, so events are handled only while this screen is in the foreground. Users
 * whose registration is not done see a registration bottom sheet instead of tabs 2 to 4.
 * currentPage records the visible tab, which decides badge updates and back-button behaviour.
 */
package com.Raldevia.dating;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Raldevia.dating.bottomDialog.BottomGold;
import com.Raldevia.dating.bottomDialog.BottomRegisterAccountUpdate;
import com.Raldevia.dating.helper.SessionManagement;
import com.Raldevia.dating.ui.ChatFragment;
import com.Raldevia.dating.ui.FriendFragment;
import com.Raldevia.dating.ui.HomeFragment;
import com.Raldevia.dating.ui.NotificationFragment;
import com.Raldevia.dating.ui.ProfilSettings;
import com.Raldevia.dating.util.CallinManager;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

public class MainActivity extends AppCompatActivity implements CallinManager.CallinManagerListener {

    MeowBottomNavigation bottomNavigation;
    FrameLayout frameLayout;
    SessionManagement session;
    /**
     * Stays 0 until selectItem(1) at the end of onCreate. After that it holds the menu id (1 to 5)
     * last passed to selectItem.
     */
    private Integer currentPage = 0;

    private CoordinatorLayout coordinatorLayout;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private CallinManager Call_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // One CallinManager serves every InCall broadcast for the life of this activity.
        Call_in = new CallinManager(this);

        session = new SessionManagement(getApplicationContext());
        frameLayout = findViewById(R.id.framelayout);
        bottomNavigation = findViewById(R.id.meowbottomnaviogation);
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.ic_bottommenu_home));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.ic_bottommenu_users));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.ic_bottommenu_chat));
        bottomNavigation.add(new MeowBottomNavigation.Model(4, R.drawable.ic_bottommenu_notif));
        bottomNavigation.add(new MeowBottomNavigation.Model(5, R.drawable.ic_bottommenu_settings));
        bottomNavigation.setOnShowListener(new MeowBottomNavigation.ShowListener() {
            @Override
            public void onShowItem(MeowBottomNavigation.Model item) {
            }
        });

        // Badges start from the stored counts; onResume repeats this after returning from other
        // screens.
        BottomCount();

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("ChatNotification")) {
                    // new push notification is received
                }
                // Fills the call view with the sender's photo and name and shows it. It then makes
                // this activity the listener, so onVoiceCallGold can be reached, and plays the
                // call sound.
                if (intent.getAction().equals("InCall")) {

                    Call_in.setPhoto(intent.getStringExtra("Images"));
                    Call_in.show();
                    Call_in.setListener(MainActivity.this);
                    Call_in.PhotoChange(intent.getStringExtra("Images"));
                    Call_in.CallingStatus(intent.getStringExtra("Username")+" sizi arıyor");
                    Call_in.StartCallSound();

                    // A call counts as a notification unless tab 4 is visible. For example, a
                    // stored "2" is parsed, raised to 3, saved as "3", and shown on badge 4.
                    if(currentPage != 4){
                        Integer Notif = Integer.parseInt(session.NotificationCount()) +1;
                        session.NotificationCountUpdate(Notif.toString());
                        bottomNavigation.setCount(4, session.NotificationCount());
                    }
                }

                if (intent.getAction().equals("InnAppPopup")) {

                    // The Type "Message" goes to the tab 3 branch and any other Type to the tab 4
                    // branch, so exactly one of the two blocks runs. When the matching tab is
                    // visible, only a plain snackbar is shown and the count is left alone.
                    if(  !intent.getStringExtra("Type").equals("Message") ){
                        if(currentPage != 4){
                        Integer Notif = Integer.parseInt(session.NotificationCount()) +1;
                            session.NotificationCountUpdate(Notif.toString());
                            bottomNavigation.setCount(4, session.NotificationCount());
                            snackbarWithAction(intent.getStringExtra("Aciklama"),4);
                        }else{
                            // Alert MainActivity noaction
                            snackbarNoAction(intent.getStringExtra("Aciklama"));
                        }
                    }

                    if(  intent.getStringExtra("Type").equals("Message") ){
                        if(currentPage != 3){
                            Integer Message = Integer.parseInt(session.MessageCount()) +1;
                            session.MessageCountUpdate(String.valueOf(Message));
                            bottomNavigation.setCount(3, session.MessageCount());
                            snackbarWithAction(intent.getStringExtra("Aciklama"),3); // messgage
                        }else{
                            // Alert MainActivity noaction
                            snackbarNoAction(intent.getStringExtra("Aciklama")); // message
                        }
                    }

                }
            }
        };

        bottomNavigation.setOnClickMenuListener(new MeowBottomNavigation.ClickListener() {
            @Override
            public void onClickItem(MeowBottomNavigation.Model item) {

                // Ids 2, 3 and 4 are gated on registration, while 1 (home) and 5 (settings) always
                // open.
                if(!session.getRegisterDone() && (item.getId() == 2 || item.getId() == 3 || item.getId() == 4 )) // 2 tanışma - 3 sohbet - 4 bildirim
                {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new BottomRegisterAccountUpdate();
                    bottomSheetDialogFragment.show(getSupportFragmentManager(), "show");
                }else {

                    // The badge and the stored count are both cleared, otherwise BottomCount on
                    // the next resume would redraw the old number.
                    bottomNavigation.clearCount(item.getId());

                    if (item.getId() == 3) { // MESSAGE
                        session.MessageCountUpdate("0");
                    }
                    if (item.getId() == 4) { // NOTIFICATION
                        session.NotificationCountUpdate("0");
                    }

                    selectItem(item.getId());
                    // hide message badge
                }
            }
        });

        bottomNavigation.setOnReselectListener(new MeowBottomNavigation.ReselectListener() {
            @Override
            public void onReselectItem(MeowBottomNavigation.Model item) {

            }
        });


        // Highlights the home icon and loads its fragment; the icon state and the fragment are set
        // by separate calls.
        bottomNavigation.show(1, true);
        selectItem(1);

    }


    /**
     * Parses the stored strings, so each must hold a number. A badge is set only when its count is
     * above zero; a zero count leaves the badge as it is.
     */
    private void BottomCount() {
        if(Integer.parseInt(session.MessageCount()) > 0){
            bottomNavigation.setCount(3, session.MessageCount());
        }
        if(Integer.parseInt(session.NotificationCount()) > 0){
            bottomNavigation.setCount(4, session.NotificationCount());
        }
    }

    /**
     * currentPage is updated before the fragment swap. Each call builds a new fragment instance
     * that replaces whatever the frame holds, and an unknown id gets an empty Fragment.
     */
    private void selectItem(Integer ActiveID) {

        this.currentPage = ActiveID;
        Fragment fragment;
        switch (ActiveID) {
            case 1:
                fragment = new HomeFragment();
                break;
            case 2:
                fragment = new FriendFragment();
                break;
            case 4:
                fragment = new NotificationFragment();
                break;
            case 3:
                fragment = new ChatFragment();
                break;
            case 5:
                fragment = new ProfilSettings();
                break;
            default:
                fragment = new Fragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
    }

    @Override
    protected void onResume() {
        // Only these three actions reach the receiver, and only from broadcasts sent within this
        // app's process through LocalBroadcastManager.
        IntentFilter iff = new IntentFilter();
        iff.addAction("ChatNotification");
        iff.addAction("InCall");
        iff.addAction("InnAppPopup");
        // Register broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, iff);
        BottomCount();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removes the same receiver object that onResume registered, keeping each register paired
        // with one unregister.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    public void snackbarNoAction(String System_Text) {
        Snackbar.make(coordinatorLayout, System_Text, Snackbar.LENGTH_SHORT).show();
    }

    public void snackbarWithAction(String System_Text,Integer bottomID) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, System_Text, Snackbar.LENGTH_SHORT);
        snackbar.setAction("Göster", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callers pass 3 or 4. Registered users jump to that tab, whose badge and stored
                // count are cleared as on a tab click; everyone else gets the registration prompt
                // instead.
                if(bottomID > 0){

                    if(session.getRegisterDone()){
                        bottomNavigation.show(bottomID,true);
                        bottomNavigation.clearCount(bottomID);
                        if (bottomID == 3) session.MessageCountUpdate("0");
                        if (bottomID == 4) session.NotificationCountUpdate("0");
                        selectItem(bottomID);
                    }else{
                        BottomSheetDialogFragment bottomSheetDialogFragment = new BottomRegisterAccountUpdate();
                        bottomSheetDialogFragment.show(getSupportFragmentManager(), "show");
                    }
                }
            }
        });
        snackbar.show();
    }



    /**
     * Called by CallinManager once this activity is its listener. Registered users get the
     * BottomGold sheet; others get the registration sheet.
     */
    @Override
    public void onVoiceCallGold() {
        if(session.getRegisterDone()){
            BottomSheetDialogFragment bottomBasket = new BottomGold();
            bottomBasket.show(getSupportFragmentManager(), "show");
        }else{
            BottomSheetDialogFragment bottomSheetDialogFragment = new BottomRegisterAccountUpdate();
            bottomSheetDialogFragment.show(getSupportFragmentManager(), "show");
        }
    }

    @Override
    public void onBackPressed() {

        // Back from any other tab returns to home. On home it asks before leaving, and
        // setCancelable(false) means only the buttons close the dialog.
        if(currentPage != 1){
            bottomNavigation.show(1,true);
            selectItem(1);
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Uygulamadan çıkış yapmak istediğinize emin misiniz?")
                    .setCancelable(false)
                    .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            onSuperBackPressed();
                        }
                    })
                    .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Runs the default back handling, skipping this class's override, once the user confirms
     * leaving.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

}
