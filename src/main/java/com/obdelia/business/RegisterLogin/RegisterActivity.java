/*
 * Shows the activity_register layout when the screen is created and attaches no further behavior
 * of its own.
 */
package com.obdelia.business.RegisterLogin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obdelia.business.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
