/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.jalralin.collagemaker.activity.callback;

public interface Marker {
}
