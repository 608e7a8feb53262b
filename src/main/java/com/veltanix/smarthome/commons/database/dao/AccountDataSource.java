package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltanix.smarthome.commons.models.Account;

import java.util.Locale;

/**
 * The type Account data source.
 */
public class AccountDataSource extends AbstractDataSource {

    //region Constructors
    public AccountDataSource(SQLiteDatabase database) {
        super(database);
    }
    //endregion

    //region Public interface

    /**
     * Creates an account in the database and sets the ID of the account to the inserted row ID.
     *
     * @param account Account to insert in the database.
     */
    public void create(Account account) {
        ContentValues values = new ContentValues();
        values.put("name", account.getName());
        values.put("email", account.getEmail());
        values.put("password", account.getPassword());

        // CONFLICT_REPLACE deletes and reinserts a colliding row, so the row gets a new _id. A
        // failed insert returns -1, and that value is stored as the account ID.
        long id = db.insertWithOnConflict("Account",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
        account.setId(id);
    }

    /**
     * Search the database and return the account with the given email. This method
     * does not check the password.
     *
     * @param email email
     * @return account or null
     */
    public Account get(String email) {
        // "IS" also matches a null parameter. String.valueOf turns a null email into the text
        // "null" here, whereas the two-argument get passes nulls through.
        String where = String.format("%s IS ?", "email");
        String[] args = new String[] {String.valueOf(email)};
        Cursor c = db.query("Account", null, where, args, null, null, null);
        Account account = null;
        // Only the first matching row is used; if none match, null is returned.
        if (c.moveToFirst()) {
            account = parse(c);
        }
        c.close();
        return account;
    }

    /**
     * Returns the account matching the given credentials.
     *
     * @param email    email
     * @param password password
     *
     * @return account or null
     */
    public Account get(String email, String password) {
        String where = String.format("%s IS ? AND %s IS ?",
                "email", "password");
        String[] args = new String[] {email, password};
        Cursor c = db.query("Account", null, where, args, null, null, null);
        Account account = null;
        if (c.moveToFirst()) {
            account = parse(c);
        }
        c.close();
        return account;
    }

    private Account parse(Cursor c) {
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        String name = c.getString(c.getColumnIndexOrThrow("name"));
        String mail = c.getString(c.getColumnIndexOrThrow("email"));
        String password = c.getString(c.getColumnIndexOrThrow("password"));

        // Accounts read back from the table always get false for the fourth constructor argument.
        Account account = new Account(name, mail, password, false);
        account.setId(id);
        return account;
    }

    /**
     * Update an account stored in the database.
     *
     * @param account Account to update in the database.
     */
    public void update(Account account) {
        ContentValues values = new ContentValues();
        values.put("name", account.getName());
        values.put("email", account.getEmail());
        values.put("password", account.getPassword());

        // The ID is formatted into the SQL text directly, using Locale.US so the digits are ASCII
        // whatever the default locale.
        String where = String.format(Locale.US, "%s IS %d", "_id", account.getID());
        db.update("Account", values, where, null);
    }

    /**
     * Delete the account from the database.
     *
     * @param account Account to delete in the database.
     */
    public void delete(Account account) {
        String where = String.format(Locale.US, "%s IS %d", "_id", account.getID());
        db.delete("Account", where, null);
    }

    //endregion

}
