// Stand-in for the billing library's payload type carried by R.EventRecord: a plain class.
package com.google.android.gms.internal.play_billing;

public class l2 {
}
