package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad (its SDK runs from a dex that no JVM loads). */
public interface Ad {
}
