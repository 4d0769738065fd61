package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope: an OAuth scope a GoogleApiClient asks for.
 */
public final class Scope {
}
