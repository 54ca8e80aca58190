// Stand-in for Firebase App Indexing, which no registry this project reaches serves: only the
// members that the app calls. Starting and ending an action does nothing here.
package com.google.firebase.appindexing;

public class Action {}
