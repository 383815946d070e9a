// Sign-in stand-in for GoogleAccountCredential (google-api-client-android): the served class gets
// its OAuth token from Google Play services, which this device does not have, so this class of the
// same name takes its place on the class path. It signs each Drive request in as the selected
// account, with the account's name as its bearer token; drive.DriveServer keeps each account's
// files apart by it.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private Account selectedAccount;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public final GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        if (selectedAccount == null) {
            throw new IOException("No Google account is selected.");
        }
        request.getHeaders().setAuthorization("Bearer " + selectedAccount.name);
    }
}
