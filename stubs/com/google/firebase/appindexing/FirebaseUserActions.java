// Stand-in for Firebase App Indexing, which no registry this project reaches serves: only the
// members that the app calls. Starting and ending an action does nothing here.
package com.google.firebase.appindexing;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {}

    public void end(Action action) {}
}
