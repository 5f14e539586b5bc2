// Stand-in for Google User Messaging Platform (com.google.android.ump): consent is "not required", no form is ever shown.
package com.google.android.ump;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }
}
