package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: names a service a GoogleApiClient is built for. It holds
 * nothing; the stand-in client serves every API the same way.
 */
public final class Api {
}
