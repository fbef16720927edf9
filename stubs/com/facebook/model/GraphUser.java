// Stands in for the Facebook SDK's GraphUser, for builds and tests that have no Facebook SDK.
package com.facebook.model;

/** The logged-in user; the stand-in knows nothing about them. */
public interface GraphUser {
}
