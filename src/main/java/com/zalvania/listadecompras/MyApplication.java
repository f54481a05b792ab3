/*
 * Application subclass that the activity, the lists and the tests reach through getInstance.
 */
package com.zalvania.listadecompras;

import android.app.Application;

import java.util.ArrayList;

/**
 * Opens the database and keeps the state that the lists share: the insert position and whether
 * the keyboard is open.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, which Android runs before any activity starts.
     */
    private static MyApplication instance;
    /**
     * Index in the list where the next added item is inserted; 0 puts it first.
     */
    private int currentPos = 0;
    private boolean keyboardOpen = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The object itself is dropped; what matters is that the constructor fills DBHandler's
        // static connection.
        new DBHandler(this);
    }

    /**
     * A new list read from the database on every call, in stored order.
     */
    public ArrayList<DataModel> getData() {
        return DBHandler.getAllData();
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos_input) {
        currentPos = currentPos_input;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void setKeyboardOpen(boolean keyboardOpen_input) {
        keyboardOpen = keyboardOpen_input;
    }
}
