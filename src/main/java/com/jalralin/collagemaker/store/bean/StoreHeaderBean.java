/*
 * Header store item that adds no fields, giving headers a distinct type.
 */
package com.jalralin.collagemaker.store.bean;

public final class StoreHeaderBean extends StoreBean {
}
