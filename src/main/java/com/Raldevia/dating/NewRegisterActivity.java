package com.Raldevia.dating;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Raldevia.dating.viewadapter.RegisterFragment;

/**
 * Registration screen for a device without an account. RegisterFragment reads the agreement
 * CheckBox (R.id.checkBox) from this activity's layout.
 */
public class NewRegisterActivity extends AppCompatActivity {

    /**
     * The fragment is added only on first creation. After a configuration change the fragment
     * manager restores the existing RegisterFragment, so replacing it again would build a second
     * one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.registerFrame, new RegisterFragment()).commit();
        }
    }
}
