// Stand-in for android-networking's request priority. Requests start at once, so it has no effect.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
