/*
 * Gives the app a single Room database, created on first request and reused after that, with
 * access to the sharings DAO.
 */
package com.teltetia.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.teltetia.ui.activity.kotlintransition.sharings.SharingsDAO;

public abstract class TeltetiaDatabase extends RoomDatabase {
    private static volatile TeltetiaDatabase INSTANCE;

    public static TeltetiaDatabase getInstance(final Context context) {
        // Double-checked locking on a volatile field builds at most one instance, even when
        // threads race. The application context keeps the singleton from holding on to a
        // shorter-lived context.
        if (INSTANCE == null) {
            synchronized (TeltetiaDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), TeltetiaDatabase.class, "MyDatabase.db").build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract SharingsDAO sharingsDAO();

}
