/*
 * Holds one language's title, description and button label for a sale page.
 */
package com.jalralin.collagemaker.store.bean;

public final class SaleText {
    public String title;
    public String description;
    public String buttonTitle;
}
