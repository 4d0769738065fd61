package com.google.android.gms.plus;

import com.evrania.stubs.Device;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services' Plus entry point: the API and scope a client asks for, and the
 * people API giving the signed-in Google account (com.evrania.stubs.Device) as a Person.
 */
public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();

    public static final class People {
        private People() {
        }

        /** The signed-in account of a connected client, else null. */
        public Person getCurrentPerson(GoogleApiClient client) {
            // Takes the account from Device; the client only decides via isConnected.
            return (client.isConnected() && Device.googleId != null ? new Person(Device.googleId, Device.googleName)
                    : null);
        }
    }

    private Plus() {
    }
}
