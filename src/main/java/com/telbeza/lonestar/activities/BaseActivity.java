/*
 * Base activity whose static Title and Catalog fields are shared by all activities. It also offers
 * a static wrapper around the connectivity check.
 */
package com.telbeza.lonestar.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.telbeza.lonestar.repository.models.Catalog;
import com.telbeza.lonestar.repository.models.Title;
import com.telbeza.lonestar.util.ConnectionDetector;

public class BaseActivity extends AppCompatActivity {
    public static Title title;
    public static Catalog catalog;

    public static boolean isInternetConnected() {
        return ConnectionDetector.isConnected();
    }
}
